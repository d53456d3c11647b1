/**
 * Configures one on-screen item from a short array of layout codes and then drives it each time
 * processInput is called. loadState reads slot 0 as the type and slots 2 and 3 as a position
 * shifted left 10 bits, then fills type-specific attributes. Type 300 and 301 items are framed or
 * level-valued graphics, 302 is a text box that measures its text against the box size, 202 is a
 * numeric value display, and 303 pairs key codes with values to send as events. processInput first
 * polls keys for type 303, then dispatches on the action code taken from a type-dependent slot.
 * That dispatch either forwards to the GameScreen listener or advances a small state machine kept
 * in moveMode and timer, which slides, holds, hides or animates the item and, through the
 * listener, other nodes looked up by id.
 */
public final class MenuItem extends Component implements Actor {
    /**
     * Shared by every MenuItem and passed through Globals.mathUtil.scale before use: retreatStep
     * lowers depth in accelerateForward, advanceStep raises depth for action 222, and turnStep
     * lowers the target for actions 17 and 18.
     */
    public static int retreatStep;
    public static int advanceStep;
    public static int turnStep;
    /**
     * setTwoDigitValue and setLevelMode rewrite these two, so restarting one item changes the
     * slide speed of every item that uses decelerateBack or accelerateForward.
     */
    public static int slowStep;
    public static int fastStep;
    /**
     * Per-call step for actions 98 and 99.
     */
    public static int nudgeStep;
    /**
     * Multiplied by the cosine and sine of the aiming angle in setBoxTarget.
     */
    public static int anchorOffsetX;
    public static int anchorOffsetY;

    /**
     * The array passed to loadState, kept by reference. getTargetX, getTargetY, getSpeed and
     * setText index it without a null check; only getLevel returns -1 while it is null.
     */
    private short[] stateData;
    /**
     * Sent as the last argument of each event 706.
     */
    private byte pendingKind;
    /**
     * Countdown that only the hold state 5 of actions 116-119 and state 0 of action 220 reduce by
     * Globals.frameDelta; other code only sets it.
     */
    private int timer;
    // key codes matched against the selector slots of a type 303 item
    private static int[] slotCodes = {
            0x0010,
            0x0001,
            0x0002,
            0x0004,
            0x0008,
            0x0080,
            0x0100
    };
    /**
     * Flattened pairs built by loadState for type 303: an even index holds a key code from
     * slotCodes, the next odd index holds the value sent when that key is down. It stays null for
     * other types, and processInput checks for that.
     */
    private int[] slotPairs = null;
    /**
     * Copied from GameScreen.slideSpeed once, when the class initializes, so later changes to
     * slideSpeed do not reach actions 116-119.
     */
    private static int tiltStep = GameScreen.slideSpeed;
    /**
     * Per-item state: -1 fresh, 0 sliding back toward the loaded x, 1 parked, 2 sliding toward
     * maxLimit, 3 parked at maxLimit, 4 to 6 slide-in, hold and slide-out for actions 116-119, and
     * 10 or 11 for setFacing. Action 220 reuses -1 to 2 for its own sequence.
     */
    private byte moveMode;
    /**
     * lowerLimit is the per-call y step of action 6 and minHeight the y below which that item
     * hides. maxLimit is the right end of accelerateForward and the start x after a slide restart.
     */
    public static int lowerLimit;
    public static int minHeight;
    public static int maxLimit;

    /**
     * moveMode -1 marks that no movement has begun, which action 220 treats as its first step.
     */
    public MenuItem(BaseScreen screen) {
        super(screen);
        stateData = null;
        timer = 0;
        slotPairs = null;
        moveMode = -1;
    }

    /**
     * Clears the text and registers the action code from getActionCode, which reflects the type
     * and stateData loaded last.
     */
    public final void onReset() {
        super.onReset();
        currentText = null;
        ((Listener) owner).registerAction(getActionCode());
    }

