/**
 * What one item of a screen may ask of another, and of the screen that owns it.
 */
public interface Actor {
    /**
     * GameScreen answers through BaseScreen with its own next screen; a Component answers with its
     * owner's next screen.
     */
    BaseScreen getNextScreen();

    void setPos(int x, int y);

    void setDepth(int depth);

    void moveToIndex(int index);

    void clearCoords();

    void startGame();

    void setProgressState(int state);

    void updateStatus();
}
