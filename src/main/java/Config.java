/**
 * itemSpacing is not final, so its value can change at run time.
 */
public final class Config {

    /** Pixels between two menu items. */
    public static int itemSpacing = 8;
}
