import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's full-screen canvas: its thread runs the game loop, and it hands paint, keys,
 * pointer, size and visibility events to the game.
 */
public final class GameCanvas extends Canvas implements Runnable {

    public GameCanvas() {
        setFullScreenMode(true);
    }

    public void run() {
        GameEngine.gameLoop();
    }

    protected void paint(Graphics g) {
        GameEngine.paint(g);
    }

    protected void keyPressed(int key) {
        if (GameEngine.keyReleaseModeValue == 2 && key == GameEngine.heldKey) {
            // this phone repeats a held key as presses
            keyRepeated(key);
            return;
        }
        GameEngine.heldKey = key;
        GameEngine.lastKeyTime = System.currentTimeMillis();
        SoftKeys.onKey(key, true);
    }

    protected void keyRepeated(int key) {
        GameEngine.lastKeyTime = System.currentTimeMillis();
        SoftKeys.onKey(key, true);
    }

    protected void keyReleased(int key) {
        GameEngine.heldKey = 0;
        SoftKeys.onKey(key, false);
    }

    protected void pointerPressed(int x, int y) {
        PointerState.onPress(x, y);
    }

    protected void pointerReleased(int x, int y) {
        PointerState.onRelease(x, y);
    }

    protected void pointerDragged(int x, int y) {
        PointerState.onMove(x, y);
    }

    protected void sizeChanged(int width, int height) {
        GameEngine.resize(width, height);
    }

    protected void hideNotify() {
        if (!GameEngine.ignoreNotify) {
            GameEngine.pauseGame(true);
        }
    }

    protected void showNotify() {
        if (!GameEngine.ignoreNotify) {
            GameEngine.resumeGame();
        }
    }

    /** The platform request: at once with Glu-Platform-Request 0, else from a worker thread that then exits. */
    public static void openUrl(DRAGON midlet, String url) {
        if (GameEngine.platformRequestMode == 0) {
            try {
                midlet.platformRequest(url);
            } catch (Exception e) {
                // the phone cannot open it
            }
        } else {
            GameEngine.startTask(2, new Object[] {url});
        }
    }
}
