/**
 * Returns a copy of first, sized to first, with second's bytes overwritten starting at index 41.
 */
public final class ByteArrayMerger {
   public static byte[] merge(byte[] first, byte[] second) {
      byte[] result = new byte[first.length];
      System.arraycopy(first, 0, result, 0, first.length);
      System.arraycopy(second, 0, result, 41, second.length);
      return result;
   }
}
