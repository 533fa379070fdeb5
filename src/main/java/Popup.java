/*
 * Shows a black box with a white border and one line of text, centred on screen; open sets the
 * text and a 2000 ms timer, update counts it down and hides the box, and paint draws it only while
 * visible.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A box with a line of text that closes itself after a short time.
 */
public final class Popup {

    public static boolean visible;
    private static String text;
    private static TextFont font;
    private static int timeLeft;

    public static void open(String text, TextFont font) {
        Popup.text = text;
        Popup.font = font;
        timeLeft = 2000;
        visible = true;
    }

    public static void update(int ms) {
        // The timer only counts down while visible; at 16 ms per update, 2000 ms runs out after
        // 125 updates.
        if (visible && (timeLeft -= ms) <= 0) {
            visible = false;
        }
    }

    public static void paint(Graphics g) {
        if (!visible) {
            return;
        }
        // 8 pixels of padding on each side, but never wider than the screen.
        int w = Math.min(font.getStringWidth(text) + 16, GameEngine.screenWidth);
        int h = font.getHeight() + 16;
        int x = (GameEngine.screenWidth - w) >> 1;
        int y = (GameEngine.bufferHeight - h) >> 1;
        ClipStack.resetClip(g);
        g.setColor(0);
        g.fillRect(x, y, w, h);
        g.setColor(0xffffff);
        g.drawRect(x, y, w - 1, h - 1);
        font.drawString(g, text, GameEngine.halfWidth, y + 8, Graphics.HCENTER | Graphics.TOP);
    }
}
