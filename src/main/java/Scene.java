import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The level's scene: the view (x, y: the camera; width, height), tile layers drawn from one image that
 * wraps at wrapWidth x wrapHeight, and object layers of GameObjects with their draw order.
 */
public final class Scene {

    public int x, y, width, height, scrollX, scrollY, scrollOffset, wrapWidth, wrapHeight, layerCount, focusIndex;
    public int[] layerFlags, objectCounts;
    public int[][] objectOrder;
    public GameObject[][] objects;
    Image image;

    /** Draws w x h of the tile image from (sx, sy) at (dx, dy) of the view. */
    public void drawRegion(Graphics g, int sx, int sy, int w, int h, int dx, int dy) {
        // The source region must lie inside the image, or MIDP throws IllegalArgumentException.
        g.drawRegion(image, sx, sy, w, h, 0, dx, dy, Graphics.TOP | Graphics.LEFT);
    }
}