    public final void loadState(short stateCodes[]) {
        type = stateCodes[0];
        // Shifting left by 10 multiplies by 1024, the scale used for positions throughout, so a
        // layout x of 5 becomes 5120.
        setPos(stateCodes[2] << 10, stateCodes[3] << 10);
        stateData = stateCodes;
        switch (type) {
            case 300:
            case 301: {
                // Type 301 renders in mode 2 and reads slot 8 as a level value; type 300 renders
                // in mode 1 and reads slot 8 as a frame index.
                setRenderMode(type != 300 ? 2 : 1);
                boolean isEnabled = stateData[5] == 1;
                boolean isVisible = stateData[6] == 1;
                short stateCode = stateData[7];
                short frameOrLevel = stateData[8];
                short attrCode = stateData[12];
                enabled = isEnabled;
                setVisible(isVisible);
                setStateCode(3, stateCode);
                if (type == 300) {
                    setFrame(frameOrLevel, true, Globals.soundFlag);
                } else {
                    setLevelValue(frameOrLevel);
                }
                setKind(attrCode);
                break;
            }

            case 303: {
                // Two passes: the first counts non-negative slots so slotPairs can be sized
                // exactly, and the second fills it. Slot idx maps to slotCodes[idx - 5], so a 303
                // layout may have at most 12 entries, or the lookup runs past the seven key codes.
                int count = 0;
                for (int idx = 5; idx < stateData.length; idx++) {
                    if (stateData[idx] >= 0)
                        count++;
                }
                slotPairs = new int[count << 1];
                int pos = 0;
                // Example: slots 5 and 6 holding -1 and 3 give a count of 1 and slotPairs {0x0001,
                // 3}.
                for (int idx = 5; idx < stateData.length; idx++) {
                    if (stateData[idx] >= 0) {
                        slotPairs[pos << 1] = slotCodes[idx - 5];
                        slotPairs[(pos << 1) + 1] = stateData[idx];
                        pos++;
                    }
                }
                // 303 items are enabled at once, but their key polling in processInput still waits
                // for setActive(true).
                enabled = true;
                break;
            }

            case 302: {
                setRenderMode(4);
                boolean isEnabled = stateData[5] == 1;
                boolean isVisible = stateData[6] == 1;
                enabled = isEnabled;
                setVisible(isVisible);
                short boxWidth = stateData[7];
                short boxHeight = stateData[8];
                short textCode = stateData[9];
                short lives = stateData[10];
                short kindCode = stateData[11];
                short attrCode = stateData[12];
                short score = stateData[13];
                short subState = stateData[14];
                short counter = stateData[17];
                short mode = stateData[18];
                short animCode1 = stateData[20];
                short animCode2 = stateData[21];
                // Adding 512 before shifting right by 10 rounds to the nearest whole unit; a width
                // of 40 gives (40960 + 512) >> 10 = 40.
                attrs[7] = (short) ((boxWidth << 10) + 512 >> 10);
                attrs[8] = (short) ((boxHeight << 10) + 512 >> 10);
                setLives(lives);
                setKind(kindCode);
                attrs[10] = attrCode;
                setScore(score);
                setSubState(subState);
                attrs[14] = mode;
                attrs[19] = animCode1;
                setAux(animCode2);
                int msgID = textCode / 1000;
                int lineID = textCode % 1000;
                // setText runs before the box check below and may overwrite attrs[14] with 0, 1 or
                // 2 after measuring, so the check sees the measured mode rather than the loaded
                // one.
                setText(((Listener) owner).getText(msgID - 1, lineID));
                if (counter != 1 && attrs[14] == 0) {
                    // Without counter 1 or an overflow mode, all four box values get the -19870226
                    // marker, as in setText.
                    setBox(-19870226, -19870226, -19870226, -19870226);
                } else {
                    setBox(posX, posY, boxWidth << 10, boxHeight << 10);
                }
                int actionCode = getActionCode();
                // Action 426 starts from a fixed target, which processInput recomputes on every
                // later call.
                if (actionCode == 426)
                    setTarget(0x32000);
                setDirty(false);
                break;
            }

            case 202: {
                setRenderMode(5);
                boolean isVisible = stateCodes[11] == 1;
                short boxWidth = stateCodes[5];
                short boxHeight = stateCodes[6];
                // Slots 7 to 10 are combined as bytes of one int, highest first: 0, 0, 1 and 44
                // give 256 + 44 = 300.
                int scoreValue = (stateCodes[7] << 24) + (stateCodes[8] << 16) + (stateCodes[9] << 8) + stateCodes[10];
                setVisible(isVisible);
                setBoxSize(boxWidth, boxHeight);
                setValue(scoreValue);
                // A 202 item is enabled, and so passes onUpdate, only when slot 13 holds an action
                // code other than -1.
                if (getActionCode() != -1)
                    enabled = true;
                break;
            }
        }
    }

    public final void updateTick() {
        // Nothing runs until ready is set. Action 461 asks the engine to redraw after the base
        // tick.
        if (!ready)
            return;
        super.updateTick();
        switch (getActionCode()) {
            case 461:
                Globals.engine.redraw();
                break;
        }
    }

    /**
     * The slot that holds the action code depends on the type. Type 303 and unknown types report
     * -1, which matches no case in processInput.
     */
    public final int getActionCode() {
        switch (type) {
            case 300:
                return stateData[10];

            case 301:
                return stateData[10];

            case 302:
                return stateData[15];

            case 202:
                return stateData[13];
        }
        return -1;
    }

    /**
     * The three arguments are ignored; the item is simply parked in mode 1.
     */
    public final void forceMoveMode(int i, int j, int k) {
        moveMode = 1;
    }

