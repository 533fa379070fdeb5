import javax.microedition.lcdui.Graphics;

/**
 * Base game object with a position and an animation.
 *
 * All world coordinates use fixed-point with 10-bit shift (value << 10).
 */
public class GameObject {

    // ---- State flags ----
    boolean onScreen;
    boolean enabled;

    // ---- Position fields ----
    int xFixed;                // world X, fixed-point (value << 10).
    /**
     * For example, pixel 3 is stored as 3072. Pixel values must stay within plus or minus 2097152
     * to fit in an int.
     */
    int yFixed;                // world Y, fixed-point.

    // ---- Animation fields ----
    Animation animation;
    /**
     * The -1 start values force the bounds to be read on the first visibility check.
     */
    private int lastFrame = -1;        // frame for which the bounds were last read
    private int lastSequence = -1;     // sequence for which the bounds were last read

    // ---- Frame bounds, relative to the position ----
    private int hitLeft;         // left edge offset
    private int hitRight;        // right edge offset
    private int hitTop;          // top edge offset
    private int hitBottom;       // bottom edge offset
    public static GameLevel world;     // supplies the scroll offset for drawing
    public static Scene camera;       // visible area

    GameObject() {
    }

    // ================================================================
    //  Setup
    // ================================================================

    /** Loads the record and creates the animation, then starts playing it. */
    final void setAnimation(int recordId, int style, int transform, int playIndex) {
        // The record is loaded before the Animation that uses it is created.
        AnimationStore.load(recordId, 0);
        this.animation = new Animation(recordId, transform);
        this.animation.play(style, true, playIndex);
    }

    // ================================================================
    //  Visibility
    // ================================================================

    /**
     * Updates onScreen from the current frame bounds and the visible area.
     *
     * @param marginX horizontal margin beyond camera edges
     * @param marginY vertical margin beyond camera edges
     */
    final void updateVisibility(int marginX, int marginY) {
        // Refresh bounding box if animation changed
        if (this.lastFrame != this.animation.frameIndex || this.lastSequence != this.animation.getSequence()) {
            this.lastFrame = this.animation.frameIndex;
            this.lastSequence = this.animation.getSequence();
            this.animation.computeBounds();
            // Animation.bounds is shared and static. When entries 4 and 5 are both zero, the
            // previous offsets are kept.
            if (Animation.bounds[4] != 0 || Animation.bounds[5] != 0) {
                this.hitLeft = Animation.bounds[0];
                this.hitTop = Animation.bounds[1];
                this.hitRight = Animation.bounds[2];
                this.hitBottom = Animation.bounds[3];
            }
        }

        // Compute world-space edges
        int left =hitLeft + (this.xFixed >> 10);
        int top = hitTop + (this.yFixed >> 10);
        int right = hitRight + (this.xFixed >> 10);
        int bottom = hitBottom + (this.yFixed >> 10);

        // The camera's far edges are exclusive and the object's far edges are inclusive. A margin
        // widens the visible area on both sides.
        if (left < camera.x + camera.width + marginX
                && right >= camera.x - marginX
                && top < camera.y +camera.height + marginY
                && bottom >= camera.y - marginY) {
            onScreen = true;
        } else {
            onScreen = false;
        }
    }

    /** visibility check. */
    void refreshVisibility() {
        updateVisibility(0, 0);
    }

    // ================================================================
    //  Update / Render
    // ================================================================

    /**
     * Draws the animation at the object's position minus the world scroll offset.
     */
    void render(Graphics g) {
        // The arithmetic shift rounds toward negative infinity. For example, -512 >> 10 gives
        // pixel -1, not 0.
        int screenX = (this.xFixed >> 10) - world.scrollX;
        int screenY = (this.yFixed >> 10) - world.scrollY;

        // Draw sprite at world position minus camera offset
        if (this.animation != null) {
            this.animation.draw(g, screenX, screenY);
        }
    }

    // ================================================================
    //  Position
    // ================================================================

    final void setPosition(int x, int y) {
        xFixed = x << 10;
        yFixed = y << 10;
    }

    /** Advance sprite frame. */
    final void advanceFrame(int delta) {
        if (this.animation != null) {
            this.animation.update(delta);
        }
    }

    /** yFixed accessor. */
    int getY() {
        // This returns the fixed-point value, not pixels.
        return yFixed;
    }

}
