/*
 * Holds the menu's items in load order, maps action codes to items and keeps the text groups from
 * the data. Most hooks act on the item registered under the code their comment starts with, using
 * the cursor, the scene stage or the game state. Because items run in list order, a hook that
 * moves the cursor changes what later items show in the same frame. Actor calls go to the item at
 * the cursor.
 */
import java.util.Hashtable;
import java.util.Vector;

/**
 * The menu screen: it owns the items, finds them by action code, keeps the screen's texts and
 * does the work that its items ask of it every frame. Its cursor is the place of the selected
 * item in the list, and as an Actor the screen acts through that item.
 */
public final class GameScreen extends BaseScreen implements Listener, Actor {
    // The speed of the items that slide in and out, per millisecond.
    public static int slideSpeed;
    // The current screen.
    public static Listener listener;
    // Left, top, right and bottom of the score rectangle, or null.
    public static int[] scoreBuffer;
    public static int maxY;

    /**
     * In load order; the cursor indexes this list, and the frame loop runs the items in this
     * order.
     */
    final Vector items = new Vector();
    // Groups of lines, each a Vector of String.
    final Vector texts = new Vector();
    /**
     * Action code to item; registering a code twice keeps the later item.
     */
    private final Hashtable nodes = new Hashtable();
    /**
     * handleInput keeps it within the list and handleBack sets it to 0; with an empty list every
     * Actor call throws from item.
     */
    int cursor;
    // 0 still, 1 moving in, 2 moving out.
    int sceneStage;
    int targetX;
    int targetY;

    public GameScreen(BaseScreen next) {
        super(next);
    }

    /**
     * Creates the item of a record, as every item of the screen is made: loaded, then reset.
     */
    public final MenuItem add(short[] record) {
        MenuItem item = new MenuItem(this);
        item.loadState(record);
        items.addElement(item);
        // Reset comes after the item joins the list, so an item that registers its action code
        // while resetting is the list's last element.
        item.onReset();
        return item;
    }

    // The item being reset is the last one added.
    public final void registerAction(int actionCode) {
        nodes.put(new Integer(actionCode), items.lastElement());
    }

    public final String getText(int group, int line) {
        // A group or line the data never filled throws ArrayIndexOutOfBoundsException.
        return (String) ((Vector) texts.elementAt(group)).elementAt(line);
    }

    public final Actor getNode(int id) {
        return node(id);
    }

    private MenuItem node(int id) {
        // Null for an unregistered id; the hooks below then throw when they use it.
        return (MenuItem) nodes.get(new Integer(id));
    }

    final MenuItem item(int index) {
        return (MenuItem) items.elementAt(index);
    }

    // The point that an item placed by setBoxTarget points at.
    public final void onTarget(int x, int y, int k, int l, int i1) {
        targetX = x;
        targetY = y;
    }

    public final int getSceneStage() {
        return sceneStage;
    }

    public final void resetRewards() {
        GameState.bonus = 0;
    }

    public final void finishPanel() {
        sceneStage = 2;
    }

    /**
     * Groups the digits in threes: 1234567 gives "1,234,567" and -1234 gives "-1,234".
     */
    public static String formatNumber(int n) {
        StringBuffer s = (new StringBuffer()).append(n);
        // For 1234567, i starts at 4, giving 1234,567, then 1 gives 1,234,567 and -2 ends it; the
        // bound of 1 for negatives keeps a comma from following the minus, so -123 stays as it is.
        for (int i = s.length() - 3; i > (n < 0 ? 1 : 0); i -= 3)
            s.insert(i, ',');
        return s.toString();
    }

    // 12 and 95: the scene starts moving in on its first update.
    public final void updateScene() {
        if (sceneStage == 0)
            sceneStage = 1;
    }

    // 14: every item of the menu is hidden.
    public final void hideMenu() {
        for (int i = 0; i < items.size(); i++)
            item(i).hideActive();
    }

    // 38: shows the scene stage.
    public final void updateState() {
        node(38).setNumberText(sceneStage);
    }

    // 147: shows the cursor's place in the list, from "01".
    public final void updateList() {
        node(147).showIndexLabel(cursor);
    }

    // 160: the cursor item stands one spacing left of the selected item.
    public final void updateCursor() {
        MenuItem selected = item(cursor);
        // The spacing is fixed point: at 20 units the cursor item stands 20480 left of the
        // selected one, at the same height.
        node(160).moveTo(selected.getPosX() - ScreenConfig.spacing, selected.getPosY());
    }

    // 181: shows the score.
    public final void updateStatusBar() {
        node(181).setValueLabel(GameApp.gameState.score);
    }

    // 231: the item's frame steps on by one each frame.
    public final void updateFrame() {
        MenuItem item = node(231);
        item.moveToCode(item.getIndex() + 1);
    }

    // 410: the select key (0x04) makes the cursor's place the kind that the selectors send, and
    // starts them.
    public final void handleChoice() {
        if (!Globals.isKeyDown(0x04))
            return;
        for (int i = 0; i < items.size(); i++) {
            // Every item, not just the selectors, receives the cursor as its pending kind and is
            // set active.
            item(i).setPendingKind(cursor);
            item(i).setActive(true);
        }
    }

    // 411: the back key (0x08) takes the cursor back to the first item.
    public final void handleBack() {
        if (Globals.isKeyDown(0x08))
            cursor = 0;
    }

    // 420: the item shows until the scene moves out.
    public final void updateMenuState() {
        // 0 hides the item and -1 shows it, as setEnabled does in the tests.
        node(420).setEnabled(sceneStage == 2 ? 0 : -1);
    }

    // 430: shows the game's level.
    public final void updateState2() {
        node(430).setNumberText(GameApp.gameState.getLevel());
    }

    // 433: shows the cursor's page, one item a page: "2/5".
    public final void updatePageIndicator() {
        // The page is one based: cursor 1 of 8 items shows 2/8.
        node(433).showCoords(cursor + 1, items.size());
    }

    // 435: the scroll thumb stands one spacing lower for each item before the cursor.
    public final void updateScrollPosition() {
        MenuItem thumb = node(435);
        // Only y changes: cursor 2 with 20 unit spacing puts the thumb at 40960.
        thumb.moveTo(thumb.getTargetX(), cursor * ScreenConfig.spacing);
    }

    // 437: shows while there is a next screen to hand on to.
    public final void updateConnection() {
        node(437).setEnabled(getNextScreen() != null ? -1 : 0);
    }

    // 448: up (0x01) and down (0x02) move the cursor, which stays on the list.
    public final void handleInput() {
        if (Globals.isKeyDown(0x01))
            cursor = Globals.mathUtil.clamp(cursor - 1, 0, items.size() - 1);
        if (Globals.isKeyDown(0x02))
            cursor = Globals.mathUtil.clamp(cursor + 1, 0, items.size() - 1);
    }

    /**
     * Each Actor call acts on whatever item the cursor is on when the call is made.
     */
    public final void setPos(int x, int y) {
        item(cursor).setPos(x, y);
    }

    public final void setDepth(int depth) {
        item(cursor).setDepth(depth);
    }

    public final void moveToIndex(int index) {
        item(cursor).moveToIndex(index);
    }

    public final void clearCoords() {
        item(cursor).clearCoords();
    }

    public final void startGame() {
        item(cursor).startGame();
    }

    public final void setProgressState(int state) {
        item(cursor).setProgressState(state);
    }

    public final void updateStatus() {
        item(cursor).updateStatus();
    }
}
