/**
 * The state of the game that the menu shows and changes.
 */
public final class GameState {
    public int[] levelList;
    public int level;
    public int score;
    // The reward waiting to be added to the score.
    public static int bonus;

    public final int getLevel() {
        return level;
    }

    /**
     * The bonus is static, so all GameState objects share it and a new GameState does not clear
     * it.
     */
    public static int getBonus() {
        return bonus;
    }
}
