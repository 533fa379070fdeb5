/*
 * Maps numeric ids to files in the jar and loads the index, one language's texts, images and
 * number arrays from them. loadIndex must run before setLocale or load(String), which match codes
 * against languageCodes. load(int[]) can keep byte resources in a cache; loadBytes reads the cache
 * first and the file otherwise. Texts are looked up by the low 16 bits of an id.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The game's resources by id: (id >> 24) & 0x1F is the type, the low 16 bits the index.
 * Each resource is a file named by its id in eight hex digits; texts come from the language file.
 */
public final class Resources {

    public static String[] languageNames;
    public static String[] languageCodes;
    public static int selectedLanguage = -1;
    public static int[] resourceTable;
    public static boolean paused;
    public static boolean loadingBatch;
    public static boolean testLocalisation;

    private static Hashtable texts = new Hashtable();
    private static Hashtable cache = new Hashtable();

    /** Reads the resource index: one "code=name" line a language, a blank line, then the resource table. */
    public static void loadIndex() {
        String[] lines = StringUtil.splitOn(readText("/index.txt"), '\n');
        Vector codes = new Vector(), names = new Vector();
        int i = 0;
        // Language lines run up to the first blank line; all later lines, joined with spaces, form
        // one list of numbers.
        for (; i < lines.length && lines[i].trim().length() > 0; i++) {
            int sep = lines[i].indexOf('=');
            codes.addElement(lines[i].substring(0, sep).trim());
            names.addElement(lines[i].substring(sep + 1).trim());
        }
        languageCodes = StringUtil.toStringArray(codes);
        languageNames = StringUtil.toStringArray(names);
        StringBuffer table = new StringBuffer();
        for (; i < lines.length; i++) {
            table.append(lines[i]).append(' ');
        }
        resourceTable = parseInts(table.toString());
    }

    /** Picks the language whose code is given and loads its texts; else none is selected. */
    public static void setLocale(String code) {
        // Reset first so that an unknown or null code leaves no language selected; load sets the
        // index on a match.
        selectedLanguage = -1;
        for (int i = 0; code != null && i < languageCodes.length; i++) {
            if (languageCodes[i].equals(code)) {
                load(code);
            }
        }
    }

    /** Loads the texts of one language: "index=text" lines, the index in hex. */
    public static void load(String code) {
        String[] lines = StringUtil.splitOn(readText("/" + code + ".txt"), '\n');
        texts.clear();
        for (int i = 0; i < lines.length; i++) {
            int sep = lines[i].indexOf('=');
            // Lines without '=' or that start with it are skipped.
            if (sep > 0) {
                // A backslash followed by n in a text becomes a line break.
                String text = StringUtil.replaceAll(lines[i].substring(sep + 1), "\\n", "\n");
                // A line "1a=Text" is stored under key 26, which getString finds for any id whose
                // low 16 bits are 0x1a.
                texts.put(new Integer(Integer.parseInt(lines[i].substring(0, sep).trim(), 16)), text);
            }
        }
        for (int i = 0; i < languageCodes.length; i++) {
            if (languageCodes[i].equals(code)) {
                selectedLanguage = i;
            }
        }
    }

    /** Caches the resources of a list. */
    public static void load(int[] ids) {
        for (int i = 0; i < ids.length; i++) {
            if (cache.get(new Integer(ids[i])) == null) {
                cache.put(new Integer(ids[i]), loadBytes(ids[i]));
            }
        }
    }

    public static void unload(int id) {
        cache.remove(new Integer(id));
    }

    public static void markLoaded(int id) {
        if (cache.get(new Integer(id)) == null) {
            // The empty array marks the id as done for load(int[]), yet loadBytes treats an empty
            // array as absent and reads the file.
            cache.put(new Integer(id), new byte[0]);
        }
    }

    public static String getString(int id) {
        String text = (String) texts.get(new Integer(id & 0xFFFF));
        // A missing text gives an empty string rather than null.
        return text == null ? "" : text;
    }

    public static Image loadImage(int id) {
        byte[] data = ResourceLoader.loadResource(id);
        return Image.createImage(data, 0, data.length);
    }

    public static int[] getIntArray(int id) {
        return parseInts(new String(loadBytes(id)));
    }

    public static InputStream openStream(int id) {
        return Resources.class.getResourceAsStream(fileName(id));
    }

    public static byte[] loadBytes(int id) {
        byte[] data = (byte[]) cache.get(new Integer(id));
        if (data != null && data.length > 0) {
            return data;
        }
        InputStream in = openStream(id);
        // Returns null when no file exists for the id.
        return in == null ? null : readAll(in);
    }

    private static String fileName(int id) {
        String hex = Integer.toHexString(id);
        // Pads to eight digits: id 0x0200ABCD gives 0200abcd, in lower case as toHexString writes
        // it.
        while (hex.length() < 8) {
            hex = "0" + hex;
        }
        // Bits 24 to 28 choose the extension; types other than 2, 5 and 11 read .bin.
        switch ((id >> 24) & 0x1F) {
            case 2:  return "/" + hex + ".png";
            case 5:  return "/" + hex + ".txt";
            case 11: return "/" + hex + ".mid";
            default: return "/" + hex + ".bin";
        }
    }

    /** Whitespace-separated numbers, decimal or 0x hex. */
    private static int[] parseInts(String text) {
        String[] words = StringUtil.splitOn(text.replace('\n', ' ').replace('\r', ' ').replace('\t', ' '), ' ');
        Vector values = new Vector();
        for (int i = 0; i < words.length; i++) {
            if (words[i].startsWith("0x")) {
                // Parsed as a long and then cast, so 0xFFFFFFFF fits and becomes -1.
                values.addElement(new Integer((int) Long.parseLong(words[i].substring(2), 16)));
            } else if (words[i].length() > 0) {
                values.addElement(new Integer(Integer.parseInt(words[i])));
            }
        }
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer) values.elementAt(i)).intValue();
        }
        return result;
    }

    private static String readText(String name) {
        try {
            return StringUtil.replaceAll(new String(readAll(Resources.class.getResourceAsStream(name)), "UTF-8"), "\r", "");
        } catch (IOException e) {
            // Only the UTF-8 decode can throw here, and its failure yields an empty text.
            return "";
        }
    }

    private static byte[] readAll(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            int n;
            // read returns -1 at the end; a read of 0 also stops the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
        } catch (IOException e) {
            // what was read stands
        }
        return out.toByteArray();
    }
}
