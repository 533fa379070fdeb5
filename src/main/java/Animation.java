/*
 * Turns one animation record into per-sequence frame offsets, then steps through a sequence's
 * frames by elapsed time and draws the current frame. The constructor walks the record once so
 * that frame() can map sequence and frameIndex to an offset into data. update, draw, computeBounds
 * and computeRect all read from that offset. computeBounds and computeRect write into static
 * arrays shared by every instance, so a caller reads bounds or rect before the next such call on
 * any animation.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Plays the sequences of frames of one animation record (see AnimationStore).
 */
public final class Animation {

    /** left, top, right, bottom, width, height of the current frame, from computeBounds. */
    public static final int[] bounds = new int[6];
    /** x, y, w, h of a rect of the current frame, from computeRect. */
    public static final int[] rect = new int[4];

    private final int[] data;
    private final int[][] frames;
    private final int transform;
    public int frameIndex;
    private int sequence;
    private int elapsed;
    private int mode = 1;
    private boolean loop;
    private boolean finished;

    public Animation(int record, int transform) {
        this.transform = transform;
        data = AnimationStore.load(record, 0);
        // frames[s][f] holds the offset in data of frame f of sequence s; data[0] is the sequence
        // count.
        frames = new int[data[0]][];
        int at = 1;
        for (int s = 0; s < frames.length; s++) {
            frames[s] = new int[data[at++]];
            for (int f = 0; f < frames[s].length; f++) {
                frames[s][f] = at;
                // A frame takes five ints plus four for each rect, so with a rect count of 2 the
                // next frame starts 13 ints on.
                at += 5 + (data[at + 4] << 2);
            }
        }
    }

    public void play(int sequence, boolean loop, int frame) {
        setSequence(sequence);
        this.loop = loop;
        // Set after setSequence, which zeroes frameIndex; frame must be below the sequence's frame
        // count.
        frameIndex = frame;
        mode = 1;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
        frameIndex = 0;
        elapsed = 0;
        finished = false;
    }

    /** 0 holds the first frame, 1 plays on. */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == 0) {
            setSequence(sequence);
        }
    }

    public void setLoop(int loop) {
        this.loop = loop != 0;
    }

    public int getSequence() {
        return sequence;
    }

    public boolean isFinished() {
        return finished;
    }

    public void update(int ms) {
        if (mode == 0 || finished) {
            return;
        }
        elapsed += ms;
        int duration;
        // A duration of 0 holds the frame; otherwise several frames can pass in one call: with
        // durations of 100, an elapsed 250 advances two frames and leaves 50.
        while ((duration = data[frame() + 1]) > 0 && elapsed >= duration) {
            elapsed -= duration;
            if (++frameIndex == frames[sequence].length) {
                if (!loop) {
                    // Without loop the last frame stays shown and further updates do nothing.
                    frameIndex--;
                    finished = true;
                    return;
                }
                frameIndex = 0;
            }
        }
    }

    public void draw(Graphics g, int x, int y) {
        int at = frame();
        if (data[at] != 0) {
            AnimationStore.image(data[at]).draw(g, x + data[at + 2], y + data[at + 3], transform);
        }
    }

    public void computeBounds() {
        int at = frame();
        Sprite image = data[at] == 0 ? null : AnimationStore.image(data[at]);
        bounds[4] = image == null ? 0 : image.getWidth();
        bounds[5] = image == null ? 0 : image.getHeight();
        bounds[0] = data[at + 2];
        bounds[1] = data[at + 3];
        bounds[2] = bounds[0] + bounds[4];
        bounds[3] = bounds[1] + bounds[5];
    }

    public void computeRect(int index) {
        int at = frame();
        for (int i = 0; i < 4; i++) {
            // Rects past the frame's rect count read as zeros; rect 1 sits at at + 9 to at + 12.
            rect[i] = index < data[at + 4] ? data[at + 5 + (index << 2) + i] : 0;
        }
    }

    private int frame() {
        return frames[sequence][frameIndex];
    }
}
