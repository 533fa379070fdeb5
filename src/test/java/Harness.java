import java.io.File;
import java.io.FileWriter;

import javax.microedition.lcdui.Canvas;

/**
 * Starts DRAGON in MicroEmulator's headless mode inside the test JVM (one start a JVM: surefire forks
 * a JVM for each test class) and drives its canvas as the phone's keys and touch screen would.
 */
public abstract class Harness {

    /**
     * The default soft key codes. PhoneTest replaces them through the JAD.
     */
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** Starts the game with these JAD properties ("Name: value" lines) and waits for state 4 or 5+. */
    protected static void start(String... properties) throws Exception {
        File jad = File.createTempFile("DRAGON", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        // MIDlet-1 names class DRAGON, the same name passed to Headless. The caller's lines are
        // appended after these.
        out.write("MIDlet-Name: DRAGON\nMIDlet-Vendor: DRAGON\nMIDlet-Version: 1.0.0\nMIDlet-1: DRAGON,,DRAGON\n");
        for (String line : properties) {
            out.write(line + "\n");
        }
        out.close();
        // The system class loader keeps the game's classes in the test's loader, so the tests read
        // and set its static fields directly.
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad.getPath(), "DRAGON"});
        // 4 or more, so a start that skips the language menu returns too.
        waitUntil(() -> ScreenController.currentState >= 4);
    }

    /** From the start to the main menu: language, sound answer (yes or no), then FIRE through the intro. */
    protected static void startToMainMenu(boolean sound, String... properties) throws Exception {
        start(properties);
        toMainMenu(sound);
    }

    /** From the language menu or the sound question to the main menu. */
    protected static void toMainMenu(boolean sound) throws Exception {
        // Only the language menu needs a FIRE first. With Glu-Locale the start skips it.
        if (ScreenController.currentState == 4) {
            waitFor(4);
            fire();
        }
        waitFor(31);
        if (sound) {
            // DOWN moves to the second answer before FIRE.
            key(Canvas.DOWN);
        }
        fire();
        waitUntil(() -> {
            // FIRE goes through the intro screens only while the state is below 17. That way no
            // stray FIRE chooses a main menu item.
            if (ScreenController.currentState < 17) {
                fire();
            }
            return ScreenController.currentState == 18;
        });
        frames(2);
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    protected static void waitUntil(Condition condition) throws Exception {
        // The message gives both state variables, to show where the game stopped.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out in state " + ScreenController.currentState + "/" + GameController.state);
            }
            Thread.sleep(20);
        }
    }

    protected static void waitFor(int state) throws Exception {
        waitUntil(() -> ScreenController.currentState == state);
        frames(2);
    }

    /** Lets the game loop run this many frames. */
    protected static void frames(int count) throws Exception {
        // Frames are counted in time, at about 100 ms each, not by the game's own counter.
        Thread.sleep(100L * count);
    }

    /** A press and release of a game action (Canvas.UP, FIRE...) on the phone's keypad. */
    protected static void key(int gameAction) throws Exception {
        press(GameEngine.canvas.getKeyCode(gameAction));
    }

    protected static void fire() throws Exception {
        key(Canvas.FIRE);
    }

    /** A press and release of a key code, then two frames. */
    protected static void press(int keyCode) throws Exception {
        // The release follows the press at once, so the game must record presses as they come.
        GameEngine.canvas.keyPressed(keyCode);
        GameEngine.canvas.keyReleased(keyCode);
        frames(2);
    }

    protected static void tap(int x, int y) throws Exception {
        // Unlike press, the pointer stays down for two frames before the release.
        GameEngine.canvas.pointerPressed(x, y);
        frames(2);
        GameEngine.canvas.pointerReleased(x, y);
        frames(2);
    }

    /** Runs this on the game's lock, as the game loop runs its updates. */
    protected static void onGame(Runnable action) {
        // The midlet is the lock the game loop holds for each update.
        synchronized (GameEngine.midlet) {
            action.run();
        }
    }

    /** The sound the game last started (0: none). */
    protected static int playing() throws Exception {
        // Reflection, because pendingSound is private.
        java.lang.reflect.Field field = ScreenController.class.getDeclaredField("pendingSound");
        field.setAccessible(true);
        return field.getInt(null);
    }

    /** The text of the scrolling text screen, which must be shown. */
    protected static String shownText() {
        if (!TextScreen.visible) {
            throw new AssertionError("no text screen in state " + ScreenController.currentState);
        }
        return new String(TextScreen.textData[0]);
    }

    /** Chooses the menu item with this text id by UP/DOWN, then presses FIRE. */
    protected static void choose(int textId) throws Exception {
        String item = Resources.getString(textId);
        // There are at most 20 DOWN presses, and menus stop at their ends, so an item that is
        // never reached fails below.
        for (int i = 0; i < 20 && !MenuScreen.getSelectedItem().equals(item); i++) {
            key(Canvas.DOWN);
        }
        if (!MenuScreen.getSelectedItem().equals(item)) {
            throw new AssertionError("no menu item " + item);
        }
        fire();
    }
}
