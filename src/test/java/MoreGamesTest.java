/*
 * Starts the game with JAD properties for a fixed locale and an upsell link, walks from the main
 * menu to the More Games entry, and answers its question with one DOWN and a fire. It then checks
 * two things: the emulator has switched away from the game's MIDlet, and the messages the emulator
 * raised contain the configured URL.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** More Games with Glu-Wap-Type 2 (and a JAD locale, so no language menu). */
public class MoreGamesTest extends Harness {

    @Test
    public void moreGamesAsksThenOpensTheUrlAndExits() throws Exception {
        Vector messages = new Vector();
        // The listener is added before start so that it catches any message raised while leaving
        // the game; only the text of each message is kept.
        org.microemu.app.ui.Message.addListener((level, title, text, error) -> messages.addElement(text));
        start("Glu-Locale: en", "Glu-Upsell-Enabled: true", "Glu-Upsell-URL: http://localhost/games", "Glu-Wap-Type: 2");
        assertNotEquals("no language menu with Glu-Locale", 4, ScreenController.currentState);
        assertEquals(0, Resources.selectedLanguage);
        toMainMenu(false);
        choose(0x21ff02e6);
        waitFor(31);
        assertEquals("Exit to the web page?", ScreenController.messages[2]);
        assertTrue("the question fits one line", ScreenController.font.getStringWidth(ScreenController.messages[2]) < GameEngine.screenWidth);
        key(Canvas.DOWN);
        fire();
        waitUntil(() -> org.microemu.MIDletBridge.getCurrentMIDlet() != GameEngine.midlet);
        assertTrue(messages.toString(), messages.toString().contains("http://localhost/games"));
    }
}
