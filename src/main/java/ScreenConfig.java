/**
 * The layout of the screens, set from the screen's data at the start.
 */
public final class ScreenConfig {
    // The gap between two items, fixed point with 10 fraction bits.
    public static int spacing;
}
