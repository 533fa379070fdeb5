/*
 * Starts a fresh game and follows it from the language menu to the sound question, where one DOWN
 * and a fire leave sound enabled. It then waits through states 9, 15, 14 and 17 in that order up
 * to the main menu, where "New Game" is selected and the same sound plays as after PhoneTest's
 * resize.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest extends Harness {

    @Test
    public void startsThroughLanguageSoundLogoSplashAndIntroToTheMainMenu() throws Exception {
        start();
        waitFor(4);
        assertArrayEquals(new String[] {"English"}, Resources.languageNames);
        fire();
        waitFor(31);
        assertEquals("Sound", ScreenController.messages[1]);
        key(javax.microedition.lcdui.Canvas.DOWN);
        fire();
        waitUntil(() -> ScreenController.currentState == 9);
        assertTrue(SoundPlayer.soundEnabled);
        waitUntil(() -> ScreenController.currentState == 15);
        waitUntil(() -> ScreenController.currentState == 14);
        waitUntil(() -> ScreenController.currentState == 17);
        waitUntil(() -> ScreenController.currentState == 18);
        assertEquals("New Game", MenuScreen.getSelectedItem());
        assertEquals(184550059, playing());
    }
}
