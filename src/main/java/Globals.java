/**
 * The values and helpers that every part of the game shares.
 */
public final class Globals {
    public static boolean soundFlag;
    public static boolean numbersEnabled;
    /**
     * Set by GameApp.start; Engine calls made before then find it null.
     */
    public static Engine engine;
    public static TextMetrics textMetrics;
    public static MathUtil mathUtil;
    // The mask of the keys held in this frame.
    public static int keyState;
    // Milliseconds of the last frame.
    public static int frameDelta;
    public static int minY;
    public static int levelHeight;
    // Whole units.
    public static int scaleBase;

    public static boolean isKeyDown(int key) {
        // Any shared bit counts, so isKeyDown(0x04 | 0x08) is true while either key is held.
        return (keyState & key) != 0;
    }

    /**
     * The waiting bonus is added to the score and cleared: a score of 10 with a bonus of 5 becomes
     * 15 with a bonus of 0.
     */
    public static void commitScore() {
        // The bonus is read before it is cleared; the other order would always add 0.
        GameApp.gameState.score += GameState.bonus;
        GameState.bonus = 0;
    }
}