    /**
     * Always switches to text rendering, setting attrs[0] to 4 for text or -1 for none. The layout
     * work below runs only when a non-null text differs from the current one, so repeating a text
     * skips measuring. That work reads stateData slots 14, 17 and 18, so a layout of at least 19
     * entries must be loaded.
     */
    public final void setText(String s) {
        String previous = currentText;
        setRenderMode(4);
        currentText = s;
        if (currentText != null)
            attrs[0] = 4;
        else
            attrs[0] = -1;
        if (s != null && (previous == null || !s.equals(previous))) {
            short counter = stateData[17];
            short mode = stateData[18];
            int subState = stateData[14];
            // The loaded sub-state is restored first, so an overflow state left by earlier text
            // does not stick when the new text fits.
            setSubState(subState);
            if (mode == 1) {
                short boxWidth = attrs[7];
                // attrs is passed to measureWidth, so the box-width slot is swapped for 9999
                // during the call and restored after it, and the call sees 9999 instead of the box
                // width.
                attrs[7] = 9999;
                short textWidth = (short) Globals.textMetrics.measureWidth(s, attrs, 0);
                attrs[7] = boxWidth;
                // Horizontal overflow sets sub-state 6, mode slot 1, flag slot 13, the full text
                // width in slot 15 and half the box width in slot 17. For example, a box of 80 and
                // a text of 120 store 120 and 40.
                if (textWidth > boxWidth) {
                    setSubState(6);
                    attrs[7] = boxWidth;
                    attrs[14] = 1;
                    attrs[13] = 1;
                    attrs[15] = textWidth;
                    attrs[17] = (short) (attrs[7] / 2);
                } else {
                    attrs[14] = 0;
                }
            } else if (mode == 2) {
                short textHeight;
                // Vertical overflow mirrors this with height: sub-state 17, mode 2, the text
                // height in slot 16 and half the box height in slot 18.
                if ((textHeight = (short) Globals.textMetrics.measureHeight(s, attrs)) > attrs[8]) {
                    setSubState(17);
                    attrs[14] = 2;
                    attrs[13] = 1;
                    attrs[16] = textHeight;
                    attrs[18] = (short) (attrs[8] / 2);
                } else {
                    attrs[14] = 0;
                }
            }
            // The box comes from the loaded position, not from posX and posY, so text set after
            // the item has moved still boxes at its layout spot.
            if (counter == 1 || attrs[14] != 0) {
                setBox(stateData[2] << 10, stateData[3] << 10, attrs[7] << 10, attrs[8] << 10);
            } else {
                setBox(-19870226, -19870226, -19870226, -19870226);
                attrs[13] = 0;
            }
        }
    }


    /**
     * Starts the slide-in of actions 116-119. The item appears two spacings left of its loaded
     * position, and mode 4 then moves it right.
     */
    public final void beginHold() {
        moveMode = 4;
        setVisible(true);
        enabled = true;
        int x = getTargetX();
        int y = getTargetY();
        setPos(x - (ScreenConfig.spacing << 1), y);
    }

    /**
     * Same start as beginHold, then shows the number as text.
     */
    public final void showNumber(int i) {
        moveMode = 4;
        setVisible(true);
        enabled = true;
        int x = getTargetX();
        int y = getTargetY();
        setPos(x - (ScreenConfig.spacing << 1), y);
        setText((new StringBuffer()).append("").append(i).toString());
    }

    /**
     * Mode 2 step: moves right by the scaled fastStep and lowers depth by the scaled retreatStep.
     * Passing maxLimit clamps x there and switches to mode 3, which actions 7 and 460 do not move.
     */
    private void accelerateForward() {
        int x;
        if ((x = posX + Globals.mathUtil.scale(fastStep)) > maxLimit) {
            moveMode = 3;
            x = maxLimit;
            timer = 2000;
        }
        setPos(x, posY);
        setDepth(getDepth() - Globals.mathUtil.scale(retreatStep));
    }

    /**
     * Mode 2 makes actions 7 and 460 call accelerateForward on later processInput calls.
     */
    public final void setWaitMode() {
        moveMode = 2;
        timer = 1000;
    }

    /**
     * Mode 0 step: moves left by the scaled slowStep. Going past the loaded x clamps to it and
     * parks the item in mode 1.
     */
    private void decelerateBack() {
        int x;
        if ((x = posX - Globals.mathUtil.scale(slowStep)) < getTargetX()) {
            moveMode = 1;
            x = getTargetX();
            timer = 2000;
        }
        setPos(x, posY);
    }

    public final void showLabel(int i) {
        setText(GameScreen.formatNumber(i));
    }


    /**
     * Shows a one-based index padded to two digits: 4 gives "05" and 9 gives "10". When numbers
     * are disabled, a single space is set instead.
     */
    public final void showIndexLabel(int i) {
        if (!Globals.numbersEnabled) {
            setText(" ");
            return;
        }
        String label;
        if (i + 1 < 10)
            label = (new StringBuffer()).append("0").append(i + 1).toString();
        else
            label = (new StringBuffer()).append("").append(i + 1).toString();
        setText(label);
    }


    /**
     * Negative values hide the item and leave its text unchanged.
     */
    public final void setValueLabel(int i) {
        if (i < 0) {
            setVisible(false);
            return;
        }
        setVisible(true);
        setText((new StringBuffer()).append("").append(i).toString());
    }

    public final void moveToCode(int i) {
        setFrame(i, false, Globals.soundFlag);
    }

    public final void setNumberText(int i) {
        setText((new StringBuffer()).append("").append(i).toString());
    }

