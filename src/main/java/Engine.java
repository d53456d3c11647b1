/**
 * The game's loop and display. The display is a stand-in for the device's screen, which is not
 * here: it prints the visible items of the current screen as lines of text (action code, x and y
 * in whole units, frame, text), then the events that the screen and its next screen received.
 */
public final class Engine {
    /**
     * 320 whole units shifted into fixed point, 327680.
     */
    private static final int SCREEN_HEIGHT = 320 << 10;
    // The display prints only while the flag is set.
    private boolean flag = true;
    /**
     * Counts frames run; frame increments it before redrawing, so the first printed frame is 1.
     */
    private int frames;

    /**
     * One frame with the given keys held: every item takes its input and ticks, then the display
     * is drawn.
     */
    public final void frame(int keys) {
        // Set before any item runs, so every item in this frame reads the same mask through
        // Globals.isKeyDown.
        Globals.keyState = keys;
        // The cast throws ClassCastException if the current listener is some other Listener.
        GameScreen screen = (GameScreen) GameScreen.listener;
        // The size is reread on every pass, so an item added during the loop still runs in this
        // frame; each item takes its input and ticks before the next item starts.
        for (int i = 0; i < screen.items.size(); i++) {
            MenuItem item = screen.item(i);
            item.processInput();
            item.updateTick();
        }
        frames++;
        redraw();
    }

    public final void redraw() {
        // With the flag clear nothing prints, and the events stay queued until a later redraw with
        // the flag set.
        if (!flag)
            return;
        GameScreen screen = (GameScreen) GameScreen.listener;
        System.out.println((new StringBuffer()).append("frame ").append(frames).append(", keys ").append(Globals.keyState));
        for (int i = 0; i < screen.items.size(); i++) {
            MenuItem item = screen.item(i);
            if (item.visible)
                System.out.println((new StringBuffer()).append("  item ").append(item.getActionCode())
                        .append(" at ").append(item.getPosX() >> 10).append(",").append(item.getPosY() >> 10)
                        .append(" frame ").append(item.getIndex())
                        .append(item.currentText != null ? " \"" + item.currentText + "\"" : ""));
        }
        showEvents("  screen got ", screen);
        // The screen must have a next screen, or showEvents throws on the null.
        showEvents("  next got ", screen.getNextScreen());
    }

    private void showEvents(String label, BaseScreen screen) {
        for (int i = 0; i < screen.events.size(); i++)
            System.out.println(label + screen.events.elementAt(i));
        // Clearing after printing means each event appears in exactly one frame's output.
        screen.events.removeAllElements();
    }

    // The engine's events go to the current screen.
    public final void fireEvent(int code) {
        ((BaseScreen) GameScreen.listener).sendEvent(code, 0, 0);
    }

    public final int getScreenHeight() {
        return SCREEN_HEIGHT;
    }

    public final boolean getFlag() {
        return flag;
    }

    public final void setFlag(boolean flag) {
        this.flag = flag;
    }
}
