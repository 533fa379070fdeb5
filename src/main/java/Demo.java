/** The trial mode: only the members its callers use, until its own issue lands. */
public final class Demo {

    public static boolean started;
    public static String headerText, promptText, footerText, offerText, detailText;

    public static void initialize() { }
    public static void onStateLoaded() { }
    public static int onStateChange(int state) { return 0; }
    public static int update(int ms) { return 0; }
    public static void start() { started = true; }
}
