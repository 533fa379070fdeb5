/*
 * Works the main menu by keys, soft keys and touch, with sound answered yes at the start. itemY
 * repeats the menu's layout arithmetic to find where an item is touched. The second test shrinks
 * the screen to 160 by 160 so the list scrolls, then restores 176 by 220 and runs state 18 again
 * so the normal layout is back.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest extends Harness {

    @BeforeClass
    public static void startGame() throws Exception {
        startToMainMenu(true);
    }

    /** The y of menu item i, laid out as MenuScreen does when every item is shown. */
    private static int itemY(int i, int count) {
        // Rows are the font's height plus 8 apart, centred in the height below the title, and the
        // result is the middle of row i. For example, with a 12-pixel font, a 220 buffer, a 40
        // title and an 8 margin: line is 20, top is ((180 - 16 - 80) >> 1) + 40 - 8 = 74, and item
        // 3 is at 74 + 8 + 60 + 10 = 152.
        int line = ScreenController.font.getHeight() + 8;
        int height = GameEngine.bufferHeight - MenuScreen.titleOffset;
        int top = ((height - 2 * Layout.margin - (count - 1) * line) >> 1) + MenuScreen.titleOffset - 8;
        return top + Layout.margin + i * line + line / 2;
    }

    @Test
    public void a_keysMoveAndChooseAndTheSoftKeysAreOkAndBack() throws Exception {
        assertEquals("New Game", MenuScreen.getSelectedItem());
        key(Canvas.DOWN);
        assertEquals("Options", MenuScreen.getSelectedItem());
        key(Canvas.UP);
        assertEquals("New Game", MenuScreen.getSelectedItem());
        key(Canvas.UP);
        assertEquals("New Game", MenuScreen.getSelectedItem());
        // Going back from the text screen leaves Help selected. LEFT_SOFT on the next item acts as
        // OK and opens state 27, and the sound 184550059 is playing once the menu is back.
        choose(0x21ff02f2);
        waitFor(25);
        assertTrue(TextScreen.visible);
        press(RIGHT_SOFT);
        waitFor(18);
        assertEquals("Help", MenuScreen.getSelectedItem());
        key(Canvas.DOWN);
        press(LEFT_SOFT);
        waitFor(27);
        press(RIGHT_SOFT);
        waitFor(18);
        assertEquals(184550059, playing());
    }

    @Test
    public void b_touchChoosesItemsAndScrollsWithTheArrows() throws Exception {
        // Taps the middle of item 3 of 5, which leads to state 27.
        tap(GameEngine.halfWidth, itemY(3, 5));
        waitFor(27);
        press(RIGHT_SOFT);
        waitFor(18);
        // a shorter screen (not wider than tall) shows fewer items, with scroll arrows
        GameEngine.canvas.sizeChanged(160, 160);
        onGame(() -> ScreenController.runState(18));
        frames(2);
        int line = ScreenController.font.getHeight() + 8;
        // At a height of 160, only the whole rows that fit below the title and both margins are
        // shown. Tapping just below the last shown row, on the down arrow, moves the selection
        // down one. Tapping just under the title moves it back up without choosing anything.
        int visible = (160 - MenuScreen.titleOffset - 2 * Layout.margin) / line;
        int downArrowY = MenuScreen.titleOffset + 2 * Layout.margin + visible * line - 8;
        tap(GameEngine.halfWidth, downArrowY + Layout.margin / 2);
        assertEquals("Options", MenuScreen.getSelectedItem());
        tap(GameEngine.halfWidth, MenuScreen.titleOffset + Layout.margin + Layout.margin / 2);
        assertEquals("New Game", MenuScreen.getSelectedItem());
        assertEquals(18, ScreenController.currentState);
        GameEngine.canvas.sizeChanged(176, 220);
        onGame(() -> ScreenController.runState(18));
    }
}