    /**
     * Two independent dispatches run in turn: type 303 key polling, then the action-code switch.
     * The switch finds no case for a 303 item, because its action code is -1.
     */
    public final void processInput() {
        switch (type) {
            case 303:
                if (active && slotPairs != null) {
                    boolean fired = false;
                    int count = slotPairs.length >> 1;
                    for (int idx = 0; idx < count; idx++) {
                        // Every held key fires its own event 706 with its paired value, so several
                        // events can fire in one call. commitScore runs once afterwards if any
                        // fired.
                        if (Globals.isKeyDown(slotPairs[idx << 1])) {
                            ((Actor) owner).getNextScreen().sendEvent(706, slotPairs[(idx << 1) + 1], pendingKind);
                            fired = true;
                        }
                    }

                    if (fired)
                        Globals.commitScore();
                }
                break;
        }

        switch (getActionCode()) {
            case 1:
                // Action 1 is visible only while bit 0x200 of the key state is set.
                setVisible((Globals.keyState & 0x200) != 0);
                break;

            case 5: {
                // Action 5 shows only when more than one level exists.
                if (GameApp.gameState.levelList.length > 1) {
                    setVisible(true);
                    break;
                }
                setVisible(false);
                break;
            }

            case 6: {
                // Action 6 lowers y by the scaled lowerLimit each call. Once y falls below
                // minHeight, the item hides and disables.
                int y = posY - Globals.mathUtil.scale(lowerLimit);
                setPos(posX, y);
                if (y < minHeight) {
                    setVisible(false);
                    enabled = false;
                }
                break;
            }

            case 7:
                // Action 7 runs the same slide as action 460, then moves the digit sprites of
                // nodes 17 and 18 to follow the item.
                switch (moveMode) {
                    case 0:
                        decelerateBack();
                        break;

                    case 2:
                        accelerateForward();
                        break;
                }
                updateSprites();
                break;

            case 12:
            case 95:
                ((GameScreen) GameScreen.listener).updateScene();
                break;

            case 14:
                // Key 16 fires engine event 25 and hides the menu.
                if (Globals.isKeyDown(16)) {
                    Globals.engine.fireEvent(25);
                    ((GameScreen) GameScreen.listener).hideMenu();
                }
                break;

            case 17:
            case 18: {
                // Actions 17 and 18 lower the target by the scaled turnStep each call, but never
                // below Globals.minY.
                int target = getY();
                if ((target = target - Globals.mathUtil.scale(turnStep)) < Globals.minY)
                    target = Globals.minY;
                setTarget(target);
                break;
            }

            case 38:
                ((GameScreen) GameScreen.listener).updateState();
                break;

            case 93:
                break;

            case 98: {
                int x = posX;
                int y = posY;
                // In stage 1, y grows by nudgeStep but is capped at 0. In stage 2 it shrinks, and
                // each call that leaves it below -ScriptReader.margin calls resetRewards again.
                switch (GameScreen.listener.getSceneStage()) {
                    case 1:
                        y = Globals.mathUtil.min(y + Globals.mathUtil.scale(nudgeStep), 0);
                        break;

                    case 2:
                        if ((y -= Globals.mathUtil.scale(nudgeStep)) < -ScriptReader.margin)
                            GameScreen.listener.resetRewards();
                        break;
                }
                setPos(x, y);
                break;
            }

            case 99: {
                int x = posX;
                int y = posY;
                // Mirror of action 98: in stage 1, y shrinks but not below the screen height minus
                // the margin; in stage 2 it grows without a cap.
                switch (GameScreen.listener.getSceneStage()) {
                    case 1:
                        y = Globals.mathUtil.max(y - Globals.mathUtil.scale(nudgeStep),
                                Globals.engine.getScreenHeight() - ScriptReader.margin);
                        break;

                    case 2:
                        y += Globals.mathUtil.scale(nudgeStep);
                        break;
                }
                setPos(x, y);
                break;
            }

            case 114:
                // finishPanel runs with the engine flag cleared, and the earlier flag value is
                // restored before event 26 fires.
                if (Globals.isKeyDown(256)) {
                    boolean flag = Globals.engine.getFlag();
                    Globals.engine.setFlag(false);
                    GameScreen.listener.finishPanel();
                    Globals.engine.setFlag(flag);
                    Globals.engine.fireEvent(26);
                }
                break;

            case 116:
            case 117:
            case 118:
            case 119: {
                // Mode 4 adds the speed until x passes the loaded x, then holds in mode 5 with a
                // timer of 3000. Mode 6 subtracts the speed and hides and disables the item once x
                // is left of -spacing.
                int speed = Globals.mathUtil.scale(tiltStep);
                int x = posX;
                switch (moveMode) {
                    case 4: {
                        int x2;
                        if ((x2 = x + speed) > getTargetX()) {
                            moveMode = 5;
                            timer = 3000;
                            x2 = getTargetX();
                        }
                        setPos(x2, posY);
                        break;
                    }

                    case 5:
                        // With a frame time of 50, the hold lasts 61 calls: after 60 calls the
                        // timer is 0, which is not yet negative.
                        timer -= Globals.frameDelta;
                        if (timer < 0)
                            moveMode = 6;
                        break;

                    case 6: {
                        int x2;
                        if ((x2 = x - speed) < -ScreenConfig.spacing) {
                            enabled = false;
                            setVisible(false);
                        }
                        setPos(x2, posY);
                        break;
                    }
                }
                break;
            }

            case 147:
                ((GameScreen) GameScreen.listener).updateList();
                break;

            case 160:
                ((GameScreen) GameScreen.listener).updateCursor();
                break;

            case 181:
                ((GameScreen) GameScreen.listener).updateStatusBar();
                break;

            case 220:
                // Action 220 runs a one-way sequence. It sets state and frame 104 with a 2000
                // timer, then plays frame 105. When that finishes, it hands off to nodes 222 and
                // 221, and it hides once its animation is done again.
                switch (moveMode) {
                    case -1:
                        setStateCode(1, 2);
                        setFrame(104, true, Globals.soundFlag);
                        moveMode = 0;
                        timer = 2000;
                        break;

                    case 0:
                        timer -= Globals.frameDelta;
                        if (timer < 0) {
                            moveMode = 1;
                            setFrame(105, false, Globals.soundFlag);
                        }
                        break;

                    case 1:
                        if (isDone()) {
                            moveMode = 2;
                            Listener listener = GameScreen.listener;
                            // Node 222 has its depth reset to 0 before node 221 starts. Action 222
                            // then grows that depth by advanceStep each call, and action 221 hides
                            // when its animation is done.
                            Actor npcA = listener.getNode(221);
                            Actor npcB = listener.getNode(222);
                            npcB.clearCoords();
                            npcA.startGame();
                        }
                        break;

                    case 2:
                        if (isDone()) {
                            setVisible(false);
                            enabled = false;
                        }
                        break;
                }
                break;

            case 221:
                if (isDone()) {
                    setVisible(false);
                    enabled = false;
                }
                break;

            case 222: {
                int depth = getDepth();
                depth += Globals.mathUtil.scale(advanceStep);
                setDepth(depth);
                break;
            }

            case 231:
                ((GameScreen) GameScreen.listener).updateFrame();
                break;

            case 410:
                ((GameScreen) GameScreen.listener).handleChoice();
                break;

            case 411:
                ((GameScreen) GameScreen.listener).handleBack();
                break;

            case 420:
                ((GameScreen) GameScreen.listener).updateMenuState();
                break;

            case 424: {
                if (GameApp.gameState != null)
                    setText((new StringBuffer()).append("+").append(GameState.getBonus()).toString());
                break;
            }

            case 425:
                break;

            case 426: {
                // The target is y less GameScreen.maxY, never below scaleBase in shifted units.
                // The score shows the rounded whole-unit distance above scaleBase divided by 10:
                // with scaleBase 100 and a target of 150 << 10, this is (150 - 100) / 10 = 5.
                int target = getY() - GameScreen.maxY;
                if (target <= Globals.scaleBase << 10)
                    target = Globals.scaleBase << 10;
                setTarget(target);
                int speed = ((target + 512 >> 10) - Globals.scaleBase) / 10;
                setScore(speed);
                break;
            }

            case 430:
                ((GameScreen) GameScreen.listener).updateState2();
                break;

            case 433:
                ((GameScreen) GameScreen.listener).updatePageIndicator();
                break;

            case 435:
                ((GameScreen) GameScreen.listener).updateScrollPosition();
                break;

            case 437:
                ((GameScreen) GameScreen.listener).updateConnection();
                break;

            case 448:
                ((GameScreen) GameScreen.listener).handleInput();
                break;

            case 460:
                switch (moveMode) {
                    case 0:
                        decelerateBack();
                        break;

                    case 1:
                        break;

                    case 2:
                        accelerateForward();
                        break;
                }
                break;
        }
    }

