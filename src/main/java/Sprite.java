import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image, or a region of one, drawn with MIDP's drawRegion.
 */
public final class Sprite {

    /**
     * A sprite is a horizontal slice: its source y is always 0, so strips lie in one row.
     */
    private final Image image;
    private final int srcX;
    private final int width;
    private final int height;

    public Sprite(Image image) {
        this(image, 0, image.getWidth(), image.getHeight());
    }

    /** From PNG bytes. */
    public Sprite(byte[] png) {
        this(Image.createImage(png, 0, png.length));
    }

    /** A region of another sprite, from x, width by height. */
    public Sprite(Sprite source, int x, int width, int height) {
        // Offsets add up, so a region of a region still points into the first image.
        this(source.image, source.srcX + x, width, height);
    }

    private Sprite(Image image, int srcX, int width, int height) {
        this.image = image;
        this.srcX = srcX;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void draw(Graphics g, int x, int y) {
        draw(g, x, y, Graphics.TOP | Graphics.LEFT, 0);
    }

    public void draw(Graphics g, int x, int y, int transform) {
        draw(g, x, y, Graphics.TOP | Graphics.LEFT, transform);
    }

    public void drawAnchored(Graphics g, int x, int y, int anchor) {
        draw(g, x, y, anchor, 0);
    }

    public void draw(Graphics g, int x, int y, int anchor, int transform) {
        // An anchor of 0 is drawn top-left.
        g.drawRegion(image, srcX, 0, width, height, transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    /** A region of this sprite: srcW by srcH from srcX. */
    public void draw(Graphics g, int srcX, int srcW, int srcH, int x, int y) {
        // srcX counts from this sprite's own offset, not from the image's edge.
        g.drawRegion(image, this.srcX + srcX, 0, srcW, srcH, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** One frame of a strip of square frames. */
    public void drawFrame(Graphics g, int x, int y, int frame) {
        // Frame n starts at n times the height: with height 12, frame 2 starts at x = 24.
        draw(g, frame * height, height, height, x, y);
    }
}
