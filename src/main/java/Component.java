/**
 * The base of everything on a screen: its attributes, its animation and its place in the frame
 * loop. Its owner is the screen it stands on.
 * The sprite art is not here, so two of its parts are stand-ins computed from the item's own
 * values: every animation is one frame long, and the bounds are those of the item's box, attrs[7]
 * by attrs[8] whole units (entry 35 its top left and bottom right corners, entry 8 its centre).
 */
public class Component implements Sprite {
    public int type;
    public boolean enabled;
    // Nothing ticks until onReset has made the component ready.
    protected boolean ready;
    protected BaseScreen owner;
    /**
     * 0 render attribute, 6 lives, 7 and 8 box width and height in whole units, 9 score, 10
     * attribute code, 11 sub-state, 13 to 18 scrolling, 19 and 20 animation codes.
     */
    public short[] attrs = new short[21];
    boolean visible;
    boolean selected;
    boolean dirty;
    int renderMode;
    int stateCode;
    /**
     * Set by setFrame, which also clears played, and returned by getIndex; isDone then waits for
     * the next update.
     */
    int frame;
    boolean looping;
    boolean played;
    int levelValue;
    int kind;
    int value;
    /**
     * setTarget writes this and getY returns it; it is kept apart from locationY and from the box.
     */
    int target;
    int depth;
    /**
     * Written through setLocation; nothing in this class reads it back.
     */
    int locationX;
    int locationY;
    // x, y, width and height, fixed point; four times -19870226 is no clip box.
    final int[] box = new int[4];

    public Component(BaseScreen screen) {
        owner = screen;
    }

    public void onReset() {
        ready = true;
    }

    /**
     * Delegates to onUpdate, which subclasses may override; in this class a tick just marks the
     * current frame as played.
     */
    public void updateTick() {
        onUpdate();
    }

    // The frame shown since the last setFrame has played.
    protected void onUpdate() {
        played = true;
    }

    /**
     * Reverses onReset; GameApp calls it on every item of the screen once input ends.
     */
    protected void onDispose() {
        ready = false;
    }

    public final void setRenderMode(int mode) {
        renderMode = mode;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    // The slot only says where the code came from; getStateCode gives the code last set.
    public final void setStateCode(int slot, int code) {
        stateCode = code;
    }

    public final int getStateCode() {
        return stateCode;
    }

    // Sound belongs to the device, which is not here, so none is played.
    public final void setFrame(int index, boolean loop, boolean sound) {
        frame = index;
        looping = loop;
        // Clearing played makes any new frame, even the same index, count as not yet done until
        // onUpdate runs again.
        played = false;
    }

    public final int getIndex() {
        return frame;
    }

    // A looping animation is never done. Any other is done once it has played.
    public final boolean isDone() {
        return !looping && played;
    }

    public final void setLevelValue(int level) {
        levelValue = level;
    }

    public final void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * Values are stored as given, in fixed point, with no check or scaling; a later setBox
     * overwrites all four.
     */
    public final void setBox(int x, int y, int w, int h) {
        box[0] = x;
        box[1] = y;
        box[2] = w;
        box[3] = h;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public final void setBoxSize(int w, int h) {
        // Narrowing to short wraps sizes above 32767; fillBounds later shifts these whole units by
        // 10 into fixed point.
        attrs[7] = (short) w;
        attrs[8] = (short) h;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final void setTarget(int y) {
        target = y;
    }

    public final int getY() {
        return target;
    }

    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * Bounds entry id relative to the item, as x, y pairs ended by -19870226. A box of 40 by 20
     * gives 0, 0, 40960, 20480 for entry 35 and 20480, 10240 for entry 8. Other entries are empty.
     */
    public final void fillBounds(int id, int[] out) {
        // Shifting left by 10 turns whole units into fixed point before any entry is written.
        int w = attrs[7] << 10, h = attrs[8] << 10, n = 0;
        switch (id) {
            case 35:
                out[n++] = 0;
                out[n++] = 0;
                out[n++] = w;
                out[n++] = h;
                break;

            case 8:
                out[n++] = w >> 1;
                out[n++] = h >> 1;
                break;
        }
        // The end marker always follows the last value written, so an unknown id yields only the
        // marker in out[0]; entry 35 needs room for five ints.
        out[n] = -19870226;
    }

    // Left, top, right and bottom with the item at x, y.
    public final void getBounds(int[] out, int x, int y) {
        // Entry 35 fills out[0] to out[3] and leaves the marker in out[4]; a 40 by 20 box at x
        // 1024, y 0 gives 1024, 0, 41984, 20480.
        fillBounds(35, out);
        out[0] += x;
        out[1] += y;
        out[2] += x;
        out[3] += y;
    }

    public final void setLocation(int x, int y) {
        locationX = x;
        locationY = y;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    // The screen that this item's screen hands on to.
    public final BaseScreen getNextScreen() {
        // The constructor stores any screen, so a null owner makes this call throw
        // NullPointerException.
        return owner.getNextScreen();
    }
}
