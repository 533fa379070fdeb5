/*
 * Reads fixed-length byte blocks from a stream and writes shorts into byte arrays, high byte
 * first.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class ByteIo {
   public static byte[] readBytes(DataInputStream stream, int length) throws IOException {
      byte[] bytes = new byte[length];
      // readFully throws EOFException if the stream ends before length bytes arrive.
      stream.readFully(bytes);
      return bytes;
   }
   
   public static short putShort(byte[] bytes, int offset, short value) {
      // For 0x1234, offset gets 0x12 and offset + 1 gets 0x34.
      bytes[offset] = (byte)(value >> 8);
      bytes[offset + 1] = (byte)(value);
      return value;
   }
}
