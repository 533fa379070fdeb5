/*
 * Entry point for the MIDlet. The constructor registers itself with GameEngine and builds the
 * canvas. startApp shows the stored screen and resumes the loop when that screen is the canvas,
 * and pauseApp pauses it. run is the body of the worker threads that GameEngine.startTask spawns.
 * It reads the shared pendingAction to load resources, to open a platform request and then exit,
 * or just to exit, and it undoes runningTasks and clears its workerThreads slot on each way out.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class DRAGON extends MIDlet implements Runnable {
    private static GameCanvas gameCanvas;
    private static Displayable currentScreen;

    public DRAGON() {
        super();
        // Must be set before createCanvas, which passes midlet to Display.getDisplay and reads
        // application properties through it.
        GameEngine.midlet = this;

        gameCanvas = GameEngine.createCanvas();
        currentScreen = gameCanvas;
    }

    public void destroyApp(boolean unconditional) { }

    public void pauseApp() {
        GameEngine.pauseGame(true);
    }

    public void startApp() {
        if (currentScreen != null) {
            // Only switches when a different displayable is showing, so a resume doesn't reset the
            // current screen.
            if (GameEngine.display.getCurrent() != currentScreen) {
                GameEngine.display.setCurrent(currentScreen);
            }
        }

        if (currentScreen == gameCanvas) {
            GameEngine.resumeGame();
        }
    }

    public void run() {
        // While this count is non-zero, gameLoop sleeps a fixed 100 ms per frame instead of the
        // rest of its frame budget.
        GameEngine.runningTasks++;
        try {
            switch (GameEngine.pendingAction) {
                case 0:
                    ScreenController.loadResources();
                    break;

                case 2:
                    this.platformRequest((String) GameEngine.pendingArgs[0]);
                    // Waits 100 ms after the platform request before stopping sound and destroying
                    // the MIDlet.
                    MathUtil.sleep(100L);
                    SoundPlayer.stopAll();
                    this.notifyDestroyed();
                    break;

                case 3:
                    SoundPlayer.stopAll();
                    this.notifyDestroyed();
                    break;
            }
        } catch (Exception ignored) {
            // Ordinary exceptions are swallowed after the cleanup, while other throwables are
            // rethrown after it; either way the counter and the action's slot are restored.
            GameEngine.runningTasks--;
            GameEngine.workerThreads[GameEngine.pendingAction] = null;
            return;
        } catch (Throwable t) {
            GameEngine.runningTasks--;
            GameEngine.workerThreads[GameEngine.pendingAction] = null;
            throw t;
        }
        GameEngine.runningTasks--;
        GameEngine.workerThreads[GameEngine.pendingAction] = null;
    }
}
