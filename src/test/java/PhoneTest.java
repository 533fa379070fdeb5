/*
 * Starts the game once for the whole class, with reversed soft key codes and a 500 ms idle
 * threshold taken from the JAD. The tests then run in name order, each starting where the last
 * left the game: soft keys, a landscape resize, host pause and resume, and idle pausing.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The phone's side: soft key codes from the JAD, turning the phone, pausing and resuming. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhoneTest extends Harness {

    @BeforeClass
    public static void startGame() throws Exception {
        startToMainMenu(true, "Glu-Left-Key-Code: -21", "Glu-Right-Key-Code: -22", "Glu-Softkey-Reverse: true",
                "Glu-Idle-Threshold: 500");
    }

    private static boolean soundPaused() throws Exception {
        // The flag is private and static, so it is read by reflection, and getBoolean takes null
        // for the instance.
        java.lang.reflect.Field field = ScreenController.class.getDeclaredField("soundPaused");
        field.setAccessible(true);
        return field.getBoolean(null);
    }

    @Test
    public void a_theSoftKeyCodesComeFromTheJadAndAreReversed() throws Exception {
        key(Canvas.DOWN);
        // LEFT_SOFT is the harness's default code, which the JAD replaced, so the state stays 18.
        // With the reverse flag, -22 leads to state 23 and -21 brings the game back to 18.
        press(LEFT_SOFT);
        assertEquals("the default code is not a soft key here", 18, ScreenController.currentState);
        press(-22);
        waitFor(23);
        press(-21);
        waitFor(18);
    }

    @Test
    public void b_aWideScreenShowsTheRotateTextAndPausesTheSound() throws Exception {
        // 220 by 176 is wider than tall. The two frames give the game time to react to the new
        // size.
        GameEngine.canvas.sizeChanged(220, 176);
        frames(2);
        assertTrue(GameEngine.rotateScreen);
        assertTrue(soundPaused());
        Image screen = Image.createImage(220, 176);
        onGame(() -> GameEngine.paint(screen.getGraphics()));
        int[] pixels = new int[220 * 176];
        screen.getRGB(pixels, 0, 220, 0, 0, 220, 176);
        int dark = 0;
        for (int pixel : pixels) {
            // Alpha is masked off and the packed RGB is compared as one number. More than 100
            // pixels below 0x808080 shows that text was drawn on the white screen.
            dark += (pixel & 0xFFFFFF) < 0x808080 ? 1 : 0;
        }
        assertTrue("the rotate text reads on the white screen", dark > 100);
        key(Canvas.DOWN);
        assertEquals("Options", MenuScreen.getSelectedItem());
        GameEngine.canvas.sizeChanged(176, 220);
        frames(2);
        assertFalse(GameEngine.rotateScreen);
        assertFalse(soundPaused());
        assertEquals(184550059, playing());
    }

    @Test
    public void c_theHostsPauseAndHideNotifyPauseAndResume() throws Exception {
        GameEngine.midlet.pauseApp();
        assertTrue(Resources.paused);
        assertTrue(soundPaused());
        GameEngine.midlet.startApp();
        assertFalse(Resources.paused);
        GameEngine.canvas.hideNotify();
        assertTrue(Resources.paused);
        GameEngine.canvas.showNotify();
        assertFalse(Resources.paused);
        key(Canvas.DOWN);
        assertEquals("the game runs again", "Help", MenuScreen.getSelectedItem());
    }

    @Test
    public void d_aFrameLongerThanTheIdleThresholdPausesTheGame() throws Exception {
        // The flag is cleared first so the two short frames are shown not to set it.
        GameController.pauseRequested = false;
        frames(2);
        assertFalse(GameController.pauseRequested);
        // Holding the MIDlet's monitor for 700 ms, past the 500 ms threshold, keeps the game from
        // running, so the next frame is longer than the threshold.
        synchronized (GameEngine.midlet) {
            Thread.sleep(700);
        }
        frames(2);
        assertTrue(GameController.pauseRequested);
    }
}
