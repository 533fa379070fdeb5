import javax.microedition.lcdui.Graphics;

/** The level: only the members its callers use, until its own issue lands. */
public final class GameLevel {

    public Bounds scene;
    public Player player;
    public int mode, stageMode, bonusIndex, panelIndex, selectedSlot, lineCount, visibleLines, lineOffset;
    public int fadeLevel, elapsedMs, coins, layoutX, layoutY, scrollX, scrollY, pageId, section, titleScrollX, titleWidth;
    public ArrowSprite itemSprite, cursorIcon, headerIcon, headerBar, headerAlt, selectSprite, arrowHover, arrowIdle;
    public ArrowSprite stampSprite, backdrop, timerIcon, cardView;
    public ArrowSprite[] slotSprites, slotDigits, slotIcons, panelFrames;
    public Animation emblemAnim, footerAnim;
    public TextFont fontRenderer;
    public String currentText, message, pendingMessage;
    public char[][] wrappedLines;
    public int[] slotLimits, slotValues, fadeBuffer;
    public boolean isYes, showPanel, showFooter, active;

    public void init() { }
    public void update(int ms) { }
    public void render(Graphics g) { }
    public void drawOverlay(Graphics g) { }
    public void renderOverlay(Graphics g) { }
    public void reset() { }
    public void start() { }
    public void handleInput(int ms) { }
    public void open(int pageId) { }
    public void close() { }
    public boolean isClosed() { return true; }
    public void setFadeColor(int color) { }
}
