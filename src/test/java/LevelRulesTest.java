/*
 * Starts one level by running state 28 from the main menu, waits for game state 101, keeps that
 * GameLevel and calls close on it. Each test then sets the level's fields and calls its update
 * directly, through keys(), inside onGame, so the game loop can't run at the same time. The tests
 * share the level and run in name order, so one test's slot, selection and section are where the
 * next test starts. Test d makes a second level, then points GameObject.world and camera back at
 * this one for f.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The level's rules, on the level as it runs (each step on the game's lock). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelRulesTest extends Harness {

    private static GameLevel level;

    @BeforeClass
    public static void startLevel() throws Exception {
        startToMainMenu(false);
        onGame(() -> ScreenController.runState(28));
        waitUntil(() -> GameController.state == 101);
        level = GameController.currentScene;
        onGame(() -> level.close());
    }

    /** One frame of update with these keys held. */
    private static void keys(int mask) {
        // Sets the held-key mask for exactly one update, then clears it, so no key stays held into
        // the next call.
        SoftKeys.pressedKeys = mask;
        level.update(0);
        SoftKeys.pressedKeys = 0;
    }

    @Test
    public void a_anUpgradeRisesOnlyWithYesBelowItsLimitAndCostsACoin() throws Exception {
        onGame(() -> {
            int limit = level.slotLimits[1];
            int[][] cases = {
                // coins, value, yes -> value, coins after
                {0, 0, 1, 0, 0}, {2, limit, 1, limit, 2}, {2, 0, 0, 0, 2}, {2, limit - 1, 1, limit, 1}};
            // Each case opens the panel on slot 1 and sends key 16. With no coins, with the value
            // at its limit, or with No, nothing changes. With Yes, a coin and room below the
            // limit, the value rises by one for one coin. Every case closes the panel.
            for (int[] c : cases) {
                level.coins = c[0];
                level.slotValues[1] = c[1];
                level.selectedSlot = 1;
                level.isYes = c[2] == 1;
                level.showPanel = true;
                keys(16);
                assertFalse(level.showPanel);
                assertEquals(c[3], level.slotValues[1]);
                assertEquals(c[4], level.coins);
            }
            // With the panel open, 64 steps selectedSlot down with wrap (1 to 0, then 0 to 2) and
            // 32 steps it up (2 to 0). Then 128 and 256 set isYes to false and true.
            level.showPanel = true;
            keys(64);
            assertEquals(0, level.selectedSlot);
            keys(64);
            assertEquals(2, level.selectedSlot);
            keys(32);
            assertEquals(0, level.selectedSlot);
            keys(128);
            assertFalse(level.isYes);
            keys(256);
            assertTrue(level.isYes);
            level.showPanel = false;
        });
    }

    @Test
    public void b_leftAndRightSelectOnlyActiveSlotsAndWrap() throws Exception {
        onGame(() -> {
            // Slot 1 is inactive, so 32 skips it going up (0, 2, 3, then wraps to 0) and 64 skips
            // it going down (3, 2, 0). panelIndex follows selectedIndex at each step.
            assertArrayEquals(new boolean[] {true, false, true, true}, level.player.slotActive);
            level.player.selectedIndex = 0;
            int[][] steps = {{32, 2}, {32, 3}, {32, 0}, {64, 3}, {64, 2}, {64, 0}};
            for (int[] step : steps) {
                keys(step[0]);
                assertEquals(step[1], level.player.selectedIndex);
                assertEquals(step[1], level.panelIndex);
            }
        });
    }

    @Test
    public void c_aSectionEndsInThePopupThenOpensTheNextPageAndWaitsForIt() throws Exception {
        // Test d restores section 2 at 40000, so each section is 20000 long, and 19900 leaves
        // section 1 just 100 short of its end. The game loop runs the following frames, so the
        // test waits through popup state 103 and back to 101, where the next section's page is
        // shown.
        onGame(() -> level.elapsedMs = 19900);
        waitUntil(() -> GameController.state == 103);
        assertTrue(Popup.visible);
        assertEquals(1, level.section);
        waitUntil(() -> GameController.state == 101);
        assertTrue(level.active);
        assertEquals(0x21ff0106, level.pageId);
        // While the page is up, the clock stays still over three frames; FIRE dismisses the page,
        // and twelve frames later the time has moved on.
        int elapsed = level.elapsedMs;
        frames(3);
        assertEquals(elapsed, level.elapsedMs);
        fire();
        frames(12);
        assertTrue(level.elapsedMs > elapsed);
    }

    @Test
    public void d_leavingSavesTheProgressThatTheNextLevelRestoresButNotOnceEnded() throws Exception {
        onGame(() -> {
            level.section = 2;
            level.coins = 7;
            level.slotValues = new int[] {1, 2, 3};
            // saveProgress writes the section, coins and values to record slot 1. A fresh level's
            // init reads them back, restarting the clock at the section's start (2 × 20000 =
            // 40000) and opening that section's page.
            level.saveProgress();
            GameLevel next = new GameLevel();
            next.init();
            assertEquals(2, next.section);
            assertEquals(40000, next.elapsedMs);
            assertEquals(7, next.coins);
            assertArrayEquals(new int[] {1, 2, 3}, next.slotValues);
            assertEquals(0x21ff0107, next.pageId);
            RecordStoreHelper.deleteSlot(1);
            // At section 3 the run has ended, so saveProgress writes nothing and the deleted slot
            // stays absent.
            next.section = 3;
            next.saveProgress();
            assertFalse(RecordStoreHelper.slotExists(1));
            // Points GameObject.world and camera back at the level under test, which test f reads
            // through GameObject.camera.
            GameObject.world = level;
            GameObject.camera = level.scene;
        });
    }

    @Test
    public void e_theScoreEntersTheTableInOrderBelowEqualScores() throws Exception {
        onGame(() -> {
            // From the default table, an end with 30 coins puts its 30 below the table's own 30.
            // The default entry keeps index 2, the new "Player" goes in at 3, and everything below
            // moves down one place.
            HighScores.resetDefaults();
            level.close();
            level.coins = 30;
            level.section = 2;
            level.elapsedMs = 60000;
            level.update(0);
            assertArrayEquals(new int[] {50, 40, 30, 30, 20}, HighScores.scores);
            assertEquals("Player", HighScores.names[3]);
            assertEquals(HighScores.playerName + " 3", HighScores.names[2]);
        });
        // The ended level then leads to the score table's state 20.
        waitFor(20);
    }

    @Test
    public void f_anObjectIsOnScreenWhereItsCurrentFrameIs() throws Exception {
        onGame(() -> {
            GameObject object = new GameObject();
            // An object placed at the camera's position is on screen in its first frame. Advancing
            // 100 moves it to a second frame drawn far from the view, so it goes off screen
            // although its position hasn't changed.
            object.setAnimation(0xfff, 0, 0, 0);
            object.setPosition(GameObject.camera.x, GameObject.camera.y);
            object.refreshVisibility();
            assertTrue(object.onScreen);
            object.advanceFrame(100);
            object.refreshVisibility();
            assertFalse("the second frame lies far off the view", object.onScreen);
        });
    }
}
