/*
 * Holds a five-slot high-score table in shared static arrays; load and save use the same binary
 * layout (a version int, then a UTF name and an int score per slot), and resetDefaults refills it.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class HighScores {

	public static int[] scores = new int[5];
	public static String[] names = new String[5];

	public static String playerName;

	private static int formatVersion = 0;

	public static void load( DataInputStream stream ) throws IOException {
		// The version is kept so that save writes back the value that was read.
		formatVersion = stream.readInt();

		for (int i = 0; i < 5; i++) {
			names[i] = stream.readUTF();
			scores[i] = stream.readInt();
		}
	}

	public static void save(DataOutputStream stream) throws IOException {
		stream.writeInt(formatVersion);

		for (int i = 0; i < 5; i++) {
			stream.writeUTF(names[i]);
			stream.writeInt(scores[i]);
		}
	}

	public static void resetDefaults() {
		for (int i = 0; i < 5; i++) {
			// Scores fall by slot: slot 0 gets 50 and slot 4 gets 10.
			scores[i] = (5 - i) * 10;
			names[i] = playerName + " " + ( i + 1 );
		}
	}

}
