import javax.microedition.lcdui.Graphics;

/** The level's scene. */
public final class Bounds {

    public int x, y, width, height, scrollX, scrollY, scrollOffset, wrapWidth, wrapHeight, layerCount, focusIndex;
    public int[] layerFlags, objectCounts;
    public int[][] objectOrder;
    public GameObject[][] objects;

    public void drawRegion(Graphics g, int sx, int sy, int w, int h, int dx, int dy) { }
}
