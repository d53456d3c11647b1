/**
 * Something drawn on a screen that can be shown or hidden.
 */
public interface Sprite {
    /**
     * Component stores the flag for the display to read.
     */
    void setVisible(boolean visible);
}
