/**
 * The scroll arrows and borders shared by the menus and text screens, and the overlays' reset.
 */
public final class Layout {

    public static int margin;
    public static Sprite upArrow;
    public static Sprite downArrow;
    public static Sprite topBorder;
    public static Sprite bottomBorder;

    public static void init() {
        upArrow = new Sprite(Resources.loadImage(33555200));
        downArrow = new Sprite(Resources.loadImage(33555201));
        topBorder = new Sprite(Resources.loadImage(33555202));
        bottomBorder = new Sprite(Resources.loadImage(33555203));
        // Text screens keep one arrow's height clear at top and bottom.
        margin = upArrow.getHeight();
    }

    public static boolean contains(int px, int py, int x, int y, int w, int h) {
        // Half-open: the right and bottom edges lie outside, and a zero width or height contains
        // nothing.
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    /** Hides every overlay. */
    public static void reset() {
        // Called by TextScreen.show, so only one overlay shows at a time.
        MenuScreen.menuActive = false;
        TextScreen.visible = false;
        ScoreTable.visible = false;
        Popup.visible = false;
    }
}
