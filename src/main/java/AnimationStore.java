import java.util.Hashtable;

/**
 * The animation store: each record is read once, and each frame image loaded once.
 * A record is the int array 0x05000000 | record:
 * the sequence count, then for each sequence its frame count and frames,
 * a frame being image id, duration (ms, 0 holds), x and y offset, rect count, then x y w h a rect.
 */
public final class AnimationStore {

    private static Hashtable records = new Hashtable();
    private static Hashtable images = new Hashtable();

    /**
     * Empties both caches; arrays and sprites already handed out stay with their holders.
     */
    public static void init() {
        records.clear();
        images.clear();
    }

    /**
     * One array per record, shared by every Animation of it, so a change to it shows in all of
     * them.
     */
    public static int[] load(int record, int unused) {
        Integer key = new Integer(record);
        int[] data = (int[]) records.get(key);
        if (data == null) {
            data = Resources.getIntArray(0x05000000 | record);
            records.put(key, data);
        }
        return data;
    }

    static Sprite image(int id) {
        Integer key = new Integer(id);
        Sprite sprite = (Sprite) images.get(key);
        if (sprite == null) {
            sprite = new Sprite(Resources.loadImage(id));
            images.put(key, sprite);
        }
        return sprite;
    }
}
