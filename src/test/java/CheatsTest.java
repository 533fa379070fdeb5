/*
 * Drives the game, started with the cheat, upsell, notify-ignore and key-release JAD properties,
 * in test-name order. Each test starts at the main menu (state 18), where the test before left it.
 * The tests cover the About text, the star and hash keys and the corner taps that flip the stats
 * and step their page, a key sequence in the pause menu, the upsell URL shown as text, an ignored
 * hideNotify, and a key released by the end of its repeats.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A JAD with cheats, the upsell as text, Glu-Ignore-Notify and Glu-KeyRelease-Type. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CheatsTest extends Harness {

    @BeforeClass
    public static void startGame() throws Exception {
        startToMainMenu(true, "Glu-Cheats-Enable: true", "Glu-Upsell-Enabled: true", "Glu-Upsell-URL: http://localhost/games",
                "Glu-Ignore-Notify: true", "Glu-KeyRelease-Type: keyRepeated");
    }

    @Test
    public void a_aboutShowsTheBuildName() throws Exception {
        choose(0x21ff02d9);
        waitFor(27);
        assertTrue(shownText().contains("$Name: DRAGON_20100223-2326_J $"));
        press(RIGHT_SOFT);
        waitFor(18);
    }

    @Test
    public void b_starAndHashOrTheTopCornersToggleTheStatsAndItsPage() throws Exception {
        // Records the starting values, because the checks are relative to them. Star flips
        // showStats and the top-right tap flips it back, while hash and the top-left tap each add
        // one to debugPage.
        boolean shown = GameEngine.showStats;
        int page = GameEngine.debugPage;
        press('*');
        assertEquals(!shown, GameEngine.showStats);
        press('#');
        assertEquals(page + 1, GameEngine.debugPage);
        tap(GameEngine.screenWidth - 5, 5);
        assertEquals(shown, GameEngine.showStats);
        tap(5, 5);
        assertEquals(page + 2, GameEngine.debugPage);
        assertEquals(18, ScreenController.currentState);
    }

    @Test
    public void c_eightSixTwoInThePauseMenuPlaysTheSound() throws Exception {
        // Enters state 30 on the game's lock, so the loop can't run in between. Sound 184550059 is
        // playing there and stays through 8 and 6; only the following 2 switches it to 184550057.
        onGame(() -> ScreenController.runState(30));
        frames(2);
        assertEquals(184550059, playing());
        press('8');
        press('6');
        assertEquals(184550059, playing());
        press('2');
        assertEquals(184550057, playing());
        onGame(() -> ScreenController.runState(18));
        frames(2);
    }

    @Test
    public void d_moreGamesShowsTheUrlAsText() throws Exception {
        choose(0x21ff02e6);
        waitFor(36);
        assertEquals("More games at:\nhttp://localhost/games", shownText());
        press(RIGHT_SOFT);
        waitFor(18);
    }

    @Test
    public void e_hideNotifyIsIgnored() throws Exception {
        GameEngine.canvas.hideNotify();
        assertFalse(Resources.paused);
    }

    @Test
    public void f_aKeyWithNoReleaseIsReleasedWhenItStopsRepeating() throws Exception {
        // The press is followed only by a repeat, never by a release. Six frames after the repeat,
        // key 128 is still held. Eight more frames with no repeat let it go and clear heldKey.
        int down = '8';
        GameEngine.canvas.keyPressed(down);
        frames(6);
        GameEngine.canvas.keyRepeated(down);
        frames(6);
        assertTrue("a repeat keeps it held", SoftKeys.isHeld(128));
        frames(8);
        assertFalse(SoftKeys.isHeld(128));
        assertEquals(0, GameEngine.heldKey);
    }
}
