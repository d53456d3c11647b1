/**
 * The screen that owns the items, as they see it.
 */
public interface Listener {
    void registerAction(int actionCode);

    String getText(int group, int line);

    Actor getNode(int id);

    /**
     * GameScreen keeps only x and y; the other three arguments are not used there.
     */
    void onTarget(int x, int y, int k, int l, int i1);

    int getSceneStage();

    void resetRewards();

    void finishPanel();
}
