/*
 * Runs the main menu's jobs in test-name order, each starting at the main menu and returning to
 * it, with sound answered yes. Options toggles sound and saves on leaving; the reset item deletes
 * both record slots and restores the default scores; Help scrolls by keys, arrows and drag; About
 * shows the version. The score table scrolls on a small screen and is read back from storage. The
 * Exit confirmation destroys the MIDlet, so that test must come last.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Options, Help, About, the high-score table and Exit, from the main menu as a player uses them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest extends Harness {

    @BeforeClass
    public static void startGame() throws Exception {
        startToMainMenu(true);
    }

    @Test
    public void a_optionsSoundTogglesAndIsSaved() throws Exception {
        choose(0x21ff02d4);
        waitFor(23);
        assertEquals("Sound On", MenuScreen.getSelectedItem());
        fire();
        // Each FIRE toggles the sound item and its label; turning sound back on plays 184550053.
        assertFalse(SoundPlayer.soundEnabled);
        assertEquals("Sound Off", MenuScreen.getSelectedItem());
        fire();
        assertTrue(SoundPlayer.soundEnabled);
        assertEquals(184550053, playing());
        // Deletes slot 0 first, so its existence afterwards shows that leaving Options wrote it.
        RecordStoreHelper.deleteSlot(0);
        press(RIGHT_SOFT);
        waitFor(18);
        assertTrue("leaving Options saves", RecordStoreHelper.slotExists(0));
    }

    @Test
    public void b_resetDataAsksThenDeletesBothStoresAndRestoresTheDefaultScores() throws Exception {
        // Puts a top score of 999 in slot 0 and a record in slot 1, so the reset has something to
        // clear in both slots.
        HighScores.scores[0] = 999;
        GameEngine.saveState();
        RecordStoreHelper.writeSlot(1, 1, new byte[] {1});
        choose(0x21ff02d4);
        waitFor(23);
        choose(0x21ff02be);
        waitFor(31);
        assertEquals("Delete all saved data?", ScreenController.messages[2]);
        // DOWN then FIRE picks the confirming answer, the same steps that confirm Exit in test f.
        key(Canvas.DOWN);
        fire();
        waitFor(41);
        assertEquals("Saved data cleared.", shownText());
        assertFalse(RecordStoreHelper.slotExists(0));
        assertFalse(RecordStoreHelper.slotExists(1));
        assertEquals(50, HighScores.scores[0]);
        assertEquals("Player 1", HighScores.names[0]);
        onGame(() -> ScreenController.runState(18));
    }

    @Test
    public void c_helpScrollsWithKeysArrowsAndDrag() throws Exception {
        choose(0x21ff02f2);
        waitFor(25);
        assertTrue(TextScreen.lineCount > TextScreen.visibleLines);
        key(Canvas.DOWN);
        assertEquals(1, TextScreen.scrollPos);
        key(Canvas.UP);
        assertEquals(0, TextScreen.scrollPos);
        // Taps 2 pixels inside each arrow, at the ys the text screen stores for them.
        tap(GameEngine.halfWidth, TextScreen.downArrowY + 2);
        assertEquals(1, TextScreen.scrollPos);
        tap(GameEngine.halfWidth, TextScreen.upArrowY + 2);
        assertEquals(0, TextScreen.scrollPos);
        // Presses at mid-height and drags up three line heights; the text is then expected to have
        // scrolled down at least two lines.
        int y = TextScreen.top + TextScreen.height / 2;
        GameEngine.canvas.pointerPressed(GameEngine.halfWidth, y);
        frames(2);
        GameEngine.canvas.pointerDragged(GameEngine.halfWidth, y - 3 * TextScreen.font.getHeight());
        frames(4);
        GameEngine.canvas.pointerReleased(GameEngine.halfWidth, y - 3 * TextScreen.font.getHeight());
        frames(1);
        assertTrue("dragging up scrolls down", TextScreen.scrollPos >= 2);
        press(RIGHT_SOFT);
        waitFor(18);
    }

    @Test
    public void d_aboutShowsTheVersionButNoBuildNameWithoutCheats() throws Exception {
        choose(0x21ff02d9);
        waitFor(27);
        assertTrue(shownText().startsWith("DRAGON\nVersion 1.0.0\n"));
        assertFalse(shownText().contains("DRAGON_2010"));
        press(RIGHT_SOFT);
        waitFor(18);
    }

    @Test
    public void e_theScoreTableShowsFiveEntriesScrollsAndSurvivesARestart() throws Exception {
        // A 100 by 100 screen has room for fewer than five rows, so DOWN scrolls the table. The 7
        // in the last score is saved along the way, so clearing it and calling loadState brings
        // the 7 back.
        HighScores.scores[4] = 7;
        GameEngine.canvas.sizeChanged(100, 100);
        onGame(() -> ScreenController.runState(29));
        waitFor(20);
        assertTrue(ScoreTable.visible);
        assertEquals(5, ScoreTable.count);
        assertEquals("Player 5", ScoreTable.names[4]);
        assertTrue(ScoreTable.visibleRows < 5);
        key(Canvas.DOWN);
        assertEquals(1, ScoreTable.scrollPos);
        GameEngine.canvas.sizeChanged(176, 220);
        HighScores.scores[4] = 0;
        onGame(GameEngine::loadState);
        assertEquals("the saved table is read back", 7, HighScores.scores[4]);
        fire();
        waitFor(18);
    }

    @Test
    public void f_exitAsksThenTheMidletIsDestroyed() throws Exception {
        choose(0x21ff02d0);
        waitFor(31);
        assertEquals("Quit the game?", ScreenController.messages[2]);
        key(Canvas.DOWN);
        fire();
        // Waits until MicroEmulator's current MIDlet is no longer this game's.
        waitUntil(() -> org.microemu.MIDletBridge.getCurrentMIDlet() != GameEngine.midlet);
    }
}
