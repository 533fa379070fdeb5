/*
 * Small static helpers: a time-seeded random range, a binary search over a sorted int table, and a
 * sleep that ignores interruption.
 */
import java.util.Random;

public final class MathUtil {

    private static Random random = new Random(System.currentTimeMillis());

    public static int randomBetween(int min, int max) {
        if (min == max) {
            return min;
        }
        int range = max - min;
        // Drops the sign bit, then divides into range-sized buckets, giving min to max-1. For min
        // 3 and max 7, the range is 4 and the divisor is 536870912, so results run from 3 to 6.
        return min + (random.nextInt() >>> 1) / ((Integer.MAX_VALUE / range) + 1);
    }

    /**
     * Searches indices 0 to maxIndex, or the whole table when maxIndex is negative, and returns
     * the index of an exact match or -1. With {2,5,9} and 9, mid 1 holds 5, so start becomes 2 and
     * index 2 is returned.
     */
    public static int searchIndex(int[] sortedTable, int value, int reserved, int maxIndex) {
        if (maxIndex < 0) {
            maxIndex = sortedTable.length - 1;
        }
        int start = 0;
        int end = maxIndex;
        while (start <= end) {
            int mid = (start + end) >> 1;
            int divisor = sortedTable[mid];
            if (value < divisor) {
                end = mid - 1;
            } else if (value <= divisor) {
                return mid;
            } else {
                start = mid + 1;
            }
        }
        return -1;
    }

    public static void sleep(long millis) {
        try {
            // Any exception, interruption included, is ignored, so callers just see a possibly
            // shorter delay.
            Thread.sleep(millis);
        } catch (Exception ignored) {
        }
    }
	

}
