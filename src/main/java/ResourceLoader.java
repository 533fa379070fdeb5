/**
 * Loads a resource's bytes by id; ids matching the mask checks are built from two table entries,
 * the first loaded recursively and the second merged in when present.
 */
public final class ResourceLoader {

    public static byte[] loadResource(int resourceId) {
        if ((resourceId & 0x1F000000) == 0x06000000) {
            int baseIndex = resourceId & 0x7FFF;
            // For 0x06000003, baseIndex is 3, so table[3] and table[5] supply the two ids; a
            // missing second part leaves just the first.
            if ((resourceId & 0x00FF0000) == 0) {
                int first = Resources.resourceTable[baseIndex];
                int second = Resources.resourceTable[baseIndex + 2];
                byte[] data1 = loadResource(first);
                byte[] data2 = Resources.loadBytes(second);
                if (data2 == null) {
                    return data1;
                }
                return ByteArrayMerger.merge(data1, data2);
            }
        }
        return Resources.loadBytes(resourceId);
    }
	

}
