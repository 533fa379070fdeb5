/**
 * The high-score table's state, set by ScreenController state 20 and read by its paint and update.
 */
public final class ScoreTable {

    public static boolean visible;
    public static String[] names;
    public static int[] scores;
    public static TextFont font;
    public static int left;
    public static int width;
    public static int height;
    public static int count;
    public static int visibleRows;
    public static int scrollPos;
    public static int dragY;
    public static boolean dragging;
}