    /**
     * Places the digit sprites of nodes 17 and 18 using the points from fillBounds(35), moved to
     * this item's position. Below level 10, node 17 sits at the midpoint of the first two points
     * and node 18 hides. From level 10 on, node 17 takes the second point and node 18 the first,
     * both at this item's depth.
     */
    private void updateSprites() {
        int level = GameApp.gameState.getLevel();
        Listener screen = (Listener) owner;
        Actor actor1 = screen.getNode(17),
                actor2 = screen.getNode(18);
        int bounds[] = Globals.mathUtil.getTempArray(0);
        int depth = getDepth();
        fillBounds(35, bounds);
        // the coordinate list ends at the first -19870226 entry
        for (int k = 0; k < bounds.length && bounds[k] != -19870226; k += 2) {
            bounds[k] += posX;
            bounds[k + 1] += posY;
        }

        if (level < 10) {
            // For points (100, 40) and (140, 60), the midpoint is (120, 50).
            int centerX = bounds[0] + bounds[2] >> 1,
                    centerY = bounds[1] + bounds[3] >> 1;
            actor1.setPos(centerX, centerY);
            ((Sprite) actor2).setVisible(false);
            actor1.setDepth(depth);
            return;
        }
        actor1.setPos(bounds[2], bounds[3]);
        actor2.setPos(bounds[0], bounds[1]);
        actor1.setDepth(depth);
        actor2.setDepth(depth);
    }

