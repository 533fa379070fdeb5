/*
 * Runs the front-end screen state machine on integer state codes. runState does the leaving work
 * for the current state and the setup work for the next one, update reads input each tick and
 * picks the next state, and paint draws whatever the current state shows. Codes below 100 are
 * handled here: boot loading, the intro sequences, menus, settings, dialogs, text screens and the
 * score table. Codes from 100 up are passed to GameController. A small stack of packed state and
 * menu-cursor entries lets a layered screen request state 1 to go back to the screen and menu item
 * that opened it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScreenController {

    /**
     * Dialog text slots. A caller fills [0] before entering state 31, and [1] and [2] receive its
     * two halves split at '|'. Slot [3] holds an extra main-menu label used when featureFlags[2]
     * is set.
     */
    public static final String[] messages = new String[ 7 ];
    private static String[] mainMenuItems;
    private static String[] optionMenuItems;
    private static String[] settingsItems;
    public static String[] dialogLabels;
    /**
     * Starts at 2 so the first update moves straight to 3, which does the loading while paint
     * shows the "..." placeholder.
     */
    public static int currentState = 2;
    public static TextFont font;
    private static TextFont titleFont;
    private static String titleText;
    private static String subtitleText;
    /**
     * Set while state 31 handles OK: true when the chosen item equals the second entry of
     * dialogLabels. States 7 and 8 copy it into SoundPlayer.soundEnabled.
     */
    private static boolean answeredYes;
    /**
     * State entered when the dialog's second label is chosen; defaultState is entered for any
     * other choice. Leaving state 31 resets them to 0 and 1.
     */
    public static int returnState;
    /**
     * 1 means "pop the stack", so a dialog with no explicit default returns to the screen that
     * pushed it.
     */
    public static int defaultState = 1;
    public static String upsellUrl;
    /**
     * Packed entries, described at pushState; stackDepth is the number of entries in use.
     */
    private static int[] stateStack = new int[ 10 ];
    private static int stackDepth = 0;
    /**
     * Milliseconds carried between ticks while the soft-key bar shrinks in state 101.
     */
    private static int tickAccumulator;
    /**
     * Sprite position that paint uses in states 9 to 13. update resets it to boardX/boardY each
     * tick before any animation moves it.
     */
    private static int drawX;
    private static int drawY;
    /**
     * centerOffset and bounceHeight are fixed when state 9 starts and drive its slide and bounce.
     */
    private static int centerOffset;
    private static int bounceHeight;
    /**
     * Milliseconds in states 9 and 13, but a frame index into spriteFrames in state 10.
     */
    private static int animTime;
    private static int boardX;
    private static int boardY;
    /**
     * currentSprite is loaded in state 5, spriteFrames is cut from it in state 9, and activeSprite
     * is the one paint draws.
     */
    private static Sprite currentSprite;
    private static Sprite activeSprite;
    private static Sprite[] spriteFrames;
    private static int loadedCount;
    /**
     * Whether the settings list ends with the item for resource 570360510. The main menu sets it
     * true and the state 30 menu sets it false.
     */
    private static boolean showSettingsItem = true;
    /**
     * Set after a dialog confirms a return to state 18, and cleared on the first update in 18.
     */
    private static boolean pendingTransition;
    /**
     * Set whenever state 30 is left. If the next dialog confirms a return to 18, the level is
     * saved and the flag cleared.
     */
    private static boolean exitRequested = false;
    /**
     * Milliseconds spent in state 14; drives the hint blink and the 3000 ms timeout.
     */
    public static int timerTicks = 0;
    private static String hintText;
    /**
     * The last sound started through playSound, so pauseSound and resumeSound can restart a
     * looping one.
     */
    private static int pendingSound;
    private static boolean pendingLoop;
    private static boolean soundPaused;
    public static int resumeState;
    /**
     * Scene page and scroll position that were open when state 26 started, restored when it ends;
     * 0 means none.
     */
    private static int savedPageId;
    private static int savedScrollY;

    /**
     * Leaves the current state and enters newState. First it runs exit work for currentState, then
     * pre-init work that may redirect newState, then the Demo hook, then either hands the state to
     * GameController or does per-state setup and soft-key labels. State 1 pops the stack and
     * re-enters the popped state with its menu cursor restored.
     */
    public static void runState(int newState) {
        // Checked before the exit switch, so the flag is raised whatever the target state is.
        if (currentState == 30) {
            exitRequested = true;
        }
        // Stays -1 unless an entry is popped; it then restores the menu cursor once the popped
        // state's menu is reopened.
        int selectedIndex = -1;

        // 1. 스테이트 종료 시 수행해야할 작업
        switch (currentState) {
            case 23:
                GameEngine.saveState();
                break;
            // Closing the scene ends state 26. If a page was open when 26 started, that page and
            // its scroll position are reopened so the earlier view comes back.
            case 26:
                MenuScreen.pauseFrames = 1;
                GameController.currentScene.close();
                if (savedPageId != 0) {
                    GameController.currentScene.open(savedPageId);
                    GameController.currentScene.scrollY = savedScrollY;
                    savedPageId = 0;
                    savedScrollY = 0;
                }
                break;
            // Clearing these after every dialog means a later dialog that sets no targets falls
            // back to popping the stack.
            case 31:
                messages[0] = null;
                returnState = 0;
                defaultState = 1;
                break;
            default:
                break;
        }
        int flags = 0;
        // 2. 바뀐 스테이트에서 사전 처리(Pre-init)해야할 작업
        switch (newState) {
            case 1:
                {
                    // pop: low 16 bits hold the state, high bits the selected menu index
                    int entry = stateStack[ --stackDepth ];
                    newState = entry & 0xffff;
                    selectedIndex = entry >>> 16;
                    break;
                }
            // With sound unavailable, sound is switched off and the intro starts at 9. Otherwise a
            // dialog opens whose second label leads to 7 and whose other choice leads to 8; both
            // copy answeredYes into soundEnabled.
            case 6:
                if (GameEngine.noSound) {
                    SoundPlayer.soundEnabled = false;
                    newState = 9;
                    break;
                }
                returnState = 7;
                defaultState = 8;
                messages[0] = Resources.getString(570360530);
                newState = 31;
                break;
            // Resets the blink clock and picks the hint text by featureFlags[2]. The later switch
            // also runs its case 14 work for the same state.
            case 14:
                timerTicks = 0;
                Layout.reset();
                MenuScreen.introBackground.setMode(0);
                hintText = null;
                if (GameEngine.featureFlags[2]) {
                    hintText = Resources.getString(570360563);
                } else {
                    hintText = Resources.getString(570360531);
                }
                break;
            // Reached when the settings-reset dialog is confirmed. It deletes record slots 1 and
            // 0, resets the high scores, then shows the state 41 text.
            case 24:
                RecordStoreHelper.deleteSlot(1);
                RecordStoreHelper.deleteSlot(0);
                HighScores.resetDefaults();
                newState = 41;
                break;
            // When wapType is "2", a dialog comes first; confirming it goes to 37, which copies
            // upsellUrl into exitUrl. Otherwise state 36 shows the text directly.
            case 35:
                upsellUrl = GameEngine.upsellUrl;
                if ("2".equals(GameEngine.wapType)) {
                    messages[0] = Resources.getString(570360515);
                    returnState = 37;
                    newState = 31;
                } else {
                    newState = 36;
                }
                break;
            default:
                break;
        }
        boolean handled = false;
        int demoState;
        // When featureFlags[2] is set, Demo may replace the target. Setup is skipped for the
        // replacement unless it is 31, which still needs the dialog built below.
        if (GameEngine.featureFlags[2] && (demoState = Demo.onStateChange(newState)) != 0) {
            newState = demoState;
            handled = demoState != 31;
        }
        if (!handled) {
            // States from 100 up belong to GameController. The stack is emptied because no menu
            // screen stays underneath to pop back to.
            if (newState >= 100) {
                stackDepth = 0;
                GameController.changeState(newState);
            } else {
                switch (newState) {
                    case 4:
                        // Created here only if missing, because state 4 can run before state 5
                        // builds the fonts.
                        if (font == null) {
                            font = new TextFont(144118160243557079L);
                        }
                        MenuScreen.openMenu(Resources.languageNames, font);
                        flags = 1;
                        break;
                    // Builds a three-frame sequence for state 10, with the full sprite last, and
                    // centres the board. Sound 184550057 stays playing until state 13 stops it.
                    case 9:
                        {
                            Layout.reset();
                            int spriteHeight = currentSprite.getHeight();
                            spriteFrames = new Sprite[ 3 ];
                            spriteFrames[ 0 ] = new Sprite(currentSprite, 0, 60, spriteHeight);
                            spriteFrames[ 1 ] = new Sprite(currentSprite, 0, 79, spriteHeight);
                            spriteFrames[ 2 ] = currentSprite;
                            animTime = 0;
                            // Example: screenWidth 240 and sprite width 100 give centerOffset 170,
                            // and boardX (240 - 100) / 2 = 70, which equals the slide's end x of
                            // 240 - 170.
                            centerOffset = GameEngine.screenWidth + currentSprite.getWidth() >> 1;
                            bounceHeight = (GameEngine.bufferHeight - spriteHeight) / 2;
                            boardX = (GameEngine.screenWidth - currentSprite.getWidth()) / 2;
                            boardY = bounceHeight;
                            playSound(184550057, false);
                            break;
                        }
                    // The repeating timer advances animTime by one frame per tick in update,
                    // stepping through spriteFrames.
                    case 10:
                        animTime = 0;
                        drawX = boardX;
                        drawY = boardY;
                        Timers.startRepeating();
                        break;
                    // Shows the full sprite for 800 ms, or until a press skips ahead to 12.
                    case 11:
                        activeSprite = currentSprite;
                        Timers.start(1, 800);
                        break;
                    // Starts worker task 0. update stays in 12 until workerThreads[0] becomes
                    // null.
                    case 12:
                        GameEngine.startTask(0, null);
                        break;
                    // Starts a 1000 ms timer for the line-wipe effect drawn in paint and stops the
                    // intro sound.
                    case 13:
                        animTime = 0;
                        Layout.reset();
                        Timers.start(1, 1000);
                        stopSound();
                        SoundPlayer.stopPlayer(184550057);
                        playSound(0, true);
                        break;
                    // Both states show the first intro frame with the two title strings that paint
                    // draws in state 15.
                    case 14:
                    case 15:
                        activeSprite = spriteFrames[ 0 ];
                        titleText = Resources.getString(570360483);
                        subtitleText = Resources.getString(570360478);
                        break;
                    case 17:
                        MenuScreen.introBackground.setMode(1);
                        break;
                    // The first item's label depends on whether record slot 1 exists. The intro
                    // sprites are released, the background animation is loaded, the stack is
                    // emptied and the menu music starts.
                    case 18:
                        if (!GameEngine.featureFlags[2]) {
                            if (RecordStoreHelper.slotExists(1)) {
                                mainMenuItems[0] = Resources.getString(570360475);
                            } else {
                                mainMenuItems[0] = Resources.getString(570360499);
                            }
                        }
                        spriteFrames = null;
                        activeSprite = null;
                        currentSprite = null;
                        AnimationStore.load(23, 0);
                        MenuScreen.introMode = true;
                        MenuScreen.introBackground = new Animation(29, 0);
                        MenuScreen.introBackground.setLoop(1);
                        MenuScreen.openMenuAt(mainMenuItems, font, MenuScreen.titleOffset, GameEngine.screenWidth, GameEngine.bufferHeight - MenuScreen.titleOffset);
                        upsellUrl = null;
                        flags = 3;
                        stackDepth = 0;
                        stopSound();
                        playSound(184550059, true);
                        break;
                    // Sizes the score table to fit. Example: height 300, margin 10 and font height
                    // 15 give (300 - 20) / (15 + 5) = 14 rows, cut to count if there are fewer
                    // names.
                    case 20:
                        {
                            Layout.reset();
                            ScoreTable.visible = true;
                            ScoreTable.names = HighScores.names;
                            ScoreTable.scores = HighScores.scores;
                            ScoreTable.font = font;
                            ScoreTable.left = 10;
                            ScoreTable.width = GameEngine.screenWidth - 20;
                            ScoreTable.height = GameEngine.bufferHeight;
                            ScoreTable.count = ScoreTable.names.length;
                            ScoreTable.visibleRows = Math.min((ScoreTable.height - (Layout.margin + Layout.margin)) / (ScoreTable.font.getHeight() + 5), ScoreTable.count);
                            ScoreTable.scrollPos = 0;
                            // Coming from the saving state 29, the stack is cleared so the table
                            // cannot pop back into it.
                            if (currentState == 29) {
                                stackDepth = 0;
                                flags = 1;
                            }
                            break;
                        }
                    // The settings list is rebuilt each time so its on/off suffixes match the
                    // current flags. It is placed lower while the intro-style menu is active.
                    case 23:
                        updateSettingsMenu();
                        if (MenuScreen.introMode) {
                            MenuScreen.openMenuAt(settingsItems, font, MenuScreen.titleOffset >> 1, GameEngine.screenWidth, GameEngine.bufferHeight - (MenuScreen.titleOffset >> 1));
                        } else {
                            MenuScreen.openMenu(settingsItems, font);
                        }
                        flags = 4;
                        break;
                    case 25:
                        TextScreen.show(Resources.getString(570360142),
                                font, MenuScreen.titleOffset, GameEngine.screenWidth, GameEngine.bufferHeight - MenuScreen.titleOffset);
                        break;
                    // The current page is remembered only when a scene is already active, so
                    // leaving 26 can reopen it.
                    case 26:
                        Layout.reset();
                        if (GameController.currentScene.active) {
                            savedPageId = GameController.currentScene.pageId;
                            savedScrollY = GameController.currentScene.scrollY;
                        }
                        GameController.currentScene.open(570360069 + GameController.currentScene.section);
                        break;
                    // With cheatsEnabled, two extra fields are filled in the about text; otherwise
                    // those arguments are empty strings.
                    case 27:
                        {
                            String aboutText;
                            if (GameEngine.cheatsEnabled) {
                                aboutText = StringUtil.formatArgs(Resources.getString(570360568),
                                        new String[]{Resources.getString(570360533), GameEngine.appVersion, Resources.getString(570360509), Resources.getString(570360490),
                                        Resources.getString(570360479), "$Name: DRAGON_20100223-2326_J $", Resources.getString(570360483),
                                        Resources.getString(570360478), Resources.getString(570360514)});
                            } else {
                                aboutText = StringUtil.formatArgs(Resources.getString(570360568),
                                        new String[]{Resources.getString(570360533), GameEngine.appVersion, Resources.getString(570360509), Resources.getString(570360490),
                                        Resources.getString(570360479), "", Resources.getString(570360483), Resources.getString(570360478), ""});
                            }
                            TextScreen.show(aboutText, font, MenuScreen.titleOffset, GameEngine.screenWidth, GameEngine.bufferHeight - MenuScreen.titleOffset);
                            break;
                        }
                    // Clears the stack and held keys before update moves on to state 100.
                    case 28:
                        stackDepth = 0;
                        SoftKeys.pressedKeys = 0;
                        break;
                    case 30:
                        MenuScreen.introMode = false;
                        MenuScreen.openMenu(optionMenuItems, font);
                        flags = 3;
                        break;
                    // Example: "A|B" becomes "A" and "B". Text with no '|' stays whole on the
                    // first line and the second line is null.
                    case 31:
                        {
                            // "title|body" is split into the two dialog lines
                            String text = messages[0];
                            String msg0 = text;
                            String msg1 = null;
                            int sep;
                            if (text != null && (sep = text.indexOf('|')) != -1) {
                                msg0 = text.substring(0, sep);
                                msg1 = text.substring(sep + 1);
                            }
                            messages[1] = msg0;
                            messages[2] = msg1;
                            MenuScreen.openTitledMenu(dialogLabels, messages[1], messages[2], font);
                            flags = 1;
                            break;
                        }
                    // Each '|' in the template becomes a line break, and "%0s" is replaced by
                    // upsellUrl.
                    case 36:
                        {
                            String text = StringUtil.replaceAll(Resources.getString(570360524), "|", "\n");
                            TextScreen.show(StringUtil.replaceAll(text, "%0s", upsellUrl),
                                    font, MenuScreen.titleOffset, GameEngine.screenWidth, GameEngine.bufferHeight - MenuScreen.titleOffset);
                            break;
                        }
                    // Both clear the stack; update turns 37 into 39 after copying upsellUrl into
                    // exitUrl.
                    case 37:
                    case 39:
                        Layout.reset();
                        stackDepth = 0;
                        break;
                    // Example: bufferHeight 320 with a 20-pixel title line reserves 40 + 20 = 60,
                    // so the text starts at 160 and is (320 - 60) >> 1 = 130 high.
                    case 41:
                        {
                            int reserved = GameEngine.bufferHeight >> 3;
                            if (MenuScreen.titleLine != null) {
                                reserved += MenuScreen.titleLine.getHeight();
                            }
                            TextScreen.show(Resources.getString(570360486),
                                    font, GameEngine.bufferHeight >> 1, GameEngine.screenWidth, GameEngine.bufferHeight - reserved >> 1);
                            break;
                        }
                    // Deletes record slot 1 before showing the same text. OK in state 42 leads to
                    // 28.
                    case 42:
                        {
                            int reserved = GameEngine.bufferHeight >> 3;
                            if (MenuScreen.titleLine != null) {
                                reserved += MenuScreen.titleLine.getHeight();
                            }
                            RecordStoreHelper.deleteSlot(1);
                            TextScreen.show(Resources.getString(570360486),
                                    font, GameEngine.bufferHeight >> 1, GameEngine.screenWidth, GameEngine.bufferHeight - reserved >> 1);
                            flags = 1;
                            break;
                        }
                    default:
                        break;
                }
                //2.2. 레이어(모달)스테이트의 경우 softkey의 활성화/비활성화를 해당 레이어 스테이트의 시작 시점에서 직접 변경해야 한다.
                if (stackDepth > 0) flags |= 2;
                SoftKeys.setLabels(flags);
                GameEngine.firstPaint = true;
            }
        }

        // Only a state still equal to 1 after the pre-init and Demo steps recurses to pop.
        // Otherwise the new state takes effect here.
        if (newState == 1) {
            runState(newState);
        } else {
            currentState = newState;
        }
        // Runs after the popped state reopened its menu, so the cursor returns to the item that
        // was chosen before the push.
        if (MenuScreen.menuActive && selectedIndex != -1) {
            MenuScreen.select(selectedIndex);
        }
    }

    /**
     * Advances one tick of dt milliseconds. It scrolls any text screen or score table, updates
     * popups, turns keys into fire, cancel and OK actions, then either defers to Demo or
     * GameController or handles cancel, OK and per-state timing for states below 100. Any chosen
     * next state is entered through runState at the end.
     */
    public static void update(int dt) {
        MenuScreen.update(dt);
        if (TextScreen.visible) {
            // Keys 256 and 128 step one line. The position stays within 0 to lineCount -
            // visibleLines.
            if (SoftKeys.wasPressed(256)) {
                TextScreen.scrollPos--;
                TextScreen.scrollPos = Math.max(0, TextScreen.scrollPos);
            } else if (SoftKeys.wasPressed(128)) {
                TextScreen.scrollPos = Math.min(++TextScreen.scrollPos, TextScreen.lineCount - TextScreen.visibleLines);
            }
            // A press inside the text area starts a drag. The arrow hit tests use upArrowY and
            // downArrowY as recorded by the previous paint.
            if (PointerState.justPressed) {
                if (Layout.contains(PointerState.cursorX, PointerState.cursorY, 0, TextScreen.top, TextScreen.width, TextScreen.height)) {
                    TextScreen.dragY = PointerState.cursorY;
                    TextScreen.dragging = true;
                } else {
                    TextScreen.dragging = false;
                }
                int arrowHeight = Layout.upArrow.getHeight();
                int arrowWidth = Layout.upArrow.getWidth();
                // The hit box starts one arrow width left of centre and is three arrow widths
                // wide.
                int arrowX = (TextScreen.width >> 1) - arrowWidth;
                if (Layout.contains(PointerState.cursorX, PointerState.cursorY,
                        arrowX, TextScreen.upArrowY, arrowWidth * 3, arrowHeight)) {
                    TextScreen.scrollPos--;
                    TextScreen.scrollPos = Math.max(0, TextScreen.scrollPos);
                } else if (Layout.contains(PointerState.cursorX, PointerState.cursorY,
                        arrowX, TextScreen.downArrowY, arrowWidth * 3, arrowHeight)) {
                    TextScreen.scrollPos = Math.min(++TextScreen.scrollPos, TextScreen.lineCount - TextScreen.visibleLines);
                }
            } else if (PointerState.isHeld && TextScreen.dragging) {
                if (TextScreen.visibleLines != TextScreen.lineCount) {
                    // Example: font height 12 and a 30-pixel drag downward scroll up one line per
                    // tick, with dragY following 12 then 24 pixels behind, and stop when 6 pixels
                    // remain.
                    int dragDistance = PointerState.cursorY - TextScreen.dragY;
                    if (Math.abs(dragDistance) > TextScreen.font.getHeight()) {
                        if (dragDistance > 0) {
                            TextScreen.scrollPos--;
                            TextScreen.scrollPos = Math.max(0, TextScreen.scrollPos);
                        } else {
                            TextScreen.scrollPos = Math.min(++TextScreen.scrollPos, TextScreen.lineCount - TextScreen.visibleLines);
                        }
                        TextScreen.dragY += (dragDistance / Math.abs(dragDistance)) * TextScreen.font.getHeight();
                    }
                }
            }
        }
        // Same key and drag scrolling for the score table, without arrow hit boxes.
        if (ScoreTable.visible) {
            if (SoftKeys.wasPressed(256)) {
                ScoreTable.scrollPos--;
                ScoreTable.scrollPos = Math.max(0, ScoreTable.scrollPos);
            } else if (SoftKeys.wasPressed(128)) {
                ScoreTable.scrollPos = Math.min(++ScoreTable.scrollPos, ScoreTable.count - ScoreTable.visibleRows);
            }
            if (PointerState.justPressed) {
                if (Layout.contains(PointerState.cursorX, PointerState.cursorY, ScoreTable.left, 0, ScoreTable.width, ScoreTable.height)) {
                    ScoreTable.dragY = PointerState.cursorY;
                    ScoreTable.dragging = true;
                } else {
                    ScoreTable.dragging = false;
                }
            } else if (PointerState.isHeld && ScoreTable.dragging) {
                if (ScoreTable.visibleRows != ScoreTable.count) {
                    int dragDistance = PointerState.cursorY - ScoreTable.dragY;
                    if (Math.abs(dragDistance) > ScoreTable.font.getHeight()) {
                        if (dragDistance > 0) {
                            ScoreTable.scrollPos--;
                            ScoreTable.scrollPos = Math.max(0, ScoreTable.scrollPos);
                        } else {
                            ScoreTable.scrollPos = Math.min(++ScoreTable.scrollPos, ScoreTable.count - ScoreTable.visibleRows);
                        }
                        ScoreTable.dragY += (dragDistance / Math.abs(dragDistance)) * ScoreTable.font.getHeight();
                    }
                }
            }
        }
        Popup.update(dt);

        // Key 16 counts both as fire and as OK, and any pointer press counts as fire.
        boolean fireAction = SoftKeys.wasPressed(16) || PointerState.justPressed;
        boolean cancelAction = SoftKeys.wasPressed(8388608) || SoftKeys.wasPressed(2097152);
        boolean okAction = SoftKeys.wasPressed(16) || SoftKeys.wasPressed(4194304);

        if (currentState == 18 && pendingTransition) {
            pendingTransition = false;
        }

        int nextState = 0;
        // Cancel in state 30 goes back to 104 if GameController is in 104, and to 101 otherwise.
        if (currentState == 30) {
            if (GameEngine.cheatsEnabled) {
                GameController.advanceKeyMask();
            }
            if (cancelAction) {
                nextState = GameController.state == 104
                        ? 104
                        : 101;

            }
        }
        drawX = boardX;
        drawY = boardY;
        int demo = 0;
        if (GameEngine.featureFlags[2]) {
            // A non-zero Demo result wins over everything below. The current state is pushed so
            // the Demo screen can pop back.
            demo = Demo.update(dt);
        }
        if (demo != 0) {
            nextState = demo;
            pushState();
        } else if (currentState >= 100) {
            // Shrinks the soft-key bar by one pixel per 500 ms in state 101. Example: 120 ms ticks
            // reach 600 after five ticks, shrinking the bar once and keeping 100.
            if (SoftKeys.barHeight > 0 && currentState == 101) {
                tickAccumulator += dt;
                if (tickAccumulator > 500) {
                    tickAccumulator -= 500;
                    SoftKeys.barHeight--;
                }
            }
            nextState = GameController.handleInput(dt);
        } else {
            // Cancel priority: a pushed entry always means pop. Without one, state 18 asks through
            // a dialog, Demo states 33 and 34 return to 18, and state 43 saves and returns to 18.
            if (cancelAction) {
                if (currentState == 30) {
                    playSound(resumeState, true);
                }
                if (stackDepth > 0) {
                    nextState = 1;
                } else if (currentState == 18) {
                    messages[0] = Resources.getString(570360512);
                    returnState = 39;
                    nextState = 31;
                    pushState();
                } else if (GameEngine.featureFlags[2]) {
                    if (currentState == 33 || currentState == 34) {
                        pendingTransition = true;
                        nextState = 18;
                    }
                } else if (currentState == 43) {
                    GameController.saveLevel();
                    stopSound();
                    nextState = 18;
                }
            }
            // The first switch picks targets that need a way back, so any non-zero result pushes
            // the current state. The second switch handles states that move on without pushing.
            if (okAction) {
                int selIdx = MenuScreen.getSelected();
                String selItem = MenuScreen.getSelectedItem();
                switch (currentState) {
                    case 18:
                        // Items are matched by their displayed text, so the labels must differ
                        // from one another.
                        if (selItem.equals(Resources.getString(570360499))
                                || selItem.equals(Resources.getString(570360558))) {
                            GameController.pauseRequested = false;
                            if (GameEngine.featureFlags[2]) {
                                nextState = 40;
                            } else {
                                // If record slot 1 exists, a dialog confirms first and its confirm
                                // leads to 42, which deletes the slot. Otherwise play starts
                                // through 28.
                                if (RecordStoreHelper.slotExists(1)) {
                                    messages[0] = Resources.getString(570360499);
                                    returnState = 42;
                                    nextState = 31;
                                } else {
                                    nextState = 28;
                                }
                            }
                        } else if (selItem.equals(Resources.getString(570360475))) {
                            GameController.pauseRequested = true;
                            if (GameEngine.featureFlags[2]) {
                                nextState = 40;
                            } else {
                                nextState = 28;
                            }
                        } else if (selItem.equals(Resources.getString(570360487))) {
                            nextState = 20;
                        } else if (selItem.equals(Resources.getString(570360532))) {
                            nextState = 23;
                            showSettingsItem = true;
                        } else if (selItem.equals(Resources.getString(570360562))) {
                            nextState = 25;
                        } else if (selItem.equals(Resources.getString(570360537))) {
                            nextState = 27;
                        } else if (selItem.equals(Resources.getString(570360550))) {
                            nextState = 35;
                        } else if (GameEngine.featureFlags[2] && selItem.equals(messages[3])) {
                            nextState = 33;
                        } else {
                            messages[0] = Resources.getString(570360512);
                            returnState = 39;
                            nextState = 31;
                        }
                        break;

                    case 23:
                        // The reset item opens a dialog whose confirm leads to 24.
                        if (selItem.equals(Resources.getString(570360510))) {
                            messages[0] = Resources.getString(570360484);
                            returnState = 24;
                            nextState = 31;
                            break;
                        }
                        // Matched by prefix because the label carries an on/off suffix. Turning
                        // sound on plays a short sound; turning it off stops all sound.
                        if (!GameEngine.noSound && selItem.startsWith(Resources.getString(570360534))) {
                            boolean wasSoundOn = SoundPlayer.soundEnabled;
                            SoundPlayer.soundEnabled = !wasSoundOn;
                            if (!wasSoundOn) {
                                playSound(184550053, false);
                            } else {
                                stopSound();
                            }
                            // Turning sound on forces musicEnabled off, so both are never left on
                            // together by this toggle.
                            if (SoundPlayer.musicEnabled && SoundPlayer.soundEnabled) {
                                SoundPlayer.musicEnabled = false;
                            }
                        }
                        // Rebuilds and reopens the list so the suffix changes, then puts the
                        // cursor back on the same item.
                        updateSettingsMenu();
                        if (MenuScreen.introMode) {
                            MenuScreen.openMenuAt(settingsItems, font, MenuScreen.titleOffset >> 1, GameEngine.screenWidth, GameEngine.bufferHeight - (MenuScreen.titleOffset >> 1));
                        } else {
                            MenuScreen.openMenu(settingsItems, font);
                        }
                        MenuScreen.select(selIdx);
                        break;

                    case 30:
                        // Each choice here either opens a dialog, opens another screen, or, for
                        // any other item, replays resumeState as a looping sound and returns to
                        // game state 104 or 101.
                        if (selItem.equals(Resources.getString(570360536))) {
                            messages[0] = Resources.getString(570360498);
                            returnState = 100;
                            nextState = 31;
                        } else if (selItem.equals(Resources.getString(570360139))) {
                            nextState = 26;
                        } else if (selItem.equals(Resources.getString(570360532))) {
                            nextState = 23;
                            showSettingsItem = false;
                        } else if (selItem.equals(Resources.getString(570360562))) {
                            nextState = 25;
                        } else if (selItem.equals(Resources.getString(570360501))) {
                            messages[0] = Resources.getString(570360547);
                            returnState = 18;
                            nextState = 31;
                        } else {
                            playSound(resumeState, true);
                            nextState = GameController.state == 104 ? 104 : 101;
                            SoftKeys.pressedKeys = 0;
                        }
                        // Releases held keys so the press that closed this menu does not reach the
                        // game state.
                        SoftKeys.releaseKey(-1);
                        break;

                    case 42:
                        nextState = 28;
                        break;

                    default:
                        break;
                }
                if (nextState != 0) {
                    pushState();
                }
                switch (currentState) {
                    case 4:
                        // Loads the language matching the chosen menu row, then continues loading
                        // in state 5.
                        Resources.load(Resources.languageCodes[selIdx]);
                        nextState = 5;
                        break;

                    case 20:
                        nextState = 18;
                        break;

                    // The second dialog label leads to returnState; anything else leads to
                    // defaultState.
                    case 31:
                        if (selItem.equals(Resources.getString(570360560))) {
                            nextState = returnState;
                        } else {
                            nextState = defaultState;
                        }
                        answeredYes = selItem.equals(Resources.getString(570360560));
                        // Confirming a return to 18 right after leaving state 30 saves the level.
                        // Confirming a return to 100 sets pauseRequested.
                        if (answeredYes && returnState == 18) {
                            if (exitRequested) {
                                exitRequested = false;
                                GameController.saveLevel();
                            }
                            pendingTransition = true;
                        } else if (answeredYes) {
                            if (returnState == 100) {
                                GameController.pauseRequested = true;
                            }
                        }
                        break;

                    default:
                        break;
                }
            }

            switch (currentState) {
                // Assigned directly, not through runState, so no setup runs. paint shows the
                // placeholder for a frame before the loading in state 3.
                case 2:
                    currentState = 3;
                    break;

                case 3:
                    // Loads the string index and settings and sizes the engine to the canvas. It
                    // goes to the language menu only when no language is selected yet.
                    Resources.loadIndex();
                    GameEngine.readSettings(false);
                    GameEngine.resize(GameEngine.canvas.getWidth(), GameEngine.canvas.getHeight());
                    AnimationStore.init();
                    Layout.init();
                    MenuScreen.reloadBackground();
                    MenuScreen.loadImages();
                    if (Resources.selectedLanguage == -1) {
                        nextState = 4;
                    } else {
                        nextState = 5;
                    }
                    break;

                case 5:
                    // Loads the game resources, the intro sprite and the sounds, then builds every
                    // menu list. The main menu has a variable first part, optional items from
                    // featureFlags 0 and 1, and a fixed tail.
                    GameEngine.saveName = Resources.getString(570360508);
                    GameEngine.loadState();
                    Resources.load(Resources.getIntArray(622789263));
                    currentSprite = new Sprite(ResourceLoader.loadResource(33555181));
                    Resources.unload(33555181);
                    if (!GameEngine.soundCpet) {
                        SoundPlayer.preload(184550057);
                        SoundPlayer.preload(184550059);
                        SoundPlayer.preload(184549632);
                        SoundPlayer.preload(184549633);
                        SoundPlayer.preload(184549635);
                        SoundPlayer.preload(184549634);
                        SoundPlayer.preload(184549636);
                    }
                    SoftKeys.okLabel = Resources.getString(570360513).toCharArray();
                    SoftKeys.helpLabel = Resources.getString(570360488).toCharArray();
                    SoftKeys.backLabel = Resources.getString(570360569).toCharArray();
                    // One Vector is cleared and reused for each list.
                    Vector menuPool = new Vector(20);
                    // With featureFlags[2], missing Demo texts are filled in and two start items
                    // replace the single one.
                    if (GameEngine.featureFlags[2]) {
                        if (messages[3] == null) {
                            messages[3] = Resources.getString(570360546);
                        }
                        if (Demo.headerText == null) {
                            Demo.headerText = Resources.getString(570360549);
                        }
                        if (Demo.promptText == null) {
                            Demo.promptText = Resources.getString(570360567);
                        }
                        if (Demo.footerText == null) {
                            Demo.footerText = Resources.getString(570360521);
                        }
                        if (Demo.offerText == null) {
                            Demo.offerText = Resources.getString(570360566);
                        }
                        if (Demo.detailText == null) {
                            Demo.detailText = Resources.getString(570360565);
                        }
                        menuPool.addElement(messages[3]);
                        menuPool.addElement(Resources.getString(570360558));
                    } else {
                        menuPool.addElement(Resources.getString(570360499));
                    }
                    if (GameEngine.featureFlags[0]) {
                        menuPool.addElement(Resources.getString(570360550));
                    }
                    menuPool.addElement(Resources.getString(570360532));
                    menuPool.addElement(Resources.getString(570360562));
                    menuPool.addElement(Resources.getString(570360537));
                    if (GameEngine.featureFlags[1]) {
                        menuPool.addElement(Resources.getString(0));
                    }
                    menuPool.addElement(Resources.getString(570360528));
                    mainMenuItems = StringUtil.toStringArray(menuPool);

                    menuPool.removeAllElements();
                    menuPool.addElement(Resources.getString(570360544));
                    menuPool.addElement(Resources.getString(570360536));
                    if (!GameEngine.noSound) {
                        menuPool.addElement(Resources.getString(570360532));
                    }
                    menuPool.addElement(Resources.getString(570360562));
                    menuPool.addElement(Resources.getString(570360139));
                    menuPool.addElement(Resources.getString(570360501));
                    optionMenuItems = StringUtil.toStringArray(menuPool);
                    menuPool.removeAllElements();
                    menuPool.addElement(Resources.getString(570360545));
                    menuPool.addElement(Resources.getString(570360540));
                    menuPool.addElement(Resources.getString(570360503));
                    StringUtil.toStringArray(menuPool);
                    dialogLabels = new String[]{Resources.getString(570360539), Resources.getString(570360560)};
                    // Replaces any font made earlier in state 4, so all later screens use this
                    // one.
                    font = new TextFont(144118160243557079L);
                    titleFont = new TextFont(144118336337216162L);
                    MenuScreen.initTitleImages();
                    nextState = 6;
                    // Sound stays off until state 6 or its dialog decides.
                    SoundPlayer.soundEnabled = false;
                    GameEngine.updateRotateScreen();
                    break;

                case 7:
                case 8:
                    SoundPlayer.soundEnabled = answeredYes;
                    nextState = 9;
                    break;

                case 9:
                    // dt is capped at 200 per tick so a slow frame cannot skip most of the 1500 ms
                    // slide.
                    animTime += Math.min(dt, 200);
                    if (fireAction) {
                        nextState = 12;
                    } else if (animTime > 1500) {
                        nextState = 10;
                    } else {
                        // The bounce is a parabola repeating every 500 ms. At animTime 0, b is
                        // -250 and drawY = bounceHeight * 62500 / 62500 = bounceHeight; at 250, b
                        // is 0 and drawY is 0.
                        int b = animTime % 500;
                        b -= 250;
                        drawY = bounceHeight * (b * b) / 62500;
                        // Slides from x = screenWidth at animTime 0 to screenWidth - centerOffset
                        // at 1500. In the 240/100 example that ends at 70, the board's centred x.
                        drawX = GameEngine.screenWidth - centerOffset + centerOffset * (1500 - animTime) / 1500;
                        activeSprite = spriteFrames[ 0 ];
                    }
                    break;

                case 10:
                    // A press skips to the worker-task state. Otherwise each timer tick shows the
                    // next frame, and running past the last frame moves on to 11.
                    if (fireAction) {
                        nextState = 12;
                        break;
                    }
                    if (Timers.tick(1, dt)) {
                        animTime++;
                    }
                    if (animTime < spriteFrames.length) {
                        activeSprite = spriteFrames[ animTime ];
                    } else {
                        nextState = 11;
                    }
                    break;

                case 11:
                    if (fireAction || Timers.tick(1, dt)) {
                        nextState = 12;
                    }
                    break;

                case 12:
                    // Waits for worker thread 0 to finish before the wipe in 13 starts.
                    if (GameEngine.workerThreads[ 0 ] == null) {
                        nextState = 13;
                    }
                    break;

                case 13:
                    // animTime grows until the 1000 ms timer fires or a press comes. Then the
                    // intro sprite is dropped and the title screen 15 starts.
                    if (!fireAction && !Timers.tick(1, dt)) {
                        animTime += dt;
                    } else {
                        currentSprite = null;
                        nextState = 15;
                    }
                    break;

                case 14:
                    // Leaves for the background animation after a press or 3000 ms, dropping the
                    // splash image first.
                    timerTicks += dt;
                    if (fireAction || PointerState.justPressed || timerTicks > 3000) {
                        MenuScreen.splashImage = null;
                        nextState = 17;
                    }
                    break;

                case 15:
                    // The first tick in 15 starts the 3000 ms timer and later ticks wait for it.
                    // The title strings and font are released on leaving.
                    if (!Timers.isActive()) {
                        Timers.start(0, 3000);
                    } else if (Timers.tick(0, dt) || fireAction) {
                        nextState = 14;
                        titleText = null;
                        subtitleText = null;
                        titleFont = null;
                    }
                    break;

                case 17:
                    // The main menu opens once the background animation reports it is finished.
                    MenuScreen.introBackground.update(dt);
                    if (MenuScreen.introBackground.isFinished()) {
                        nextState = 18;
                    }
                    break;

                case 26:
                    // Pops back once the scene reports it is closed.
                    if (GameController.currentScene.isClosed()) {
                        nextState = 1;
                    }
                    break;

                case 28:
                    stopSound();
                    nextState = 100;
                    break;

                case 29:
                    // Saves, then shows the score table, which clears the stack when coming from
                    // 29.
                    GameEngine.saveState();
                    nextState = 20;
                    break;

                case 37:
                    // Copies the offer address into exitUrl, then moves to 39, which clears the
                    // stack.
                    GameEngine.exitUrl = upsellUrl;
                    nextState = 39;
                    break;

                default:
                    break;
            }
        }
        if (nextState != 0) {
            runState(nextState);
        }
    }

    /**
     * Draws the frame: the state's own scene or GameController's, then the menu, then any text
     * screen or score table, then popups last so they sit on top.
     */
    public static void paint(Graphics g) {
        if (currentState < 100) {
            switch (currentState) {
                case 2:
                case 3:
                case 5:
                    ClipStack.resetClip(g);
                    ClipStack.clearScreen(g);
                    g.setColor(0xffffff);
                    g.drawString("...", GameEngine.halfWidth, GameEngine.bufferHeight / 2, Graphics.HCENTER | Graphics.TOP);
                    break;

                // firstPaint is kept set in these states each frame. Nothing is drawn until
                // activeSprite exists.
                case 9:
                case 10:
                case 11:
                    GameEngine.firstPaint = true;
                    if (activeSprite != null) {
                        activeSprite.draw(g, drawX, drawY);
                    }
                    break;

                case 12:
                    GameEngine.firstPaint = true;
                    currentSprite.draw(g, boardX, boardY);
                    break;

                case 13:
                    {
                        GameEngine.firstPaint = true;
                        g.setColor(0);
                        currentSprite.draw(g, boardX, boardY);
                        // number of lines drawn in each of the 10 bands grows with animTime
                        int linesPerBand = (currentSprite.getHeight() * animTime << 2) / 1000 / 10 / 3 + 1;
                        for (int i = 0; i < 10; i++) {
                            int width = currentSprite.getWidth();
                            int bandY = drawY + currentSprite.getHeight() * i / 10;
                            for (int j = 0; j < linesPerBand; j++) {
                                g.drawLine(drawX, bandY + j, drawX + width, bandY + j);
                            }
                        }
                        break;
                    }

                case 14:
                    MenuScreen.renderIntro(g);
                    // Repeats the splash image across the width plus one extra tile, at seven
                    // eighths of the screen height.
                    for (int i = 0; i < GameEngine.screenWidth + MenuScreen.splashImage.getWidth(); i += MenuScreen.splashImage.getWidth()) {
                        MenuScreen.splashImage.draw(g, i, GameEngine.bufferHeight * 7 / 8);
                    }
                    // The hint shows during the first 500 ms of each second. At timerTicks 1250 it
                    // is drawn; at 1700 it is not.
                    if (timerTicks % 1000 < 500) {
                        font.drawString(g, hintText, (GameEngine.screenWidth >> 1), GameEngine.bufferHeight * 7 / 8 + MenuScreen.splashImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;

                case 15:
                    // White background with the first intro frame centred and the two title lines
                    // stacked at the bottom.
                    g.setColor(0xffffff);
                    g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.bufferHeight);
                    activeSprite.draw(g, (GameEngine.screenWidth >> 1), (GameEngine.bufferHeight >> 1), Graphics.HCENTER | Graphics.VCENTER, 0);
                    titleFont.drawString(g, titleText, (GameEngine.screenWidth >> 1), GameEngine.bufferHeight - titleFont.getHeight() - 2, Graphics.HCENTER | Graphics.BOTTOM);
                    titleFont.drawString(g, subtitleText, (GameEngine.screenWidth >> 1), GameEngine.bufferHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
                    break;

                case 17:
                    MenuScreen.renderIntro(g);
                    break;

                case 26:
                    GameController.render(g);
                    break;

                default:
                    break;
            }
        } else {
            GameController.render(g);
        }
        // Menus are drawn over the state's scene.
        MenuScreen.render(g);

        if (TextScreen.visible) {
            MenuScreen.renderIntro(g);
            int y = TextScreen.top;
            int centerX = TextScreen.width >> 1;
            int lineHeight = TextScreen.font.getHeight();
            // Text lines are clipped to the text area so partly visible lines do not spill out.
            g.setClip(0, TextScreen.top, TextScreen.width, TextScreen.height);
            if (TextScreen.scrollPos != 0) {
                Layout.upArrow.draw(g, centerX, y, Graphics.HCENTER | Graphics.TOP, 0);
                TextScreen.upArrowY = y;
            }
            y += Layout.margin;
            // Row 0 holds the characters; rows 1 and 2 hold each line's start and length, stored
            // as chars and used as ints.
            char[] chars = TextScreen.textData[ 0 ];
            char[] starts = TextScreen.textData[ 1 ];
            char[] lengths = TextScreen.textData[ 2 ];
            for (int i = TextScreen.scrollPos; i < TextScreen.scrollPos + TextScreen.visibleLines; i++) {
                TextScreen.font.drawChars(g, chars, starts[ i ], lengths[ i ], centerX, y, 0, TextScreen.top, TextScreen.width, TextScreen.height, Graphics.HCENTER | Graphics.TOP);
                y += lineHeight;
            }
            // The down arrow appears only when lines remain below the last visible one, and its y
            // is kept for update's hit test.
            if (TextScreen.visibleLines < TextScreen.lineCount && TextScreen.scrollPos + TextScreen.visibleLines != TextScreen.lineCount) {
                Layout.downArrow.draw(g, centerX, y, Graphics.HCENTER | Graphics.TOP, 0);
                TextScreen.downArrowY = y;
            }
        }
        if (ScoreTable.visible) {
            int y = 0;
            int centerX = ScoreTable.width >> 1;
            int rowHeight = ScoreTable.font.getHeight();
            ClipStack.resetClip(g);
            ClipStack.clearScreen(g);
            if (ScoreTable.visibleRows == ScoreTable.count) {
                // Centres the rows when all fit. Example: height 300, margin 10, ten rows of
                // height 15 give (280 - 9 * 20) >> 1 = 50 pixels of top offset.
                y += (ScoreTable.height - (Layout.margin + Layout.margin) - (ScoreTable.visibleRows - 1) * (rowHeight + 5)) >> 1;
            }
            if (ScoreTable.scrollPos != 0) {
                Layout.upArrow.draw(g, centerX, y, Graphics.HCENTER | Graphics.TOP, 0);
            }
            y += Layout.margin;
            for (int i = ScoreTable.scrollPos; i < ScoreTable.scrollPos + ScoreTable.visibleRows; i++) {
                ScoreTable.font.drawString(g, ScoreTable.names[ i ], ScoreTable.left, y, Graphics.TOP | Graphics.LEFT);
                ScoreTable.font.drawString(g, ScoreTable.scores[ i ] + "", ScoreTable.width, y, Graphics.TOP | Graphics.RIGHT);
                y += rowHeight;
                // Rows are 5 pixels apart, with no gap after the last visible row.
                if (i != ScoreTable.scrollPos + ScoreTable.visibleRows - 1) {
                    y += 5;
                }
            }
            if (ScoreTable.visibleRows < ScoreTable.count && ScoreTable.scrollPos + ScoreTable.visibleRows != ScoreTable.count) {
                Layout.downArrow.draw(g, centerX, y, Graphics.HCENTER | Graphics.TOP, 0);
            }
        }
        Popup.paint(g);
    }

    /**
     * Packs the current state into the low 16 bits and the menu cursor into the high bits.
     * Example: state 18 with item 2 selected stores 18 | (2 << 16) = 131090.
     */
    private static void pushState() {
        // state in the low 16 bits, selected menu index in the high bits
        stateStack[ stackDepth++ ] = currentState | (MenuScreen.getSelected() << 16);
    }

    /**
     * Loads the listed resources, then builds one sprite per frame id into spriteFrames.
     * loadedCount counts the frames finished so far, and loadingBatch is held true for the length
     * of the loop.
     */
    public static void loadResources() {
        MathUtil.sleep(20L);
        int[] sprites = Resources.getIntArray(622789264);
        int[] frames = Resources.getIntArray(622789259);
        loadedCount = 0;
        Resources.load(sprites);
        Resources.loadingBatch = true;
        spriteFrames = new Sprite[ frames.length ];
        for (int i = 0; i < frames.length; i++) {
            spriteFrames[ i ] = new Sprite(ResourceLoader.loadResource(frames[ i ]));
            loadedCount++;
        }
        Resources.loadingBatch = false;
        GameEngine.saveName = Resources.getString(570360508);
    }

    /**
     * Builds the settings list: a sound line unless noSound, a music line while
     * GameEngine.soundEnabled is false, and the reset item only when showSettingsItem is true.
     * Each toggle line is its label plus an on or off word.
     */
    private static void updateSettingsMenu() {
        Vector items = new Vector(4);
        if (!GameEngine.noSound) {
            items.addElement(Resources.getString(570360534) + " " + (SoundPlayer.soundEnabled ? Resources.getString(570360538) : Resources.getString(570360511)));
        }
        if (!GameEngine.soundEnabled) {
            items.addElement(Resources.getString(570360523) + " " + (SoundPlayer.musicEnabled ? Resources.getString(570360538) : Resources.getString(570360511)));
        }
        if (showSettingsItem) {
            items.addElement(Resources.getString(570360510));
        }
        settingsItems = StringUtil.toStringArray(items);
    }

    /**
     * Does nothing when sound is unavailable, switched off, or the id is 0. Otherwise it remembers
     * the id and loop flag for resumeSound before playing.
     */
    public static void playSound(int id, boolean loop) {
        if (GameEngine.noSound) {
            return;
        }
        if (!SoundPlayer.soundEnabled || id == 0) {
            return;
        }
        pendingSound = id;
        pendingLoop = loop;
        SoundPlayer.play(id, loop);
    }

    /**
     * Forgets the remembered sound, so a later resumeSound has nothing to restart.
     */
    public static void stopSound() {
        if (GameEngine.noSound) {
            return;
        }
        pendingSound = 0;
        pendingLoop = false;
        SoundPlayer.stopAll();
    }

    /**
     * Pauses only when a remembered sound exists, and keeps it for resumeSound.
     */
    public static void pauseSound() {
        if (GameEngine.noSound) {
            return;
        }
        if (!SoundPlayer.soundEnabled || pendingSound == 0) {
            return;
        }
        soundPaused = true;
        SoundPlayer.stopAll();
    }

    /**
     * Restarts only a looping sound after a pause; a one-shot sound is not replayed.
     */
    public static void resumeSound() {
        if (GameEngine.noSound) {
            return;
        }
        if (soundPaused) {
            soundPaused = false;
            if (pendingLoop) {
                playSound(pendingSound, pendingLoop);
            }
        }
    }
}
