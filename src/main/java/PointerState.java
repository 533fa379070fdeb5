/*
 * Buffers pointer events and applies them once per frame. onPress, onRelease and onMove only store
 * a target position and pending flags. update, called from gameLoop under the midlet lock, latches
 * them into justPressed, justReleased, isHeld and the cursor. When something changed, it walks the
 * region arrays in listeners from last to first, holding or releasing soft key 0 and dispatching
 * press and release events for a hit region, and handled lets at most one region claim an update.
 */
import java.util.Vector;

public final class PointerState {

    public static int cursorX;
    public static int cursorY;

    private static int targetX;
    private static int targetY;

    public static boolean justPressed;
    public static boolean justReleased;
    public static boolean isHeld;

    private static boolean pressPending;
    private static boolean releasePending;
    private static boolean down;

    /**
     * Grows one slot at a time; each element is an Object[] of regions.
     */
    private static Vector listeners;

    static {
        listeners = new Vector(0, 1);
    }

    public static final void onPress(int x, int y) {
        targetX = x;
        targetY = y;
        down = true;
        pressPending = true;
    }

    public static final void onRelease(int x, int y) {
        targetX = x;
        targetY = y;
        down = false;
        releasePending = true;
    }

    public static final void onMove(int x, int y) {
        targetX = x;
        targetY = y;
    }

    public static final void update() {
        // The pending flags are copied every frame and cleared once consumed, so justPressed and
        // justReleased each stay true for exactly one update.
        justPressed = pressPending;
        justReleased = releasePending;

        if (justPressed || justReleased
                || cursorX != targetX || cursorY != targetY) {

            pressPending = false;
            releasePending = false;
            cursorX = targetX;
            cursorY = targetY;

            isHeld = down;
            boolean handled = false;

            // Later-registered listeners, and later regions within each, are checked first.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                Object[] regions = (Object[]) listeners.elementAt(i);

                for (int j = regions.length - 1; j >= 0; j--) {
                    // the hit area is empty, so no region is ever hit
                    boolean inside = !handled
                            && cursorX >= 0 && cursorX < 0
                            && cursorY >= 0 && cursorY < 0;
                    if (inside) {
                        handled = true;
                    }

                    // Key 0 is held while a hit region is pressed; otherwise, if it is still
                    // marked held, it is released.
                    boolean holding = inside && isHeld;
                    if (holding) {
                        SoftKeys.holdKey(0);
                    } else if (SoftKeys.isHeld(0)) {
                        SoftKeys.releaseKey(0);
                    }

                    if (justPressed && inside) {
                        KeyEvents.dispatch(0);
                    }

                    if (justReleased && inside) {
                        KeyEvents.dispatch(1);
                    }
                }
            }
        }
    }
}