    /**
     * Values below 2 hide this item and both digit sprites. Otherwise the item is shown at
     * Globals.levelHeight depth. A parked item in mode 1 only refreshes its timer, while any mode
     * other than 0 or 1 restarts the slide from maxLimit, with both step sizes set to
     * Globals.mathUtil.div of the travel distance by 250.
     */
    public final void setTwoDigitValue(int i) {
        Listener screen = (Listener) owner;
        Actor actor1 = screen.getNode(17),
                actor2 = screen.getNode(18);
        if (i < 2) {
            enabled = false;
            setVisible(false);
            ((Sprite) actor1).setVisible(false);
            ((Sprite) actor2).setVisible(false);
            return;
        }

        setDepth(Globals.levelHeight);
        enabled = true;
        setVisible(true);
        if (moveMode != 0) {
            if (moveMode == 1) {
                timer = 2000;
            } else {
                moveMode = 0;
                int width = maxLimit - getTargetX();
                slowStep = Globals.mathUtil.div(width, 250);
                fastStep = Globals.mathUtil.div(width, 250);
                setPos(maxLimit, posY);
                ((Sprite) actor2).setVisible(false);
            }
        }

        // Single digits go to node 17 only; 37 sends 3 to node 17 and 7 to node 18.
        if (i < 10) {
            actor1.moveToIndex(i);
        } else {
            int tenth = i / 10,
                    unit = i % 10;
            actor1.moveToIndex(tenth);
            actor2.moveToIndex(unit);
        }
        updateSprites();
    }


    /**
     * Same show and restart rules as setTwoDigitValue, without the digit sprites.
     */
    public final void setLevelMode(int i) {
        if (i < 2) {
            enabled = false;
            setVisible(false);
            return;
        }

        setDepth(Globals.levelHeight);
        if (moveMode != 0) {
            if (moveMode == 1) {
                timer = 2000;
            } else {
                moveMode = 0;
                int width = maxLimit - getTargetX();
                slowStep = Globals.mathUtil.div(width, 250);
                fastStep = Globals.mathUtil.div(width, 250);
                setPos(maxLimit, posY);
            }
        }
        enabled = true;
        setVisible(true);
    }

    public final void setPosition(int i, int j) {
        setPos(i, j);
        enabled = true;
        setVisible(true);
    }

    /**
     * An i of 40 selects frame 18. Otherwise the cell index is i * 3 + j, so (2, 1) is index 7,
     * and it must stay below 18 because gridIndex has 18 entries.
     */
    public final void moveToGridCell(int i, int j) {
        if (i == 40) {
            setFrame(18, true, Globals.soundFlag);
            return;
        } else {
            int k = i * 3 + j;
            setFrame(gridIndex[k], true, Globals.soundFlag);
            return;
        }
    }

    /**
     * Frame numbers start 14 above the index, so index 0 shows frame 14.
     */
    public final void moveToIndex(int i) {
        setVisible(true);
        setTarget(Globals.minY << 1);
        setFrame(i + 14, true, Globals.soundFlag);
    }

    /**
     * Indexes nextCellTable, so i must be below 14. Entries of -1 hide and disable the item, and
     * others pick the frame: 2 gives frame 16, 1 hides. A negative i hides the item but leaves
     * enabled unchanged.
     */
    public final void setDirection(int i) {
        if (i < 0) {
            setVisible(false);
            return;
        }
        int j;
        if (i >= 0)
            j = nextCellTable[i];
        else
            j = -1;
        if (j < 0) {
            setVisible(false);
            enabled = false;
            return;
        } else {
            setFrame(j, true, Globals.soundFlag);
            setVisible(true);
            enabled = true;
            return;
        }
    }

    /**
     * Indexes 0 to 4 pick frames 0, 1, 11, 15 and 16 from cellTable. Negative input hides and
     * disables the item.
     */
    public final void setSlot(int i) {
        if (i < 0) {
            setVisible(false);
            enabled = false;
            return;
        }
        int j;
        if (i >= 0)
            j = cellTable[i];
        else
            j = -1;
        if (j >= 0) {
            setFrame(j, true, Globals.soundFlag);
            setVisible(true);
            enabled = true;
            return;
        } else {
            setVisible(false);
            enabled = false;
            return;
        }
    }

    /**
     * Shows i/j, for example 3/10. If either value is negative, the item hides and keeps its old
     * text.
     */
    public final void showCoords(int i, int j) {
        if (i < 0 || j < 0) {
            setVisible(false);
        } else {
            String s = (new StringBuffer()).append(i).append("/").append(j).toString();
            setVisible(true);
            setText(s);
        }
    }

    /**
     * Formats a time read as milliseconds into mm:ss.hh: 83456 gives minutes 1, seconds 23 and a
     * remainder of 456, so "01:23.45". A remainder below 10 adds no fraction, and minutes above 99
     * print in full.
     */
    public final void showTime(int time) {
        if (time < 0) {
            setVisible(false);
            return;
        }
        int k = time % 1000;
        int j = time / 1000;
        int i = j / 60;
        j %= 60;
        String s = "";
        if (i >= 10)
            s = (new StringBuffer()).append(s).append(i).toString();
        else
            s = (new StringBuffer()).append(s).append("0").append(i).toString();
        if (j >= 10)
            s = (new StringBuffer()).append(s).append(":").append(j).toString();
        else
            s = (new StringBuffer()).append(s).append(":0").append(j).toString();
        if (k >= 100)
            s = (new StringBuffer()).append(s).append(".").append(k / 10).toString();
        else if (k >= 10)
            s = (new StringBuffer()).append(s).append(".0").append(k / 10).toString();
        // At 10000 or less, bit 0x10 of the remainder switches the kind between 0 and 2, so the
        // display alternates as the remainder changes. Above that, the kind stays 0.
        if (time <= 10000)
            if ((k & 0x10) == 0)
                setKind(0);
            else
                setKind(2);
        else
            setKind(0);
        setText(s);
    }

