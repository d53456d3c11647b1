/*
 * Measures text by counting characters and breaking lines at spaces, keeping one layout per text
 * string and computing it again only when asked for a different wrap width. Both measure calls
 * take the wrap width from attrs[7].
 */
import java.util.Hashtable;

/**
 * Stand-in for the device's font, which is not here: every character is 6 units wide, every line
 * 12 high, and text wraps at the spaces. The layout of each text is kept until it is released.
 */
public final class TextMetrics {
    private static final int CHAR_WIDTH = 6;
    private static final int LINE_HEIGHT = 12;
    // text -> {wrap width, widest line, height}
    final Hashtable kept = new Hashtable();

    /**
     * The widest line of the text wrapped at attrs[7]: "AB CD" is 30 wide on one line, and 12 wide
     * when wrapped at 20. A width of 9999 keeps one line.
     */
    public final int measureWidth(String text, short[] attrs, int flag) {
        // flag is not read; the result depends only on the text and attrs[7].
        return layout(text, attrs[7])[1];
    }

    public final int measureHeight(String text, short[] attrs) {
        return layout(text, attrs[7])[2];
    }

    public final void release(String text) {
        // Releasing drops the kept layout, so kept does not hold every text ever measured.
        if (text != null)
            kept.remove(text);
    }

    private int[] layout(String text, int width) {
        int[] layout = (int[]) kept.get(text);
        // Only one layout is kept per text, so measuring one text at two widths by turns computes
        // it each time.
        if (layout == null || layout[0] != width) {
            int widest = 0, lines = 1, line = 0, word = 0;
            // Running one step past the end places the last word like any other.
            for (int i = 0; i <= text.length(); i++) {
                if (i < text.length() && text.charAt(i) != ' ') {
                    word += CHAR_WIDTH;
                    continue;
                }
                // A word that does not fit after a space on this line starts the next one.
                if (line > 0 && line + CHAR_WIDTH + word > width) {
                    lines++;
                    line = word;
                } else {
                    // At width 20, AB CD puts AB on a line of 12; CD would need 12 + 6 + 12 = 30,
                    // so it opens a second line and the height is 24.
                    line += (line > 0 ? CHAR_WIDTH : 0) + word;
                }
                widest = Math.max(widest, line);
                word = 0;
            }
            layout = new int[]{width, widest, lines * LINE_HEIGHT};
            kept.put(text, layout);
        }
        return layout;
    }
}
