/**
 * The scrolling text screen: ScreenController paints and scrolls it from these fields.
 */
public final class TextScreen {

    public static boolean visible;
    public static TextFont font;
    public static int top;
    public static int width;
    public static int height;
    /**
     * Holds what wrap returns: the whole text as chars, then each line's start and each line's
     * length, both stored as chars.
     */
    public static char[][] textData;
    public static int lineCount;
    public static int visibleLines;
    public static int scrollPos;
    public static int upArrowY;
    public static int downArrowY;
    public static int dragY;
    public static boolean dragging;

    /**
     * Resets the layout before Layout.margin is read, then wraps to the width less a margin on
     * each side. visibleLines is the count of whole lines that fit the inner height, capped at
     * lineCount; for example, a 100 height, an 8 margin and a 12-pixel font give (100 - 16) / 12 =
     * 7.
     */
    public static void show(String text, TextFont font, int top, int width, int height) {
        Layout.reset();
        TextScreen.font = font;
        TextScreen.top = top;
        TextScreen.width = width;
        TextScreen.height = height;
        textData = font.wrap(text, width - (Layout.margin << 1));
        lineCount = textData[1].length;
        visibleLines = Math.min((height - (Layout.margin << 1)) / font.getHeight(), lineCount);
        scrollPos = 0;
        upArrowY = -height;
        downArrowY = -height;
        dragging = false;
        visible = true;
    }
}
