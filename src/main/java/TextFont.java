import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's text font. The id holds the font image's id in its high int and the font data's in its
 * low int; the bitmap art is missing, so the text is drawn with a MIDP Font chosen by the data
 * (face, style, size, then the colour's red, green and blue), with a dark outline.
 */
public final class TextFont {

    private final Font font;
    private final int color;

    public TextFont(long id) {
        byte[] data = Resources.loadBytes((int) id);
        font = Font.getFont(data[0], data[1], data[2]);
        color = ((data[3] & 0xFF) << 16) | ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);
    }

    public int getHeight() {
        return font.getHeight();
    }

    public int getStringWidth(String text) {
        return font.stringWidth(text);
    }

    public void drawString(Graphics g, String text, int x, int y) {
        drawString(g, text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void drawString(Graphics g, String text, int x, int y, int anchor) {
        char[] chars = text.toCharArray();
        drawChars(g, chars, 0, chars.length, x, y, g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight(), anchor);
    }

    public void drawChars(Graphics g, char[] chars, int offset, int length, int x, int y,
                          int clipX, int clipY, int clipW, int clipH, int anchor) {
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= font.getHeight() >> 1;
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
        }
        if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0) {
            anchor |= Graphics.TOP;
        }
        if ((anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) == 0) {
            anchor |= Graphics.LEFT;
        }
        ClipStack.pushClip(g);
        g.setClip(clipX, clipY, clipW, clipH);
        g.setFont(font);
        // the dark outline that bitmap fonts carry, so the text reads on any background
        g.setColor(0);
        for (int d = -1; d <= 1; d += 2) {
            g.drawChars(chars, offset, length, x + d, y, anchor);
            g.drawChars(chars, offset, length, x, y + d, anchor);
        }
        g.setColor(color);
        g.drawChars(chars, offset, length, x, y, anchor);
        ClipStack.popClip(g);
    }

    /**
     * Breaks the text into lines no wider than width, at spaces and '\n'.
     * Returns {chars, lineStarts, lineLengths}.
     */
    public char[][] wrap(String text, int width) {
        char[] chars = text.toCharArray();
        StringBuffer starts = new StringBuffer(), lengths = new StringBuffer();
        int start = 0;
        while (start < chars.length) {
            int end = start, lastSpace = -1;
            while (end < chars.length && chars[end] != '\n') {
                if (chars[end] == ' ') {
                    lastSpace = end;
                }
                if (font.charsWidth(chars, start, end - start + 1) > width && end > start) {
                    break;
                }
                end++;
            }
            if (end < chars.length && chars[end] != '\n' && lastSpace > start) {
                end = lastSpace;
            }
            starts.append((char) start);
            lengths.append((char) (end - start));
            start = end;
            if (start < chars.length && (chars[start] == '\n' || chars[start] == ' ')) {
                start++;
            }
        }
        return new char[][] {chars, starts.toString().toCharArray(), lengths.toString().toCharArray()};
    }
}
