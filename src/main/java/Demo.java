/**
 * The trial mode (Glu-Demo-Enabled): the demo intro (state 40), the offer (33) and the trial-over screen (34),
 * and the play time the trial allows, kept in record slot 2 so that a restart does not renew it.
 */
public final class Demo {

    /** The play time the trial allows, in ms. */
    static final int LIMIT = 120000;

    public static boolean started;
    public static String headerText, promptText, footerText, offerText, detailText;
    /** The play time used, and the time stored in slot 2 (kept up to a second ahead of it). */
    static int used, saved;

    public static void initialize() {
        started = false;
        used = 0;
        saved = 0;
    }

    public static void onStateLoaded() {
        byte[] data = RecordStoreHelper.readSlot(2, 1);
        if (data != null) {
            // Big-endian, the same order save writes. used starts from the stored value, so a
            // restart carries on the trial time.
            used = saved = (data[0] & 255) << 24 | (data[1] & 255) << 16 | (data[2] & 255) << 8 | data[3] & 255;
        }
    }

    static void save(int time) {
        saved = time;
        RecordStoreHelper.writeSlot(2, 1, new byte[] {(byte) (time >> 24), (byte) (time >> 16), (byte) (time >> 8), (byte) time});
    }

    public static int onStateChange(int state) {
        // Once the trial time is used up, states 28 and 40 become the trial-over screen.
        if ((state == 28 || state == 40) && used >= LIMIT) {
            state = 34;
        }
        String text;
        switch (state) {
            case 40:
                text = headerText + "\n\n" + promptText;
                break;
            case 33:
                text = detailText + "\n\n" + offerText;
                break;
            case 34:
                text = offerText + "\n\n" + footerText;
                break;
            default:
                return 0;
        }
        TextScreen.show(text, ScreenController.font, MenuScreen.titleOffset, GameEngine.screenWidth, GameEngine.bufferHeight - MenuScreen.titleOffset);
        SoftKeys.setLabels(3);
        GameEngine.firstPaint = true;
        return state;
    }

    public static int update(int ms) {
        int state = ScreenController.currentState;
        // Play time counts only in states 100 and up, and never in 102.
        if (state >= 100) {
            if (started && state != 102) {
                used += ms;
                if (used > saved) {
                    // Stores a second ahead, so the slot is rewritten about once a second rather
                    // than every frame. A restart then counts at most a second more than was
                    // played.
                    save(used + 1000);
                }
                if (used >= LIMIT) {
                    return 102;
                }
            }
            return 0;
        }
        if (SoftKeys.wasPressed(16) || SoftKeys.wasPressed(4194304)) {
            if (state == 40) {
                return 28;
            }
            if (state == 33 || state == 34) {
                return 35;
            }
        }
        return 0;
    }

    public static void start() {
        started = true;
    }
}
