/**
 * The scroll arrows and borders shared by the menus and text screens, and the overlays' reset.
 */
public final class Layout {

    public static int margin;
    public static ArrowSprite upArrow;
    public static ArrowSprite downArrow;
    public static ArrowSprite topBorder;
    public static ArrowSprite bottomBorder;

    public static void init() {
        upArrow = new ArrowSprite(Resources.loadImage(33555200));
        downArrow = new ArrowSprite(Resources.loadImage(33555201));
        topBorder = new ArrowSprite(Resources.loadImage(33555202));
        bottomBorder = new ArrowSprite(Resources.loadImage(33555203));
        margin = upArrow.getHeight();
    }

    public static boolean contains(int px, int py, int x, int y, int w, int h) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    /** Hides every overlay. */
    public static void reset() {
        MenuScreen.menuActive = false;
        TextScreen.visible = false;
        ScoreTable.visible = false;
        Popup.visible = false;
    }
}
