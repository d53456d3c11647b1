/*
 * Builds a fresh menu screen from menu.txt before each test with GameApp.start, then adds test
 * items through GameScreen.add so they are loaded and reset the way the data's items are. The
 * helpers make records by index, run items the way the frame loop does, input then tick, and
 * capture the display's output by swapping System.in and System.out. Expected numbers are traced
 * from the shipped settings and from fixed point with 10 fraction bits, where 1024 is one unit.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;

/**
 * Each job of MenuItem on the menu screen that the program starts from menu.txt, then the rules
 * that the jobs rest on. The settings are the shipped ones: 50 ms frames, spacing 20 units.
 */
public class MenuItemTest {
    private GameScreen screen;
    private BaseScreen next;

    @Before
    public void start() throws Exception {
        screen = GameApp.start(new InputStreamReader(GameApp.class.getResourceAsStream("/menu.txt"), "UTF-8"));
        next = screen.getNextScreen();
        // start leaves the key mask alone, so a mask still held at the end of an earlier test
        // would carry over.
        Globals.keyState = 0;
    }

    // A record of the type at x, y whole units, then pairs of index and value.
    private static short[] record(int type, int x, int y, int... pairs) {
        // Slots not named stay 0: index 0 is the type, and 2 and 3 are the position in whole
        // units.
        short[] record = new short[22];
        record[0] = (short) type;
        record[2] = (short) x;
        record[3] = (short) y;
        for (int i = 0; i < pairs.length; i += 2)
            record[pairs[i]] = (short) pairs[i + 1];
        return record;
    }

    // An enabled and visible type 300 item at 100, 50.
    private MenuItem item(int actionCode) {
        // Entry 10 is the action code, as recordQueriesReadTheRecord shows.
        return screen.add(record(300, 100, 50, 5, 1, 6, 1, 10, actionCode));
    }

    // A type 302 text box at 10, 20, 60 by 12, showing text 0 0 until reset, in scroll mode 0 to 2.
    private MenuItem textBox(int mode) {
        return screen.add(record(302, 10, 20, 7, 60, 8, 12, 9, 1000, 18, mode));
    }

    private static void frames(int count, MenuItem... items) {
        for (int i = 0; i < count; i++)
            for (MenuItem item : items) {
                // Same order as Engine.frame, but with no redraw and no frame count.
                item.processInput();
                item.updateTick();
            }
    }