    /**
     * Only processInput reads this flag, for type 303 key polling.
     */
    public final void setActive(boolean flag) {
        active = flag;
    }

    /**
     * Does nothing until GameScreen.scoreBuffer exists. The buffer is read as left, top, right and
     * bottom, since slots 0 and 2 bound x and slots 1 and 3 bound y.
     */
    public final void setBoxTarget(int x, int y, int k, int l, int i1) {
        int scoreBuf[] = GameScreen.scoreBuffer;
        if (scoreBuf == null)
            return;
        // The item is placed on the ray from the centre of the score rectangle toward (x, y), at
        // the anchor offsets, and clamped inside the rectangle.
        int centerX = scoreBuf[0] + scoreBuf[2] >> 1;
        int centerY = scoreBuf[1] + scoreBuf[3] >> 1;
        int dx = x - centerX;
        int dy = y - centerY;
        int angle = Globals.mathUtil.angle(dx, dy);
        int cos = Globals.mathUtil.cos(angle);
        int sin = Globals.mathUtil.sin(angle);
        int itemX = Globals.mathUtil.mul(cos, anchorOffsetX) + centerX;
        int itemY = Globals.mathUtil.mul(sin, anchorOffsetY) + centerY;
        itemX = Globals.mathUtil.clamp(itemX, scoreBuf[0], scoreBuf[2]);
        itemY = Globals.mathUtil.clamp(itemY, scoreBuf[1], scoreBuf[3]);
        // The frame changes only when the direction index differs, so aiming again in the same
        // direction leaves the current frame alone.
        int direction = Globals.mathUtil.direction(angle);
        if (getIndex() != direction)
            setFrame(direction, true, Globals.soundFlag);
        if (k == 0)
            setKind(1);
        else
            setKind(0);
        enabled = true;
        setPos(itemX, itemY);
        setVisible(true);
        // The point reported to the owner is the placed position plus the first offset from
        // fillBounds(8).
        int offset[] = Globals.mathUtil.getTempArray(0);
        fillBounds(8, offset);
        itemX += offset[0];
        itemY += offset[1];
        ((Listener) owner).onTarget(itemX, itemY, k, l, i1);
    }

    /**
     * Kind is 1 for a k of 0, l for a k of 2 when l is positive, and 0 otherwise. The frame comes
     * from dirToCode, so k must be below 10; a negative k uses frame 22.
     */
    public final void placeAt(int i, int j, int k, int l) {
        enabled = true;
        setVisible(true);
        setPos(i, j);
        if (k == 0)
            setKind(1);
        else if (k == 2) {
            if (l > 0)
                setKind(l);
            else
                setKind(0);
        } else {
            setKind(0);
        }
        int i1;
        if (k >= 0)
            i1 = dirToCode[k];
        else
            i1 = 22;
        if (i1 >= 0) {
            setVisible(true);
            enabled = true;
            if (getIndex() != i1)
                setFrame(i1, true, Globals.soundFlag);
        } else {
            setVisible(false);
            enabled = false;
        }
    }

    /**
     * Narrowed to a byte, so values outside -128 to 127 wrap.
     */
    public final void setPendingKind(int i) {
        pendingKind = (byte) i;
    }

    /**
     * Loaded layout position in shifted units, not the current posX; the slides use it as their
     * home position.
     */
    public final int getTargetX() {
        return stateData[2] << 10;
    }

    private int getTargetY() {
        return stateData[3] << 10;
    }

    /**
     * Action 220 calls this on node 221: it sets state 22 and frame 3, then fires engine event 16.
     */
    public final void startGame() {
        setStateCode(2, 22);
        setFrame(3, false, Globals.soundFlag);
        setVisible(true);
        enabled = true;
        Globals.engine.fireEvent(16);
    }

    /**
     * Action 220 calls this on node 222, so the depth restarts at 0 before action 222 grows it.
     */
    public final void clearCoords() {
        setVisible(true);
        enabled = true;
        setDepth(0);
    }

    public final void showActive() {
        enabled = true;
        setVisible(true);
    }

    public final void hideActive() {
        enabled = false;
        setVisible(false);
    }

    public final void confirm() {
    }

    /**
     * Slot 9, whatever the type.
     */
    public final int getSpeed() {
        return stateData[9];
    }

    /**
     * As in getActionCode, the slot depends on the type; other types give -1.
     */
    public final int getLimit() {
        switch (type) {
            case 300:
                return stateData[11];

            case 301:
                return stateData[11];

            case 302:
                return stateData[16];
        }
        return -1;
    }

    /**
     * Slot 1 of the loaded layout, or -1 before loadState.
     */
    public final int getLevel() {
        if (stateData == null)
            return -1;
        return stateData[1];
    }

