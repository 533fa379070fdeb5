/*
 * Plays the level from the main menu in test-name order, each test picking up the screen the last
 * one left. Tests a, b and d start or continue a level, and c ends one. endWith sets a finished
 * run's coins, values, section and time on the game's lock, leaving the game loop to end the level
 * on its next frame. The tests cover the slot and panel by keys and touch, the pause menu and
 * Continue restoring saved progress, the score entered at the end, and the ending when every
 * upgrade is at its limit.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The level's jobs through the game as it runs, in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelTest extends Harness {

    @BeforeClass
    public static void startGame() throws Exception {
        startToMainMenu(false);
    }

    private static GameLevel level() {
        return GameController.currentScene;
    }

    /** Ends the level on the next frame, with these coins and upgrade values. */
    private static void endWith(int coins, int[] values) {
        onGame(() -> {
            GameLevel level = level();
            level.close();
            level.coins = coins;
            level.slotValues = values;
            level.section = 2;
            level.elapsedMs = 60000;
        });
    }

    @Test
    public void a_newGameRunsTheLevelWithItsSlotsAndPanelByKeysAndTouch() throws Exception {
        fire();
        waitUntil(() -> GameController.state == 101);
        GameLevel level = level();
        assertTrue(level.showFooter);
        assertEquals(0x21ff0105, level.pageId);
        // The first FIRE dismisses the opening page. The loop then runs until two coins have come
        // in, by which point elapsedMs is at least 2000 and the scene has scrolled.
        fire();
        assertFalse(level.active);
        waitUntil(() -> level.coins >= 2);
        assertTrue(level.elapsedMs >= 2000);
        assertTrue(level.scene.scrollX > 0);
        key(Canvas.RIGHT);
        assertEquals(2, level.player.selectedIndex);
        assertEquals(2, level.panelIndex);
        // FIRE on slot 2 opens the panel. UP moves the panel's slot from 2 on to 0 with wrap, and
        // FIRE buys it, so slot 0 rises to 1.
        fire();
        assertTrue(level.showPanel);
        key(Canvas.UP);
        fire();
        assertFalse(level.showPanel);
        assertEquals(1, level.slotValues[0]);
        // by touch: the panel's left arrow, then No
        fire();
        // Places the panel from the rectangle of the emblem's frame 2, centred on the screen's
        // width and the buffer's height. Its top-left corner is the left arrow, which moves
        // selectedSlot from 0 back to 2. No lies three fifths across, below the title line and
        // visibleLines plus four text lines.
        level.emblemAnim.computeRect(2);
        int x = (GameEngine.screenWidth >> 1) + Animation.rect[0], y = (GameEngine.bufferHeight >> 1) + Animation.rect[1];
        int w = Animation.rect[2];
        tap(x + 2, y + 2);
        assertEquals(2, level.selectedSlot);
        int line = level.fontRenderer.getHeight();
        int noY = y + ScreenController.font.getHeight() + line * (level.visibleLines + 4);
        int coins = level.coins;
        // Choosing No closes the panel and leaves slot 2 at 0 and the coins as they were.
        tap(x + w * 3 / 5, noY + line / 2);
        assertFalse(level.showPanel);
        assertFalse(level.isYes);
        assertEquals(0, level.slotValues[2]);
        assertEquals(coins, level.coins);
    }

    @Test
    public void b_pauseOffersHintsAndRestartAndTheMainMenuThenContinueRestoresTheProgress() throws Exception {
        GameLevel level = level();
        // Moves the level into its second section, so that leaving the level has progress to save.
        onGame(() -> {
            level.section = 1;
            level.elapsedMs = 21000;
        });
        press(RIGHT_SOFT);
        waitFor(30);
        assertEquals("Resume", MenuScreen.getSelectedItem());
        choose(0x21ff02d8);
        waitFor(31);
        press(RIGHT_SOFT);
        waitFor(30);
        choose(0x21ff014b);
        waitFor(26);
        assertTrue(level.active);
        assertEquals(0x21ff0106, level.pageId);
        fire();
        waitFor(30);
        assertFalse(level.active);
        // Leaving to the main menu through its confirmation keeps the progress. Continue then
        // builds a new GameLevel that restores section 1, the coins, slot 0 at 1 from test a, and
        // that section's page.
        choose(0x21ff02b5);
        waitFor(31);
        int coins = level.coins;
        choose(0x21ff02f0);
        waitFor(18);
        assertEquals("Continue", MenuScreen.getSelectedItem());
        fire();
        waitUntil(() -> GameController.state == 101 && level() != level);
        assertEquals(1, level().section);
        assertEquals(coins, level().coins);
        assertArrayEquals(new int[] {1, 0, 0}, level().slotValues);
        assertEquals(0x21ff0106, level().pageId);
    }

    @Test
    public void c_theEndEntersTheScoreAndShowsTheTableThenTheMainMenu() throws Exception {
        // Ending with 55 coins beats the default top score of 50, so the run takes first place
        // under the default name and the saved run is deleted. LEFT_SOFT then returns to the main
        // menu.
        endWith(55, new int[] {1, 0, 0});
        waitFor(20);
        assertTrue(ScoreTable.visible);
        assertEquals(55, HighScores.scores[0]);
        assertEquals("Player", HighScores.names[0]);
        assertFalse(RecordStoreHelper.slotExists(1));
        press(LEFT_SOFT);
        waitFor(18);
        assertEquals("New Game", MenuScreen.getSelectedItem());
    }

    @Test
    public void d_allUpgradesAtTheirLimitsShowTheEndingThenTheMainMenu() throws Exception {
        // FIRE on the main menu's first item starts a fresh level.
        fire();
        waitUntil(() -> GameController.state == 101);
        endWith(0, new int[] {3, 4, 5});
        waitUntil(() -> GameController.state == 104);
        GameLevel level = level();
        assertEquals("Thanks for playing!", level.currentText);
        // Sets the title's scroll two short of titleWidth plus the screen width, so the prompt
        // appears after two frames instead of after the whole scroll.
        onGame(() -> level.titleScrollX = level.titleWidth + GameEngine.screenWidth - 2);
        frames(2);
        assertEquals("Press 5", level.message);
        press('5');
        waitFor(18);
        assertFalse(RecordStoreHelper.slotExists(1));
    }
}
