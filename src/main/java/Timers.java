/**
 * Keeps five countdown slots indexed by id: start arms one, and tick subtracts elapsed time and
 * reports firing, rearming by the reload amount when one is set.
 */
public final class Timers {

    private static boolean[] active = new boolean[5];
    private static int[] values = new int[5];
    private static int[] reloads = new int[5];

    public static boolean isActive() {
        return active[0];
    }

    public static void start(int id, int ticks) {
        reloads[id] = 0;
        values[id] = ticks;
        active[id] = true;
    }

    public static void startRepeating() {
        start(1, 250);
        // Set after start because start clears the reload.
        reloads[1] = 250;
    }

    public static boolean tick(int id, int elapsed) {
        boolean fired = false;
        if (active[id]) {
            values[id] -= elapsed;
            if (values[id] <= 0) {
                if (reloads[id] > 0) {
                    // Adding keeps the overshoot: value 250 and elapsed 260 give -10, then 240.
                    values[id] += reloads[id];
                } else {
                    active[id] = false;
                }
                fired = true;
            }
        }
        return fired;
    }
	

}
