/*
 * Builds the level from one int array, runs its timed sections and the paged text box that opens
 * each one, and tracks coins and three upgrade values. init parses the scene layers, the player's
 * inventory and the upgrade limits, then restores the section, coins and upgrades from record slot
 * 1 and opens that section's page. While a page is open, isClosed takes the keys and update does
 * not advance play time. Otherwise update moves the slot selection, runs the upgrade panel and
 * counts coins; at each section's end it opens the next page or finishes the level. saveProgress
 * writes the same five ints that init reads back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The level: a few sections of fixed time, each opened by its page; a coin for each second played,
 * spent on three upgrades in the panel. GameController draws its scene and HUD.
 *
 * Its data is the int array 0x05000600: tile image id, scroll speed (px/s), layer count, then each
 * layer's flags (0 tiles, 1 objects; an object layer then has its object count, for each object its
 * animation record, sequence, x and y, then the draw order), focusIndex; the player's cells, four
 * slot flags (0/1), selected slot, ten slot items, the count of each item; mode, stageMode,
 * bonusIndex; the three upgrades' limits.
 */
public final class GameLevel {

    /**
     * The level lasts SECTIONS * SECTION_MS of play, which is 60000 ms.
     */
    private static final int SECTIONS = 3;
    private static final int SECTION_MS = 20000;

    public Scene scene;
    public Player player;
    public int mode, stageMode, bonusIndex, panelIndex, selectedSlot, lineCount, visibleLines, lineOffset;
    public int fadeLevel, elapsedMs, coins, layoutX, layoutY, scrollX, scrollY, pageId, section, titleScrollX, titleWidth;
    public Sprite itemSprite, cursorIcon, headerIcon, headerBar, headerAlt, selectSprite, arrowHover, arrowIdle;
    public Sprite stampSprite, backdrop, timerIcon, cardView;
    public Sprite[] slotSprites, slotDigits, slotIcons, panelFrames;
    public Animation emblemAnim, footerAnim;
    public TextFont fontRenderer;
    public String currentText, message, pendingMessage;
    public char[][] wrappedLines;
    public int[] slotLimits, slotValues, fadeBuffer;
    public boolean isYes, showPanel, showFooter, active;
    private int speed;

