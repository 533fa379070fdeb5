/*
 * Static core of the game. It holds the display, the screen size and an optional back buffer,
 * reads configuration from application properties, saves and loads one fixed-size record, and runs
 * the frame loop. resumeGame starts a thread on the canvas, and gameLoop keeps running while
 * gameThread is the thread that claimed loopOwner; clearing gameThread ends the loop after its
 * current frame. Each frame measures elapsed time and updates input and ScreenController under the
 * midlet lock, then repaints; paint takes the same lock, so updating and drawing don't interleave.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameEngine {

    /**
     * Index 0 holds the upsell switch and index 2 the demo switch, both set in readSettings.
     */
    public static final boolean[] featureFlags = new boolean[3];

    public static GameCanvas canvas;
    public static DRAGON midlet;
    /**
     * Frame time in ms above which gameLoop soft-pauses the game; 0 turns the check off.
     */
    private static int idleThreshold;
    public static Thread[] workerThreads;
    /**
     * Read by DRAGON.run on the worker thread, so they hold the values of the most recent
     * startTask call.
     */
    public static int pendingAction;
    public static Object[] pendingArgs;
    private static boolean needsRedraw;
    private static boolean paused;
    /**
     * Set by pauseGame and cleared at the start of each frame; while it is set, paint clears the
     * screen after drawing the frame.
     */
    private static boolean suspendRequested;
    public static Display display;
    /**
     * Canvas height plus canvasVariance, used as the drawable height everywhere.
     */
    public static int bufferHeight;
    public static int screenWidth;
    public static int halfWidth;
    private static boolean doubleBuffer;
    private static Image backBuffer;
    private static Graphics backGraphics;
    public static String exitUrl;
    private static long lastTickTime;
    private static long prevDelta;
    private static long totalElapsed;
    public static int runningTasks;
    private static Thread gameThread;
    /**
     * Thread currently inside gameLoop, or null when no loop runs.
     */
    private static Thread loopOwner;
    public static String saveName;
    public static String wapType;
    public static String upsellUrl;
    public static boolean cheatsEnabled;
    public static boolean soundEnabled;
    public static boolean ignoreNotify;
    /**
     * Pixels added to the height the canvas reports, read once in createCanvas.
     */
    private static int canvasVariance;
    public static String appVersion;
    public static boolean firstPaint;	
    public static boolean noSound;
    public static boolean soundCpet;
    public static boolean prefetchSound;
    public static boolean closeSound;
    public static boolean realizeSound;
    public static boolean loopSound;
    public static boolean setMediaTimeSound;
    /**
     * A positive value counts down shown frames before exiting; -1 (set from a property) keeps the
     * exit state from clearing gameThread.
     */
    public static int exitCountdown;
    public static int soundVolumeInit;

    public static int platformRequestMode;
    private static long fpsValue;

    static boolean showStats;
    private static boolean sampleMemory;
    private static long freeMemory;
    private static long usedMemory;
   
	static int debugPage;
    /**
     * Set to 1 or 2 from a property; any positive value turns on the synthetic key release in
     * gameLoop.
     */
    public static int keyReleaseModeValue;
    public static int heldKey;
    public static long lastKeyTime;
    public static long keyRepeatDelay;
    public static boolean rotateScreen;
    /**
     * Rotate-message lines and their total height, measured once on the first rotate paint.
     */
    private static String[] rotateLines;
    private static int rotateHeight;

    static {
        GameEngine.canvas        = null;
        GameEngine.idleThreshold = 0;
        // One slot per task action, indexed by the action number passed to startTask.
        GameEngine.workerThreads = new Thread[6];
        GameEngine.needsRedraw   = true;
        // Starts as paused, so the first resumeGame from startApp starts the loop thread.
        GameEngine.paused        = true;
        GameEngine.suspendRequested = false;
        GameEngine.backBuffer    = null;
        GameEngine.backGraphics  = null;
        GameEngine.exitUrl       = null;
        GameEngine.runningTasks  = 0;
        GameEngine.soundEnabled  = true;
        GameEngine.ignoreNotify  = true;
        GameEngine.firstPaint    = true;
        GameEngine.noSound       = false;
        GameEngine.soundCpet     = false;
        GameEngine.prefetchSound = false;
        GameEngine.closeSound    = false;
        GameEngine.realizeSound  = false;
        GameEngine.loopSound     = true;
        GameEngine.setMediaTimeSound = false;
        GameEngine.exitCountdown = 0;
        GameEngine.soundVolumeInit = 0;
        GameEngine.platformRequestMode = 0;
        GameEngine.keyReleaseModeValue = 0;
        GameEngine.heldKey       = 0;
        GameEngine.lastKeyTime   = 0L;
        GameEngine.keyRepeatDelay = 1000L;
        GameEngine.rotateScreen  = false;
        GameEngine.rotateLines   = null;
        GameEngine.rotateHeight  = 0;
    }

    public static GameCanvas createCanvas() {
		
        GameEngine.canvas = new GameCanvas();
        
        GameEngine.display = Display.getDisplay(midlet);
        // A non-numeric variance property throws NumberFormatException out of createCanvas.
        GameEngine.canvasVariance = Integer.parseInt(GameEngine.getProperty("Glu-Canvas-Variance", "0"));
        // Sets screenWidth, halfWidth and bufferHeight from the canvas before anything draws.
        resize(GameEngine.canvas.getWidth(), GameEngine.canvas.getHeight());
        return GameEngine.canvas;
    }

    public static void collectGarbage() {
        System.gc();
    }

    public static void readSettings(boolean ignored) {
        String property = GameEngine.getProperty("Glu-Key-Trans", null);
        if (property != null && !property.equals("")) {
            try {
                // Entries are separated by spaces (32); an odd count is skipped, and any parse
                // error is swallowed by the empty catch.
                String[] entries = StringUtil.splitOn(property, 32);
                if ((entries.length & 1) == 0) {
                    int[] values = new int[entries.length];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = Integer.parseInt(entries[i]);
                    }
                }
            } catch (Exception ignored2) { }
        }

        GameEngine.appVersion = GameEngine.getProperty("MIDlet-Version", "1.0.0");
        Resources.setLocale(GameEngine.getProperty("Glu-Locale", null));

        // The soft key codes default to -6, -7 and -8 when the properties are absent; a
        // non-numeric value throws out of readSettings.
        SoftKeys.leftKeyCode    = Integer.parseInt(GameEngine.getProperty("Glu-Left-Key-Code",  String.valueOf(-6)));
        SoftKeys.rightKeyCode   = Integer.parseInt(GameEngine.getProperty("Glu-Right-Key-Code", String.valueOf(-7)));
        SoftKeys.backKeyCode    = Integer.parseInt(GameEngine.getProperty("Glu-Back-Key-Code",  String.valueOf(-8)));
        SoftKeys.releaseAllKeys = StringUtil.parseBoolean(GameEngine.getProperty("Glu-Release-All-Keys", null));
        SoftKeys.initialize(StringUtil.parseBoolean(GameEngine.getProperty("Glu-Softkey-Reverse", null)));

        GameEngine.featureFlags[2] = StringUtil.parseBoolean(GameEngine.getProperty("Glu-Demo-Enabled", null));
        if (GameEngine.featureFlags[2]) {
            Demo.initialize();
        }

        GameEngine.ignoreNotify = StringUtil.parseBoolean(GameEngine.getProperty("Glu-Ignore-Notify", null));

        GameEngine.wapType = GameEngine.getProperty("Glu-Wap-Type", "0");
        if (GameEngine.wapType.equals("2")) {
            GameEngine.wapType = "2";
        }

        GameEngine.featureFlags[0] = StringUtil.parseBoolean(GameEngine.getProperty("Glu-Upsell-Enabled", null));
        if (GameEngine.featureFlags[0]) {
            GameEngine.upsellUrl = GameEngine.getProperty("Glu-Upsell-URL", null);
        }

        GameEngine.doubleBuffer = StringUtil.parseBoolean(GameEngine.getProperty("Glu-Use-Double-Buffer", null));
        GameEngine.cheatsEnabled = StringUtil.parseBoolean(GameEngine.getProperty("Glu-Cheats-Enable", null));
        Resources.testLocalisation = StringUtil.parseBoolean(GameEngine.getProperty("Glu-Test-Localisation", null));
        GameEngine.idleThreshold = Integer.parseInt(GameEngine.getProperty("Glu-Idle-Threshold", "0"));

        // Sound options are read only when sound isn't disabled; otherwise the static defaults
        // stay, which differ from the property defaults (closeSound false, loopSound true).
        GameEngine.noSound = StringUtil.parseBoolean(GameEngine.getProperty("Glu-No-Sound", "false"));
        if (!GameEngine.noSound) {
            GameEngine.soundCpet     = StringUtil.parseBoolean(GameEngine.getProperty("Glu-Sound-CPET", "false"));
            GameEngine.prefetchSound = StringUtil.parseBoolean(GameEngine.getProperty("Glu-Prefetch-Sound", "false"));
            GameEngine.realizeSound  = StringUtil.parseBoolean(GameEngine.getProperty("Glu-Realize-Sound", "false"));
            GameEngine.closeSound    = StringUtil.parseBoolean(GameEngine.getProperty("Glu-Close-Sound", "true"));
            GameEngine.loopSound     = StringUtil.parseBoolean(GameEngine.getProperty("Glu-Loop-Sound", "false"));
            GameEngine.setMediaTimeSound = StringUtil.parseBoolean(GameEngine.getProperty("Glu-Set-Media-Time-Sound", "false"));
            GameEngine.soundVolumeInit = Integer.parseInt(GameEngine.getProperty("Glu-Sound-Volume-Init", "0"));
        }

        GameEngine.platformRequestMode = Integer.parseInt(GameEngine.getProperty("Glu-Platform-Request", "0"));
        SoftKeys.rightKeyOffset = Integer.parseInt(GameEngine.getProperty("Glu-Right-Key-Offset", "0"));
        SoftKeys.leftKeyOffset  = Integer.parseInt(GameEngine.getProperty("Glu-Left-Key-Offset",  "0"));

        // Only the trimmed values keyRepeated (giving 1) and keyPressed (giving 2) change the
        // mode; anything else leaves 0.
        String keyReleaseMode = GameEngine.getProperty("Glu-KeyRelease-Type", null);
        if (keyReleaseMode != null) {
            if (keyReleaseMode.trim().equals("keyRepeated")) {
                GameEngine.keyReleaseModeValue = 1;
            } else if (keyReleaseMode.trim().equals("keyPressed")) {
                GameEngine.keyReleaseModeValue = 2;
            }
        }

        try {
            if (StringUtil.parseBoolean(GameEngine.getProperty("Glu-PlatformREQ-Issue", "false"))) {
                // -1 skips both the countdown branch in gameLoop, which needs a value above 0, and
                // the clearing of gameThread at the exit state, which needs 0.
                GameEngine.exitCountdown = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadState() {
        boolean loaded = false;
        // Slot 0, record 1 holds the music flag followed by the HighScores data, in the order
        // saveState writes them.
        boolean open = RecordStoreHelper.slotExists(0);

        if (open) {
            ByteArrayInputStream inputStream = null;
            DataInputStream dataInput = null;

            try {
                byte[] slotData = RecordStoreHelper.readSlot(0, 1);
                inputStream = new ByteArrayInputStream(slotData);
                dataInput = new DataInputStream(inputStream);
                SoundPlayer.musicEnabled = dataInput.readBoolean();
                HighScores.load(dataInput);
                loaded = true;
            } catch (IOException e) {
                // A record that can't be read in full is deleted, so the next load falls back to
                // the defaults.
                RecordStoreHelper.deleteSlot(0);
            } finally {
                try {
                    if (inputStream != null) inputStream.close();
                    if (dataInput != null) dataInput.close();
                } catch (IOException ignored) { }
            }
        }

        // Applies defaults when no slot exists or the read failed: music off, the player name from
        // saveName, and the default high scores.
        if (!loaded) {
            SoundPlayer.musicEnabled = false;
            HighScores.playerName = GameEngine.saveName;
            HighScores.resetDefaults();
        }

        if (GameEngine.featureFlags[2]) {
            Demo.onStateLoaded();
        }
    }

    public static void saveState() {
        ByteArrayOutputStream byteOutput = null;
        DataOutputStream dataOutput = null;

        try {
            byteOutput = new ByteArrayOutputStream(512);
            dataOutput = new DataOutputStream(byteOutput);
            dataOutput.writeBoolean(SoundPlayer.musicEnabled);
            HighScores.save(dataOutput);

            // Pads the record with zeros to 512 bytes; for example 1 flag byte plus 40 score bytes
            // leaves 471 zeros. If the data already exceeds 512, remaining is negative and nothing
            // is added.
            int remaining = 512 - byteOutput.size();
            while (remaining-- > 0) {
                byteOutput.write(0);
            }

            byteOutput.close();
            RecordStoreHelper.writeSlot(0, 1, byteOutput.toByteArray());
        } catch (IOException e) {
            // ignored
        } finally {
            try {
                if (byteOutput != null) byteOutput.close();
                if (dataOutput != null) dataOutput.close();
            } catch (IOException ignored) { }
        }
    }

    public static void updateRotateScreen() {
        // States 0 to 4 never show the rotate message.
        if (ScreenController.currentState <= 4) {
            return;
        }
        // A landscape screen shows the rotate message and pauses sound; returning to portrait
        // resumes sound unless GameController is in state 101, then requests a soft pause.
        if (GameEngine.screenWidth > GameEngine.bufferHeight) {
            GameEngine.rotateScreen = true;
            ScreenController.pauseSound();
        } else if (GameEngine.rotateScreen) {
            if (GameController.state != 101) {
                ScreenController.resumeSound();
            }
            pauseGame(false);
            GameEngine.rotateScreen  = false;
        }
    }

    public static void resize(int width, int height) {
        // For example, a 240x300 canvas with a variance of 20 gives a bufferHeight of 320.
        int newHeight = height + GameEngine.canvasVariance;

        // The back buffer is reallocated only when it is missing or must grow in either dimension,
        // so a smaller size keeps the larger image.
        if (GameEngine.doubleBuffer && (
            GameEngine.backBuffer == null ||
            newHeight > GameEngine.bufferHeight ||
            width > GameEngine.screenWidth)) {

            // Dropping the old image first lets it be collected before the new one is allocated.
            GameEngine.backBuffer = null;
            GameEngine.backBuffer = Image.createImage(width, newHeight);
            GameEngine.backGraphics = GameEngine.backBuffer.getGraphics();
        }

        GameEngine.screenWidth  = width;
        GameEngine.halfWidth    = width >>> 1;
        GameEngine.bufferHeight = newHeight;

        // Rebuilds the open menu in states 4 and 31 so that it is laid out for the new size.
        if (4 == ScreenController.currentState) {
            MenuScreen.openMenu(Resources.languageNames, ScreenController.font);
        } else if (31 == ScreenController.currentState) {
            MenuScreen.openTitledMenu(ScreenController.dialogLabels,
                                      ScreenController.messages[1],
                                      ScreenController.messages[2], ScreenController.font);
        }

        updateRotateScreen();
    }

    public static void gameLoop() {
        Thread current = Thread.currentThread();

        // Claims the loop under the canvas lock. A thread that isn't gameThread returns at once
        // while another loop runs. The current gameThread polls every 50 ms until the previous
        // loop releases loopOwner, so only one loop runs at a time.
        synchronized (canvas) {
            while (loopOwner != null) {
                if (gameThread != current) {
                    return;
                }
                MathUtil.sleep(50L);
            }
            loopOwner = current;
        }

        do {
            // The countdown only advances while the canvas is shown, sleeping 150 ms per step;
            // when it reaches 0, sound stops and the MIDlet is destroyed, and the frame then
            // proceeds.
            if (exitCountdown > 0) {
                if (canvas.isShown()) {
                    exitCountdown--;
                }
                if (exitCountdown != 0) {
                    MathUtil.sleep(150L);
                    continue;
                }
                SoundPlayer.stopAll();
                midlet.notifyDestroyed();
                // fall through
            }

            GameEngine.suspendRequested = false;

            // time this frame
            long now;
            long elapsed;
            // Busy-waits until at least 10 ms have passed since the last tick, so elapsed is never
            // below 10.
            while ((elapsed = (now = System.currentTimeMillis()) - lastTickTime) < 10L) {
                // spin
            }
            lastTickTime = now;

            if (elapsed != 0L && showStats) {
                // Frame rate in tenths: an elapsed time of 40 ms gives 250, that is 25.0 frames
                // per second.
                fpsValue = 10000L / elapsed;
            }

            if (sampleMemory && showStats) {
                System.gc();
                freeMemory = Runtime.getRuntime().freeMemory();
                // Shifting by 10 converts bytes to kilobytes.
                usedMemory = (Runtime.getRuntime().totalMemory() - freeMemory) >> 10;
                freeMemory >>= 10;
            }

            if (idleThreshold > 0 && elapsed > idleThreshold) {
                pauseGame(false);
            }

            // A gap over a second, such as after a pause, reuses the previous delta so game logic
            // doesn't jump; after resumeGame that delta is 1000.
            if (elapsed > 1000L) {
                elapsed = prevDelta;
            }
            prevDelta = elapsed;

            if (paused) {
                MathUtil.sleep(50L);
            } else {
                // Takes the same lock as paint, so a frame is never drawn halfway through an
                // update.
                synchronized (midlet) {
                    if (!rotateScreen) {
                        // key repeat logic
                        if (keyReleaseModeValue > 0 && heldKey > 0
                            && System.currentTimeMillis() - lastKeyTime >= keyRepeatDelay + 200L) {
                            // Sends keyReleased when a key has been held past keyRepeatDelay plus
                            // 200 ms since lastKeyTime, which is 1200 ms with the default delay.
                            canvas.keyReleased(heldKey);
                        }

                        PointerState.update();
                        SoftKeys.update((int) elapsed);
                        ScreenController.update((int) elapsed);
                    }

                    // Debug keys: mask 512 toggles the stats overlay (turning it off also stops
                    // memory sampling), and mask 1024 cycles debugPage from 0 to 10 and toggles
                    // memory sampling.
                    if (cheatsEnabled) {
                        if (SoftKeys.wasPressed(512)) {
                            showStats = !showStats;
                            if (!showStats) {
                                sampleMemory = false;
                            }
                        }
                        if (SoftKeys.wasPressed(1024)) {
                            if (debugPage < 10) {
                                debugPage++;
                            } else {
                                debugPage = 0;
                            }
                            sampleMemory = !sampleMemory;
                        }
                    }
                }

                // exit handling
                if (ScreenController.currentState == 39) {
                    // At exit state 39, clearing gameThread ends the loop after this frame; an
                    // exit URL, if set, is opened before the MIDlet is destroyed.
                    if (exitCountdown == 0) {
                        gameThread = null;
                    }
                    if (exitUrl != null) {
                        SoundPlayer.stopAll();
                        GameCanvas.openUrl(midlet, exitUrl);
                        midlet.notifyDestroyed();
                    } else {
                        SoundPlayer.stopAll();
                        midlet.notifyDestroyed();
                    }
                }
            }

            // With double buffering, the frame is drawn into the back buffer first, and the canvas
            // paint then only copies that image.
            if (!paused) {
                needsRedraw = true;
                if (doubleBuffer && backGraphics != null) {
                    paint(backGraphics);
                }
                canvas.repaint();
                canvas.serviceRepaints();
            }

            // While worker tasks run, the sleep is a fixed 100 ms; otherwise it is the rest of an
            // 80 ms budget, for example 50 ms after a 30 ms frame and 0 after a 90 ms frame.
            long sleep = 100L;
            if (runningTasks == 0) {
                sleep = Math.max(80L - elapsed, 0L);
            }
            totalElapsed += elapsed;

            if (sleep > 0L) {
                MathUtil.sleep(sleep);
            }
        } while (gameThread == loopOwner);
        loopOwner = null;
    }

    public static void paint(Graphics g) {
        if (GameEngine.rotateScreen) {
            // White background for the rotate message.
            g.setColor(16777215);
            g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.bufferHeight);

            // The first rotate paint only splits and measures the lines; the text appears from the
            // next paint on.
            if (GameEngine.rotateLines == null) {
                GameEngine.rotateLines = StringUtil.splitOn(Resources.getString(570360517), '\n');
                GameEngine.rotateHeight = GameEngine.rotateLines.length *
                                           (ScreenController.font.getHeight() + 2);
            } else {
                // Centres the text block vertically, with each line taking the font height plus 2
                // pixels.
                int y = (GameEngine.bufferHeight - GameEngine.rotateHeight) >> 1;
                for (int i = 0; i < GameEngine.rotateLines.length; i++) {
                    ScreenController.font.drawString(g,
                        GameEngine.rotateLines[i],
                        GameEngine.screenWidth >> 1, y, Graphics.HCENTER | Graphics.TOP);
                    y += ScreenController.font.getHeight() + 2;
                }
            }
            return;
        }

        synchronized (midlet) {
            // A canvas paint with double buffering just copies the back buffer; drawing into
            // backGraphics takes the else branch.
            if (GameEngine.doubleBuffer && g != GameEngine.backGraphics) {
                g.drawImage(GameEngine.backBuffer, 0, 0, 0);
            } else {
                // needsRedraw is set by gameLoop each frame and cleared below, so a repeated
                // system paint without a new frame draws nothing.
                if (!GameEngine.needsRedraw) {
                    return;
                }

                // The whole screen is cleared once, on the first frame drawn.
                if (GameEngine.firstPaint) {
                    ClipStack.resetClip(g);
                    ClipStack.clearScreen(g);
                    GameEngine.firstPaint = false;
                }

                ScreenController.paint(g);
                SoftKeys.paint(g);

                if (cheatsEnabled && showStats) {
                    int charW = Font.getDefaultFont().charWidth('W');
                    int lineH = Font.getDefaultFont().getHeight();
                    // The stats box is 8 'W' widths wide, centred on halfWidth; x++ shifts the
                    // text 1 pixel inside its left edge.
                    int w     = charW << 3;
                    int x     = halfWidth - (w >> 1);
                    int y     = 10;

                    g.setColor(0);
                    g.fillRect(x++, y, w, lineH * 3 + 4);
                    g.setColor(16711680);
                    g.drawString("FPS: " + fpsValue + " l:" + debugPage, x, y + 1, Graphics.TOP | Graphics.LEFT);
                    y += lineH;
                    g.drawString("MEM: " + usedMemory + "K", x, y + 1, Graphics.TOP | Graphics.LEFT);
                    y += lineH;
                    g.drawString("FREE: " + freeMemory + "K", x, y + 1, Graphics.TOP | Graphics.LEFT);
                }

                // After a pause request, the frame just drawn is cleared away until the next frame
                // starts.
                if (suspendRequested) {
                    ClipStack.resetClip(g);
                    ClipStack.clearScreen(g);
                }
            }

            GameEngine.needsRedraw = false;
        }
    }

    /**
     * A full pause (from pauseApp) stops the loop by clearing gameThread and pauses resources and
     * sound. Both kinds ask GameController to pause and release all keys, but only when the game
     * is running. suspendRequested is set in every case.
     */
    protected static void pauseGame(boolean fullPause) {
        if (!paused) {
            if (fullPause) {
                gameThread = null;
                paused = true;
                Resources.paused = true;
                ScreenController.pauseSound();
            }
            GameController.pauseRequested = true;
            SoftKeys.releaseKey(-1);
        }
        suspendRequested = true;
    }

    /**
     * Resets the tick time so the first delta is small and sets prevDelta to 1000 for long gaps.
     * It then starts a new loop thread, which waits in gameLoop until any previous loop has ended.
     */
    protected static void resumeGame() {
        if (paused) {
            paused = false;
            Resources.paused = false;
            lastTickTime = System.currentTimeMillis();
            prevDelta = 1000L;
            gameThread = new Thread(canvas);
            gameThread.start();
            if (GameController.state != 101) {
                ScreenController.resumeSound();
            }
        }
    }

    /**
     * Values are trimmed; a missing property gives the fallback unchanged.
     */
    public static String getProperty(String key, String fallback) {
        String value = midlet.getAppProperty(key);
        return value == null ? fallback : value.trim();
    }

    /**
     * Each action has its own thread slot, while the worker reads the shared pendingAction and
     * pendingArgs when it runs.
     */
    public static void startTask(int action, Object[] args) {
        GameEngine.pendingAction = action;
        GameEngine.pendingArgs   = args;
        GameEngine.workerThreads[action] = new Thread(midlet);
        GameEngine.workerThreads[action].start();
    }
}