    /**
     * dirCodes has five entries, so i must be 0 to 4. Negative kinds become 0.
     */
    public final void setCellFrame(int i, int j) {
        enabled = true;
        setVisible(true);
        int k = dirCodes[i];
        if (getIndex() != k)
            setFrame(k, true, Globals.soundFlag);
        if (j < 0)
            j = 0;
        setKind(j);
    }

    /**
     * Treats i as a percentage of the bounds width; the box covers the unfilled part to the right
     * of the fill edge. For a width of 200 and 25, the fill is 50, so the box starts 50 in and is
     * 150 wide. Node 440 moves to the fill edge, node 441 updates its state and node 443 its
     * status.
     */
    public final void showProgress(int i) {
        int bounds[] = Globals.mathUtil.getTempArray(0);
        getBounds(bounds, posX, posY);
        int width = bounds[2] - bounds[0];
        int height = bounds[3] - bounds[1];
        int left = bounds[0];
        int top = bounds[1];
        int filled = width * i / 100;
        setBox(left + filled, top, width - filled, height);
        Listener listener = GameScreen.listener;
        listener.getNode(440).setPos(left + filled, top);
        listener.getNode(441).setProgressState(i);
        listener.getNode(443).updateStatus();
    }

    /**
     * The state-code checks make repeated calls within the same range do nothing, so the frame is
     * set only when the range changes: 100 and above uses state 22 and frame 2, and below 100 uses
     * state 17 and frame 3.
     */
    public final void setProgressState(int i) {
        if (i >= 100) {
            if (getStateCode() != 22) {
                setStateCode(2, 22);
                setFrame(2, false, Globals.soundFlag);
            }
        } else if (getStateCode() != 17) {
            setStateCode(3, 17);
            setFrame(3, true, Globals.soundFlag);
        }
    }

    /**
     * State 4 and frame 6 are set only when the state differs; selection is set on every call.
     */
    public final void updateStatus() {
        if (getStateCode() != 4) {
            setStateCode(1, 4);
            setFrame(6, true, Globals.soundFlag);
        }
        setSelected(true);
    }

    /**
     * A negative argument shows and enables the item; zero or a positive value hides and disables
     * it.
     */
    public final void setEnabled(int k) {
        if (k < 0) {
            setVisible(true);
            enabled = true;
        } else {
            setVisible(false);
            enabled = false;
        }
    }

    /**
     * Repeating the same direction does nothing. Each change steps the frame by one, up for
     * forward and down for backward, so alternating calls swing between two neighbouring frames.
     */
    public final void setFacing(boolean forward) {
        byte mode = (byte) (forward ? 10 : 11);
        if (mode == moveMode)
            return;
        moveMode = mode;
        int index = getIndex();
        setFrame(forward ? index + 1 : index - 1, true, Globals.soundFlag);
    }

    /**
     * Frame lookups for moveToGridCell, setDirection, setSlot, placeAt and setCellFrame; where -1
     * appears, the item is hidden instead.
     */
    private static int gridIndex[] = {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
            10, 11, 12, 13, 14, 15, 16, 17
    };
    private static int nextCellTable[] = {
            0, -1, 16, -1, -1, -1, -1, -1, 12, -1,
            0, 11, 0, -1
    };
    private static int cellTable[] = {
            0, 1, 11, 15, 16
    };
    private boolean active;
    private static int dirToCode[] = {
            22, 18, 16, 18, 18, 17, 19, 20, 21, 23
    };
    private static int dirCodes[] = {
            0, 1, 11, 15, 16
    };
    /**
     * Position in shifted units, 1024 per whole unit. setPos is its only writer.
     */
    private int posX;
    private int posY;
    /**
     * setText compares new text against this to skip unchanged text. onReset clears it, and
     * onDispose passes it to Globals.textMetrics.release.
     */
    public String currentText;

    public final void setPos(int xPos, int yPos) {
        posX = xPos;
        posY = yPos;
    }

    public final int getPosX() {
        return posX;
    }

    public final int getPosY() {
        return posY;
    }

    public final int getPosXCopy() {
        return posX;
    }

    public final int getPosYCopy() {
        return posY;
    }

    public final void moveTo(int i, int j) {
        setPos(i, j);
    }

    /**
     * Pushes the final position to setLocation before releasing the text and disposing the base.
     */
    protected final void onDispose() {
        setLocation(posX, posY);
        Globals.textMetrics.release(currentText);
        super.onDispose();
    }

    /**
     * Disabled items skip the base update entirely.
     */
    protected final void onUpdate() {
        if (!enabled)
            return;
        else
            super.onUpdate();
    }

    /**
     * attrs holds shorts, so values outside the short range wrap.
     */
    protected final void setScore(int v) {
        attrs[9] = (short) v;
    }

    public final void setLives(int i) {
        attrs[6] = (short) i;
    }

    /**
     * Returns attrs[8], which loadState fills with the box height, scaled by 1024.
     */
    public final int getAnchorX() {
        return attrs[8] << 10;
    }

    private void setSubState(int i) {
        attrs[11] = (short) i;
    }

    public final void setAux(int i) {
        attrs[20] = (short) i;
    }

}
