public final class KeyEvents {

    /** Hands a touch region's press (0) or release (1) to SoftKeys. */
    public static void dispatch(int event) {
        if (event == 0) {
            SoftKeys.addPending(0);
        } else {
            SoftKeys.releaseKey(0);
        }
    }
}