    // What the display prints while the keys of each line are held, one frame a line.
    private static String printed(String keys, Callable<?> run) throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(keys.getBytes()));
        // Auto flush keeps every line in bytes, and finally restores both streams even when run
        // throws.
        System.setOut(new PrintStream(bytes, true));
        try {
            run.call();
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return bytes.toString();
    }

    @Test
    public void startRunsAFramePerLineOfKeys() throws Exception {
        // Key 2 moves the cursor down and key 4 selects; the third frame's output ends with the
        // next screen's event.
        String shown = printed("2\n4\n128\n", () -> {
            GameApp.main(new String[0]);
            return null;
        });
        // After the first frame the cursor is on the second of the eight items, so item 433 shows
        // 2/8.
        assertTrue(shown, shown.contains("frame 1, keys 2\n  item 6 at 10,37 frame 0\n  item 433 at 100,10 frame 0 \"2/8\"\n"));
        assertTrue(shown, shown.contains("frame 3, keys 128\n") && shown.endsWith("  next got 706 7 1\n"));
    }

    @Test
    public void loadStateReadsEachRecordType() {
        // An x of 1 unit reads back as 1024; this record gives render mode 1, frame 9 and a
        // visible item.
        MenuItem frame = screen.add(record(300, 1, 2, 6, 1, 8, 9));
        assertEquals(1, frame.renderMode);
        assertEquals(9, frame.getIndex());
        assertEquals(1 << 10, frame.getPosX());
        assertTrue(frame.visible);
        MenuItem level = screen.add(record(301, 1, 2, 8, 9));
        assertEquals(2, level.renderMode);
        assertEquals(9, level.levelValue);
        // Text 1001 is group 0 line 1. Counter 0 and mode 0 give no clip box.
        MenuItem text = new MenuItem(screen);
        // Loaded without add, so never reset: a reset would clear currentText, as the next test
        // shows.
        text.loadState(record(302, 5, 6, 7, 60, 8, 12, 9, 1001, 15, 426));
        assertEquals("OPTIONS", text.currentText);
        assertEquals(60, text.attrs[7]);
        assertEquals(-19870226, text.box[3]);
        // 0x32000 is 200 whole units.
        assertEquals(0x32000, text.getY());
        text.loadState(record(302, 5, 6, 7, 60, 8, 12, 9, 1001, 17, 1));
        // Entry 17 set to 1 gives a clip box at the item's x, 5 units, with its 60 unit width.
        assertEquals(5 << 10, text.box[0]);
        assertEquals(60 << 10, text.box[2]);
        MenuItem packed = screen.add(record(202, 0, 0, 5, 16, 6, 8, 8, 1, 9, 2, 10, 3, 13, -1));
        assertEquals(5, packed.renderMode);
        // 66051 is 1 << 16 | 2 << 8 | 3, the values of entries 8, 9 and 10 packed into one int.
        assertEquals(66051, packed.value);
        assertEquals(8, packed.attrs[8]);
        // Entry 13 of -1 leaves this item disabled, while 14 there enables the next one.
        assertFalse(packed.enabled);
        assertTrue(screen.add(record(202, 0, 0, 13, 14)).enabled);
    }

    @Test
    public void onResetClearsTheTextRegistersAndReadies() {
        MenuItem text = screen.add(record(302, 5, 6, 7, 60, 8, 12, 9, 1000, 15, 38));
        // Reset clears the text that entry 9 named, and entry 15 registers the item under action
        // code 38.
        assertNull(text.currentText);
        assertSame(text, screen.getNode(38));
        assertNull(screen.getNode(999));
        assertTrue(text.ready);
    }

    @Test
    public void tickNeedsReadyAndEnabledAnd461Redraws() throws Exception {
        MenuItem unready = new MenuItem(screen);
        // Never added or reset, so its tick does nothing and isDone stays false.
        unready.loadState(record(300, 0, 0, 5, 1));
        unready.moveToCode(3);
        unready.updateTick();
        assertFalse(unready.isDone());
        MenuItem disabled = item(0);
        // Hidden and disabled, the item does not tick either.
        disabled.hideActive();
        disabled.moveToCode(3);
        disabled.updateTick();
        assertFalse(disabled.isDone());
        MenuItem looping = item(0);
        frames(2, looping);
        assertFalse(looping.isDone());
        MenuItem redraw = screen.add(record(300, 2, 3, 5, 1, 6, 1, 10, 461));
        redraw.moveToCode(4);
        // The frame loop ticks it, so it is drawn twice: by its own redraw and at the frame's end.
        assertEquals(3, printed("", () -> {
            Globals.engine.frame(0);
            return null;
        }).split("  item 461 at 2,3 frame 4\n", -1).length);
        assertTrue(redraw.isDone());
    }

    @Test
    public void selectorSendsEachHeldSlotToTheNextScreenAndCommits() {
        // From index 5: 3 on key 0x10, 5 on key 0x02.
        MenuItem selector = screen.add(new short[]{303, 0, 0, 0, 0, 3, -1, 5, -1, -1, -1, -1});
        Globals.keyState = 0x10 | 0x02;
        selector.processInput();
        // Not active yet, so held keys send nothing.
        assertTrue(next.events.isEmpty());
        selector.setActive(true);
        selector.setPendingKind(2);
        Globals.keyState = 0;
        // Active with kind 2 but no key held: no event and no score.
        selector.processInput();
        assertEquals(0, GameApp.gameState.score);
        Globals.keyState = 0x10 | 0x02;
        selector.processInput();
        // Each held slot sends code 706 with its value and the pending kind, in slot order.
        assertEquals(Arrays.asList("706 3 2", "706 5 2"), next.events);
        assertEquals(5, GameApp.gameState.score);
        assertEquals(0, GameState.getBonus());
    }

    @Test
    public void keyItemsShowHideAndFinishThePanel() {
        MenuItem shown = item(1), menu = item(14), panel = item(114);
        Globals.keyState = 0x200;
        // Key 0x200 shows item 1; key 16 on item 14 then hides the menu's items and sends event 25
        // to the screen.
        shown.processInput();
        assertTrue(shown.visible);
        Globals.keyState = 16;
        menu.processInput();
        assertEquals("25 0 0", screen.events.lastElement());
        assertFalse(shown.visible || shown.enabled || menu.visible);
        // The flag starts clear, so the assertion shows that item 114 left it clear while moving
        // the scene to stage 2 and sending event 26.
        Globals.engine.setFlag(false);
        Globals.keyState = 256;
        panel.processInput();
        assertFalse(Globals.engine.getFlag());
        assertEquals(2, screen.getSceneStage());
        assertEquals("26 0 0", screen.events.lastElement());
    }

    @Test
    public void levelListItemShowsOnlyForSeveralLevels() {
        MenuItem levels = screen.add(record(300, 0, 0, 10, 5));
        // Visible with the level list that start leaves, hidden once the list holds a single
        // level.
        levels.processInput();
        assertTrue(levels.visible);
        GameApp.gameState.levelList = new int[]{1};
        levels.processInput();
        assertFalse(levels.visible);
    }

    @Test
    public void risingItemHidesBelowMinHeight() {
        // lowerLimit 41 over a 50 ms frame rises 2050; minHeight is 30 units.
        MenuItem rising = screen.add(record(300, 0, 33, 5, 1, 6, 1, 10, 6));
        rising.processInput();
        assertEquals((33 << 10) - 2050, rising.getPosY());
        assertTrue(rising.visible);
        // 33 units less 2050 is 31742, above the 30720 of 30 units; a second rise reaches 29692
        // and hides it.
        rising.processInput();
        assertFalse(rising.visible || rising.enabled);
    }

    @Test
    public void slidesInHoldsAndSlidesOut() {
        // slideSpeed 100 over 50 ms: 5000 a frame.
        MenuItem slide = item(116);
        slide.beginHold();
        // beginHold starts it 40 units left of its 100 unit x.
        assertEquals(60 << 10, slide.getPosX());
        frames(9, slide);
        // 40960 at 5000 a frame needs nine frames, the last one stopping at 100 units.
        assertEquals(100 << 10, slide.getPosX());
        frames(61, slide);
        // Sixty one more frames of holding leave it in place.
        assertEquals(100 << 10, slide.getPosX());
        frames(25, slide);
        assertFalse(slide.visible || slide.enabled);
        // Twenty five frames later it has slid out, hidden and disabled; showNumber restarts it
        // from 60 units.
        slide.showNumber(7);
        assertEquals("7", slide.currentText);
        assertEquals(60 << 10, slide.getPosX());
    }

    @Test
    public void counterSlidesBackHoldsAndPlacesItsDigits() {
        MenuItem tens = item(17), units = item(18), counter = item(7);
        counter.setBoxSize(40, 20);
        counter.setTwoDigitValue(23);
        // Setting the value starts the counter at maxLimit and gives each digit item the frame of
        // its digit plus 14.
        assertEquals(MenuItem.maxLimit, counter.getPosX());
        assertEquals(2 + 14, tens.getIndex());
        assertEquals(3 + 14, units.getIndex());
        frames(6, counter);
        // Six frames bring it back to its 100 unit x.
        assertEquals(100 << 10, counter.getPosX());
        // Level 1 is below 10: the tens sit at the centre of the counter's bounds, the units hide.
        assertEquals(counter.getPosX() + (20 << 10), tens.getPosX());
        assertEquals(counter.getPosY() + (10 << 10), tens.getPosY());
        assertFalse(units.visible);
        // The tens take Globals.levelHeight as their depth.
        assertEquals(Globals.levelHeight, tens.getDepth());
        MenuItem wait = item(460);
        wait.setWaitMode();
        // In wait mode 200 frames leave the item at maxLimit with a negative depth; level mode 1
        // then hides it.
        frames(200, wait);
        assertEquals(MenuItem.maxLimit, wait.getPosX());
        assertTrue(wait.getDepth() < 0);
        wait.setLevelMode(1);
        assertFalse(wait.visible);
    }

    @Test
    public void targetMoversMoveTheirTargets() {
        MenuItem digit = item(17);
        digit.setTarget(12000);
        // Each input lowers the target by 1000, and the second step stops at Globals.minY.
        digit.processInput();
        assertEquals(11000, digit.getY());
        digit.processInput();
        assertEquals(Globals.minY, digit.getY());
        // 200 units less maxY 2 is 198 units: the speed is (198 - 100) / 10.
        MenuItem speed = screen.add(record(302, 0, 0, 9, 1000, 15, 426));
        speed.processInput();
        assertEquals(0x32000 - 2048, speed.getY());
        // 98 over 10 is 9.8, truncated to 9.
        assertEquals(9, speed.attrs[9]);
        speed.setTarget(0);
        // From a target of 0 it jumps to 100 units and its speed to 0.
        speed.processInput();
        assertEquals(100 << 10, speed.getY());
        assertEquals(0, speed.attrs[9]);
        MenuItem deeper = item(222);
        deeper.processInput();
        // Item 222's input sets its depth to 250.
        assertEquals(250, deeper.getDepth());
    }

    @Test
    public void sceneBarsMoveInAndOutByStage() {
        MenuItem top = screen.add(record(300, 0, -3, 10, 98)), bottom = screen.add(record(300, 0, 302, 10, 99));
        // Scene stage 0: the top bar stays at -3 units.
        top.processInput();
        assertEquals(-3 << 10, top.getPosY());
        // Item 12's input moves the screen to stage 1 through updateScene, and two frames bring
        // the top bar to 0.
        item(12).processInput();
        frames(2, top, bottom);
        assertEquals(0, top.getPosY());
        // The bottom bar stops at the screen's 320 units less the margin of 20.
        assertEquals(300 << 10, bottom.getPosY());
        screen.finishPanel();
        // At stage 2, ten frames of the top bar leave the bonus at 5; the next frame commits it
        // and the bottom bar moves 2000 down.
        frames(10, top);
        assertEquals(5, GameState.getBonus());
        frames(1, top, bottom);
        assertEquals(0, GameState.getBonus());
        assertEquals((300 << 10) + 2000, bottom.getPosY());
    }

    @Test
    public void introPlaysItsFramesThenStarts221() {
        MenuItem intro = item(220), started = item(221), cleared = item(222);
        // A nonzero depth shows that the intro's end clears it.
        cleared.setDepth(500);
        frames(41, intro);
        // The intro shows frame 104 after 41 frames and 105 after one more; the frame after that
        // starts 221 at frame 3, zeroes 222's depth and sends event 16.
        assertEquals(104, intro.getIndex());
        frames(1, intro);
        assertEquals(105, intro.getIndex());
        frames(1, intro);
        assertEquals(0, cleared.getDepth());
        assertEquals(3, started.getIndex());
        assertEquals("16 0 0", screen.events.lastElement());
        frames(1, started);
        // 221 shows for one frame, then it and the intro hide.
        assertTrue(started.visible);
        frames(1, started, intro);
        assertFalse(started.visible || intro.visible);
    }

    @Test
    public void bonusLabelShowsThePlusBonus() {
        MenuItem bonus = item(424);
        bonus.processInput();
        // The bonus is shown with a plus sign.
        assertEquals("+5", bonus.currentText);
    }

    @Test
    public void eachScreenHookDoesItsWork() {
        MenuItem input = item(448), scene = item(12), state = item(38), list = item(147), cursor = item(160),
                status = item(181), frame = item(231), menu = screen.add(record(300, 0, 0, 10, 420)), level = item(430),
                page = item(433), scroll = item(435), link = screen.add(record(300, 0, 0, 10, 437)),
                choice = item(410), back = item(411);
        MenuItem selector = screen.add(new short[]{303, 0, 0, 0, 0, 3, -1, -1, -1, -1, -1, -1});
        // Key 0x02 in the first item's input moves the cursor to 1, so every later hook in this
        // frame sees cursor 1.
        Globals.keyState = 0x02;
        frames(1, input, scene, state, list, cursor, status, frame, menu, level, page, scroll, link);
        // Stage 1 comes from item 12 earlier in the same frame; 02 is cursor 1 counted from 01.
        assertEquals("1", state.currentText);
        assertEquals("02", list.currentText);
        MenuItem second = (MenuItem) screen.items.elementAt(1);
        assertEquals(second.getPosX() - (20 << 10), cursor.getPosX());
        assertEquals("0", status.currentText);
        assertEquals(1, frame.getIndex());
        assertTrue(menu.visible && link.visible);
        assertEquals("1", level.currentText);
        assertEquals("2/" + screen.items.size(), page.currentText);
        // Cursor 1 times the 20 unit spacing is 20480.
        assertEquals(20 << 10, scroll.getPosY());
        Globals.keyState = 0x04 | 0x10;
        frames(1, choice, selector);
        // Select starts the selectors with the cursor, 1, as kind; key 0x10 sends value 3.
        assertEquals("706 3 1", next.events.lastElement());
        Globals.keyState = 0x08 | 0x01;
        frames(1, back, input, page);
        // Back sets the cursor to 0, and up cannot take it lower.
        assertEquals("1/" + screen.items.size(), page.currentText);
        screen.finishPanel();
        frames(1, menu);
        // Stage 2 hides item 420.
        assertFalse(menu.visible);
    }

    @Test
    public void textScrollsWhenTooWideAndShowsNumbers() {
        MenuItem box = textBox(1);
        box.setText("A LONG LINE OF HELP TEXT");
        // 24 characters of 6 units are wider than 60: the box scrolls, from half its width.
        assertEquals(1, box.attrs[14]);
        assertEquals(144, box.attrs[15]);
        assertEquals(30, box.attrs[17]);
        assertEquals(10 << 10, box.box[0]);
        // 83456 ms is 1 min 23.456 s, cut to hundredths; 60005 has zero hundredths and shows none.
        box.showTime(83456);
        assertEquals("01:23.45", box.currentText);
        box.showTime(605015);
        assertEquals("10:05.01", box.currentText);
        box.showTime(60005);
        assertEquals("01:00", box.currentText);
        // Under 10 s the kind blinks with bit 0x10 of the milliseconds.
        box.showTime(9020);
        // 9020 is 0x233C with bit 0x10 set, so kind 2; 9000 is 0x2328 with it clear, so kind 0.
        assertEquals(2, box.kind);
        box.showTime(9000);
        assertEquals(0, box.kind);
        box.showLabel(1234567);
        assertEquals("1,234,567", box.currentText);
        box.showLabel(-1234);
        assertEquals("-1,234", box.currentText);
        // Index 9 shows as 10, counted from 1, and later a negative value label hides the box.
        box.showIndexLabel(9);
        assertEquals("10", box.currentText);
        box.showCoords(2, 3);
        assertEquals("2/3", box.currentText);
        box.setNumberText(5);
        assertEquals("5", box.currentText);
        box.setValueLabel(-1);
        assertFalse(box.visible);
        Globals.numbersEnabled = false;
        // With numbersEnabled false, the index label is a single space.
        box.showIndexLabel(0);
        assertEquals(" ", box.currentText);
    }

    @Test
    public void placingCallsPutTheItemInPlace() {
        MenuItem pointer = textBox(0);
        // Below the centre of the score rectangle, 122880, 163840: the item stands anchorOffsetY
        // lower, faces direction 2, and the screen is told that point moved to the box's centre.
        pointer.setBoxTarget(122880, 300000, 0, 0, 0);
        // 122880 is 120 units and 40960 is 40 units.
        assertEquals(122880, pointer.getPosX());
        assertEquals(163840 + 40960, pointer.getPosY());
        assertEquals(2, pointer.getIndex());
        assertEquals(1, pointer.kind);
        // The screen's point adds half the 60 by 12 box, 30 and 6 units, to the item's new
        // position.
        assertEquals(122880 + (30 << 10), screen.targetX);
        assertEquals(204800 + (6 << 10), screen.targetY);
        pointer.placeAt(1, 2, 2, 3);
        assertEquals(16, pointer.getIndex());
        assertEquals(3, pointer.kind);
        assertEquals(2, pointer.getPosY());
        pointer.hideActive();
        pointer.setPosition(5, 6);
        // setPosition shows and enables an item that hideActive hid.
        assertTrue(pointer.visible && pointer.enabled);
        pointer.moveTo(7, 8);
        assertEquals(7, pointer.getPosX());
        pointer.setDepth(9);
        pointer.clearCoords();
        // clearCoords zeroes the depth set just before.
        assertEquals(0, pointer.getDepth());
    }

    @Test
    public void framePickersChooseTheirFrames() {
        MenuItem item = item(0);
        item.moveToGridCell(2, 1);
        assertEquals(7, item.getIndex());
        item.moveToGridCell(40, 0);
        assertEquals(18, item.getIndex());
        item.moveToIndex(3);
        assertEquals(17, item.getIndex());
        assertEquals(Globals.minY << 1, item.getY());
        item.setDirection(2);
        assertEquals(16, item.getIndex());
        item.setDirection(1);
        // Direction 1 hides and disables the item instead of choosing a frame.
        assertFalse(item.visible || item.enabled);
        item.setSlot(2);
        assertEquals(11, item.getIndex());
        item.setCellFrame(3, -4);
        assertEquals(15, item.getIndex());
        item.setFacing(true);
        item.setFacing(true);
        // After two calls with true the frame is 16, and false brings it back to 15.
        assertEquals(16, item.getIndex());
        item.setFacing(false);
        assertEquals(15, item.getIndex());
    }

    @Test
    public void progressBarFillsAndStatesItsParts() {
        MenuItem bar = screen.add(record(302, 10, 20, 7, 200, 8, 12, 9, 1000));
        MenuItem head = item(440), fill = item(441), status = item(443);
        bar.showProgress(25);
        // A quarter of 200 units is filled, and the box covers the rest.
        assertEquals((10 << 10) + (50 << 10), bar.box[0]);
        assertEquals(150 << 10, bar.box[2]);
        assertEquals(bar.box[0], head.getPosX());
        assertEquals(17, fill.getStateCode());
        assertEquals(3, fill.getIndex());
        assertEquals(6, status.getIndex());
        assertTrue(status.selected);
        fill.setProgressState(100);
        // At 100 the fill takes state code 22 and frame 2.
        assertEquals(22, fill.getStateCode());
        assertEquals(2, fill.getIndex());
    }

    @Test
    public void startGameAndSwitches() {
        MenuItem item = screen.add(record(300, 100, 50, 10, 460));
        item.startGame();
        // startGame shows and enables the item, sets frame 3 and sends event 16 to the screen.
        assertTrue(item.visible && item.enabled);
        assertEquals(3, item.getIndex());
        assertEquals("16 0 0", screen.events.lastElement());
        item.hideActive();
        assertFalse(item.visible || item.enabled);
        item.showActive();
        assertTrue(item.visible && item.enabled);
        item.setEnabled(0);
        assertFalse(item.visible || item.enabled);
        item.setEnabled(-1);
        assertTrue(item.visible && item.enabled);
        // Forced into mode 1, a 460 counter holds where it is.
        item.setWaitMode();
        item.forceMoveMode(0, 0, 0);
        frames(1, item);
        // After a frame the item is still at its 100 unit x.
        assertEquals(100 << 10, item.getPosX());
    }

    @Test
    public void recordQueriesReadTheRecord() {
        // An item never loaded reports level -1.
        assertEquals(-1, new MenuItem(screen).getLevel());
        MenuItem frame = screen.add(record(300, 3, 4, 1, 2, 9, 6, 10, 7, 11, 8));
        assertEquals(7, frame.getActionCode());
        assertEquals(6, frame.getSpeed());
        assertEquals(8, frame.getLimit());
        assertEquals(2, frame.getLevel());
        assertEquals(3 << 10, frame.getTargetX());
        assertEquals(4 << 10, frame.getPosYCopy());
        MenuItem text = screen.add(record(302, 3, 4, 7, 60, 8, 12, 9, 1000, 15, 9, 16, 10));
        assertEquals(9, text.getActionCode());
        assertEquals(10, text.getLimit());
        assertEquals(12 << 10, text.getAnchorX());
        MenuItem selector = screen.add(new short[]{303, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, -1});
        // A selector record of all -1 reports -1 for both queries.
        assertEquals(-1, selector.getActionCode());
        assertEquals(-1, selector.getLimit());
    }

    @Test
    public void disposeKeepsTheLocationAndReleasesTheText() {
        MenuItem box = textBox(2);
        box.setText("PLAY");
        assertTrue(Globals.textMetrics.kept.containsKey("PLAY"));
        box.onDispose();
        // Dispose keeps the item's position, 10 and 20 units, and releases its text from
        // TextMetrics.
        assertEquals(10 << 10, box.locationX);
        assertEquals(20 << 10, box.locationY);
        assertFalse(Globals.textMetrics.kept.containsKey("PLAY"));
    }

    // The rules the jobs rest on.

    @Test
    public void fixedPointMath() {
        MathUtil math = Globals.mathUtil;
        assertEquals(3072, math.mul(1536, 2048));
        // Negative products keep their sign through the shift.
        assertEquals(-3072, math.mul(-1536, 2048));
        assertEquals(225, math.angle(-1, -1));
        // y grows downward, so straight up is 270.
        assertEquals(270, math.angle(0, -5));
        assertEquals(-1024, math.cos(180));
        // 337 plus 22 is 359, still sector 7.
        assertEquals(7, math.direction(337));
        assertEquals(0, math.direction(350));
        assertEquals(0, math.clamp(-1, 0, 5));
        assertEquals(5, math.clamp(9, 0, 5));
        assertEquals(204, math.div(51200, 250));
        // A step of 20 over a 50 ms frame.
        assertEquals(1000, math.scale(20));
    }

    @Test
    public void textScrollsDownWhenTooHighAndHasNoClipBoxWhenItFits() {
        MenuItem box = textBox(2);
        // Wrapped at 60: "A LONG", "LINE OF", "HELP TEXT", three lines of 12.
        box.setText("A LONG LINE OF HELP TEXT");
        // Three lines of 12 are 36 high, taller than the 12 unit box, so mode 2 scrolls down; 6 is
        // half the box height.
        assertEquals(2, box.attrs[14]);
        assertEquals(36, box.attrs[16]);
        assertEquals(6, box.attrs[18]);
        box.setText("PLAY");
        // PLAY fits: no scroll and no clip box.
        assertEquals(0, box.attrs[14]);
        assertEquals(0, box.attrs[13]);
        assertEquals(-19870226, box.box[0]);
        box.setText(null);
        // A null text sets the render attribute to -1.
        assertEquals(-1, box.attrs[0]);
    }

    @Test
    public void boxTargetStaysInTheScoreRectangleAndNeedsOne() {
        MenuItem pointer = screen.add(record(300, 0, 0, 10, 0));
        // 245760 and 61440 are 240 and 60 units.
        GameScreen.scoreBuffer = new int[]{0, 0, 245760, 61440};
        pointer.setBoxTarget(122880, 300000, 1, 0, 0);
        // A y of 300000, below the rectangle, is held at its bottom edge.
        assertEquals(61440, pointer.getPosY());
        assertEquals(0, pointer.kind);
        // Set back to null because the static would outlive this test.
        GameScreen.scoreBuffer = null;
        pointer.hideActive();
        // With no rectangle the hidden item stays hidden.
        pointer.setBoxTarget(0, 0, 0, 0, 0);
        assertFalse(pointer.visible);
    }
}
