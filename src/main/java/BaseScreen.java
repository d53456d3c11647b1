/*
 * Gives every screen a queue of received events, stored as text strings, and a fixed link to the
 * screen that follows it; Engine prints each queue once a frame and then empties it.
 */
import java.util.Vector;

/**
 * A screen that receives events. Each is kept as "code value kind" until the display shows it:
 * sendEvent(706, 3, 1) keeps "706 3 1".
 */
public class BaseScreen {
    final Vector events = new Vector();
    private final BaseScreen next;

    public BaseScreen(BaseScreen next) {
        this.next = next;
    }

    public final void sendEvent(int code, int value, int kind) {
        events.addElement((new StringBuffer()).append(code).append(" ").append(value).append(" ").append(kind).toString());
    }

    public final BaseScreen getNextScreen() {
        return next;
    }
}