    public void init() {
        int[] data = Resources.getIntArray(83887616);
        int at = 0;
        scene = new Scene();
        scene.image = Resources.loadImage(data[at++]);
        scene.wrapWidth = scene.image.getWidth();
        scene.wrapHeight = scene.image.getHeight();
        scene.width = GameEngine.screenWidth;
        scene.height = GameEngine.bufferHeight;
        speed = data[at++];
        scene.layerCount = data[at++];
        scene.layerFlags = new int[scene.layerCount];
        scene.objectCounts = new int[scene.layerCount];
        scene.objectOrder = new int[scene.layerCount][];
        scene.objects = new GameObject[scene.layerCount][];
        for (int i = 0; i < scene.layerCount; i++) {
            // Only a layer flagged 1 carries object data; a tile layer keeps null objects and
            // objectOrder and a count of 0, so update's object loop skips it.
            if ((scene.layerFlags[i] = data[at++]) == 1) {
                int count = scene.objectCounts[i] = data[at++];
                scene.objects[i] = new GameObject[count];
                // Each object takes four ints (animation record, sequence, x, y); the draw order
                // of count ints follows the last object.
                for (int n = 0; n < count; n++, at += 4) {
                    (scene.objects[i][n] = new GameObject()).setAnimation(data[at], data[at + 1], 0, 0);
                    scene.objects[i][n].setPosition(data[at + 2], data[at + 3]);
                }
                System.arraycopy(data, at, scene.objectOrder[i] = new int[count], 0, count);
                at += count;
            }
        }
        scene.focusIndex = data[at++];

        player = new Player();
        player.cellCount = data[at++];
        player.slotActive = new boolean[4];
        for (int i = 0; i < 4; i++) {
            player.slotActive[i] = data[at++] != 0;
        }
        player.selectedIndex = panelIndex = data[at++];
        System.arraycopy(data, at, player.slotItems = new int[10], 0, 10);
        at += 10;
        System.arraycopy(data, at, player.slotCounts = new int[3], 0, 3);
        at += 3;
        mode = data[at++];
        stageMode = data[at++];
        bonusIndex = data[at++];
        System.arraycopy(data, at, slotLimits = new int[3], 0, 3);
        slotValues = new int[3];

        itemSprite = AnimationStore.image(33555972);
        cursorIcon = AnimationStore.image(33555973);
        headerIcon = AnimationStore.image(33555974);
        headerBar = AnimationStore.image(33555975);
        selectSprite = AnimationStore.image(33555976);
        arrowHover = AnimationStore.image(33555977);
        arrowIdle = AnimationStore.image(33555978);
        stampSprite = AnimationStore.image(33555979);
        backdrop = AnimationStore.image(33555980);
        timerIcon = AnimationStore.image(33555981);
        slotSprites = frames(33555982, 4);
        slotDigits = frames(33555983, 9);
        slotIcons = frames(33555984, 3);
        panelFrames = frames(33555985, 5);
        fontRenderer = new TextFont(144118160243557079L);
        emblemAnim = new Animation(1538, 0);
        footerAnim = new Animation(1539, 0);
        fadeBuffer = new int[GameEngine.screenWidth];
        // The fade level is kept shifted left by 10 and drops by ms << 8 each update, so it
        // reaches 0 after 255 * 4 = 1020 ms of updates.
        fadeLevel = 255 << 10;
        GameObject.world = this;
        GameObject.camera = scene;

        if (RecordStoreHelper.slotExists(1)) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(RecordStoreHelper.readSlot(1, 1)));
            try {
                section = in.readInt();
                coins = in.readInt();
                for (int i = 0; i < 3; i++) {
                    slotValues[i] = in.readInt();
                }
            } catch (IOException e) {
                // a short record restores what it holds
            }
            // Play resumes at the start of the saved section, since only the section number is
            // stored, not the time within it.
            elapsedMs = section * SECTION_MS;
        }
        // Each section's page id is the first page's id plus the section number.
        open(570360069 + section);
    }

    /** The square frames of a strip image. */
    private static Sprite[] frames(int id, int count) {
        Sprite strip = AnimationStore.image(id);
        Sprite[] frames = new Sprite[count];
        for (int i = 0; i < count; i++) {
            // Frame i is the height-square region starting at i * height: in a 16 px high strip,
            // frame 2 starts at x 32.
            frames[i] = new Sprite(strip, i * strip.getHeight(), strip.getHeight(), strip.getHeight());
        }
        return frames;
    }

    public void update(int ms) {
        fadeLevel = Math.max(0, fadeLevel - (ms << 8));
        // The scroll follows play time, not frames: at speed 30 and 5000 ms it is 150 px, which
        // wraps to 22 in a 128 px wide image.
        scrollX = scene.x = scene.scrollX = elapsedMs * speed / 1000 % scene.wrapWidth;
        for (int i = 0; i < scene.layerCount; i++) {
            for (int n = 0; n < scene.objectCounts[i]; n++) {
                scene.objects[i][n].advanceFrame(ms);
                scene.objects[i][n].refreshVisibility();
            }
        }
        // The object animations above run even while a page is open; everything below, including
        // the play clock, waits until it closes.
        if (!isClosed()) {
            return;
        }
        if (showPanel) {
            if (SoftKeys.wasPressed(64)) {
                // Adding 2 mod 3 steps back one, so slot 0 goes to 2.
                selectedSlot = (selectedSlot + 2) % 3;
            } else if (SoftKeys.wasPressed(32)) {
                selectedSlot = (selectedSlot + 1) % 3;
            }
            if (SoftKeys.wasPressed(256)) {
                isYes = true;
            } else if (SoftKeys.wasPressed(128)) {
                isYes = false;
            }
            if (SoftKeys.wasPressed(16)) {
                // A purchase needs Yes, room below that upgrade's limit and at least one coin;
                // FIRE closes the panel whether or not it buys.
                if (isYes && slotValues[selectedSlot] < slotLimits[selectedSlot] && coins > 0) {
                    slotValues[selectedSlot]++;
                    coins--;
                }
                showPanel = false;
            }
            return;
        }
        // A step of 3 mod 4 is one back; the do-while skips inactive slots and needs at least one
        // active slot to end.
        int step = SoftKeys.wasPressed(64) ? 3 : SoftKeys.wasPressed(32) ? 1 : 0;
        if (step != 0) {
            int slot = player.selectedIndex;
            do {
                slot = (slot + step) % 4;
            } while (!player.slotActive[slot]);
            player.selectedIndex = panelIndex = slot;
        }
        // FIRE opens the panel, which takes over the input from the next update on.
        showPanel = SoftKeys.wasPressed(16);

        elapsedMs += ms;
        // Adds one coin for each whole second crossed in this update: going from 950 ms to 1050 ms
        // gives 1 - 0 = 1 coin.
        coins += elapsedMs / 1000 - (elapsedMs - ms) / 1000;
        // Section s ends at (s + 1) * 20000 ms; if another section remains, its page opens and the
        // game switches to state 103.
        if (elapsedMs >= (section + 1) * SECTION_MS) {
            if (++section < SECTIONS) {
                open(570360069 + section);
                GameController.changeState(103);
                return;
            }
            // The five scores are kept in descending order and a score above the lowest is
            // insertion-sorted in: with 50, 40, 30, 20, 10 and 35 coins, 20 and 30 shift down and
            // 35 lands at index 2.
            if (coins > HighScores.scores[4]) {
                int i = 4;
                for (; i > 0 && coins > HighScores.scores[i - 1]; i--) {
                    HighScores.scores[i] = HighScores.scores[i - 1];
                    HighScores.names[i] = HighScores.names[i - 1];
                }
                HighScores.scores[i] = coins;
                HighScores.names[i] = GameEngine.saveName;
            }
            // A finished level drops its Continue record before the ending is chosen.
            RecordStoreHelper.deleteSlot(1);
            // Only with all three upgrades at their limits is the state saved and the ending
            // shown.
            if (slotValues[0] == slotLimits[0] && slotValues[1] == slotLimits[1] && slotValues[2] == slotLimits[2]) {
                GameEngine.saveState();
                GameController.changeState(104);
            } else {
                ScreenController.runState(29);
            }
        }
    }

    /** The message line. */
    public void render(Graphics g) {
        if (message != null) {
            fontRenderer.drawString(g, message, GameEngine.screenWidth >> 1, GameEngine.bufferHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }

    /** The open page's scroll arrows. */
    public void drawOverlay(Graphics g) {
        if (showFooter) {
            footerAnim.computeRect(0);
            int x = GameEngine.screenWidth >> 1, y = (GameEngine.bufferHeight >> 1) + Animation.rect[1];
            if (scrollY > 0) {
                Layout.upArrow.draw(g, x, y, Graphics.HCENTER | Graphics.TOP, 0);
            }
            // The down arrow shows while part of the page lies below the box, the up arrow while
            // it is scrolled away from the top.
            if (scrollY < cardView.getHeight() - Animation.rect[3]) {
                Layout.downArrow.draw(g, x, y + Animation.rect[3], Graphics.HCENTER | Graphics.BOTTOM, 0);
            }
        }
    }

    /** The ending (state 104): the text scrolls by, then the message. */
    public void renderEnding(Graphics g) {
        ClipStack.resetClip(g);
        ClipStack.clearScreen(g);
        // The text's left edge starts at the right screen edge and moves left as titleScrollX
        // grows.
        fontRenderer.drawString(g, currentText, GameEngine.screenWidth - titleScrollX, GameEngine.bufferHeight >> 1, Graphics.LEFT | Graphics.VCENTER);
        render(g);
    }

    /** Leaving a level that has not ended: its progress goes to record slot 1 (Continue). */
    public void saveProgress() {
        // Once all sections have passed there is nothing to continue, so nothing is written.
        if (section < SECTIONS) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            try {
                out.writeInt(section);
                out.writeInt(coins);
                for (int i = 0; i < 3; i++) {
                    out.writeInt(slotValues[i]);
                }
            } catch (IOException e) {
                // a byte array does not fail
            }
            // Five ints, 20 bytes, in the order init reads them.
            RecordStoreHelper.writeSlot(1, 1, bytes.toByteArray());
        }
    }

    public void startEnding() {
        currentText = Resources.getString(570360479);
        titleWidth = fontRenderer.getStringWidth(currentText);
        titleScrollX = 0;
        message = null;
    }

    /** State 103: back to play once the popup has closed itself. */
    public void handleInput(int ms) {
        if (!Popup.visible) {
            GameController.changeState(101);
        }
    }

    /** Opens a page in the footer box: its text drawn into cardView. */
    public void open(int pageId) {
        footerAnim.computeRect(0);
        int w = Animation.rect[2], h = Animation.rect[3], lineHeight = fontRenderer.getHeight();
        // Wrapped to the footer rect's width; lines[1] has one entry per line.
        char[][] lines = fontRenderer.wrap(Resources.getString(pageId), w);
        // The image is at least the box's height and grows to hold every line, so the scroll range
        // is never negative: 12 lines of 10 px in an 80 px box give 120 px and a range of 40.
        Image image = Image.createImage(w, Math.max(h, lines[1].length * lineHeight));
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, w, image.getHeight());
        for (int i = 0; i < lines[1].length; i++) {
            fontRenderer.drawChars(g, lines[0], lines[1][i], lines[2][i], 0, i * lineHeight, 0, 0, w, image.getHeight(), Graphics.LEFT | Graphics.TOP);
        }
        cardView = new Sprite(image);
        layoutX = (GameEngine.screenWidth >> 1) + Animation.rect[0];
        layoutY = (GameEngine.bufferHeight >> 1) + Animation.rect[1];
        scrollY = 0;
        this.pageId = pageId;
        message = Resources.getString(570360531);
        showFooter = active = true;
    }

    public void close() {
        showFooter = active = false;
        message = null;
    }

    /** Each frame while a page is open: UP/DOWN scroll it, FIRE or a touch closes it. */
    public boolean isClosed() {
        if (!active) {
            return true;
        }
        // Refreshes rect before its height bounds the scroll below.
        footerAnim.computeRect(0);
        if (SoftKeys.wasPressed(256)) {
            // UP and DOWN scroll by one line height, clamped between 0 and the part of the page
            // that does not fit the box.
            scrollY = Math.max(0, scrollY - fontRenderer.getHeight());
        } else if (SoftKeys.wasPressed(128)) {
            scrollY = Math.min(scrollY + fontRenderer.getHeight(), cardView.getHeight() - Animation.rect[3]);
        }
        // The page's draw position moves up by the scroll.
        layoutY = (GameEngine.bufferHeight >> 1) + Animation.rect[1] - scrollY;
        if (SoftKeys.wasPressed(16) || PointerState.justPressed) {
            close();
        }
        // Returns false for this frame even when the page has just closed, so update resumes on
        // the next frame.
        return false;
    }

    public void setFadeColor(int color) {
        for (int i = 0; i < fadeBuffer.length; i++) {
            fadeBuffer[i] = color;
        }
    }
}
