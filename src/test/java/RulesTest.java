/*
 * Checks single parts of the game with the game started only to its language menu: timers,
 * resource loading and palette patching, text wrapping and replacement, menu selection and
 * scrolling, key mapping, and record-store slots. Tests that touch the menu or keys hold the
 * MIDlet's monitor so the game can't run between steps. At their end they put back the language
 * menu or clear the key state.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, with the game started to its language menu (for the phone's fonts and RMS). */
public class RulesTest extends Harness {

    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    @Test
    public void timersFireOnceOrRepeatEvery250ms() {
        // Timer 0 gets 100 ms. A 60 ms tick leaves 40 and returns false, and a 40 ms tick reaches
        // zero and returns true. After that the timer is inactive, so even a 1000 ms tick returns
        // false.
        Timers.start(0, 100);
        assertTrue(Timers.isActive());
        assertFalse(Timers.tick(0, 60));
        assertTrue(Timers.tick(0, 40));
        assertFalse(Timers.isActive());
        assertFalse(Timers.tick(0, 1000));
        // Slot 1 repeats every 250 ms. 200 then 100 makes 300 and fires, with 50 carried over.
        // Adding 150 makes 200, which doesn't fire, and adding 50 more reaches 250 and fires.
        Timers.startRepeating();
        assertFalse(Timers.tick(1, 200));
        assertTrue(Timers.tick(1, 100));
        assertFalse(Timers.tick(1, 150));
        assertTrue(Timers.tick(1, 50));
    }

    @Test
    public void resourceIdsChooseTheFileAndAPaletteImageGetsItsPatch() {
        // "MThd" is the header of a standard MIDI file.
        assertEquals("MThd", new String(Resources.loadBytes(0x0b0002a9), 0, 4));
        assertArrayEquals(new int[] {0x06000000}, Resources.getIntArray(0x251f028b));
        byte[] png = ResourceLoader.loadResource(0x06000000);
        // The palette patch named by the third table entry must appear in the loaded PNG from
        // offset 41. The decoded top-left pixel then has the patched colour.
        byte[] patch = Resources.loadBytes(Resources.resourceTable[2]);
        for (int i = 0; i < patch.length; i++) {
            assertEquals(patch[i], png[41 + i]);
        }
        int[] pixel = new int[1];
        Image.createImage(png, 0, png.length).getRGB(pixel, 0, 1, 0, 0, 1, 1);
        assertEquals(0x42AEF7, pixel[0] & 0xFFFFFF);
    }

    @Test
    public void textWrapsAtSpacesAndNewlinesWithinTheWidth() {
        TextFont font = ScreenController.font;
        // One pixel more than "one two" lets that pair fit but not "three" with it, and the
        // newline breaks before "four". wrap returns the characters, then each line's start, then
        // each line's length.
        char[][] wrapped = font.wrap("one two three\nfour", font.getStringWidth("one two") + 1);
        String[] lines = new String[wrapped[1].length];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = new String(wrapped[0], wrapped[1][i], wrapped[2][i]);
        }
        assertArrayEquals(new String[] {"one two", "three", "four"}, lines);
        // A single word wider than the limit is cut into pieces, none wider than the limit.
        char[][] word = font.wrap("abcdefghij", font.getStringWidth("abc"));
        for (int i = 0; i < word[1].length; i++) {
            assertTrue(font.getStringWidth(new String(word[0], word[1][i], word[2][i])) <= font.getStringWidth("abc"));
        }
    }

    @Test(timeout = 10000)
    public void textReplacementGoesOnAfterWhatItInserted() {
        // Each "%" becomes "%%", so the search must go on after the inserted text; searching from
        // the start of it again would find its own "%" forever, which the 10 s timeout catches.
        assertEquals("100%% of 50%%", StringUtil.replaceAll("100% of 50%", "%", "%%"));
    }

    @Test
    public void menuSelectionStopsAtBothEnds() {
        synchronized (GameEngine.midlet) {
            MenuScreen.openMenuAt(new String[] {"a", "b", "c", "d", "e"}, ScreenController.font, 0, 176, 60);
            SoftKeys.pressedKeys = 256;
            // Key 256 on "a" keeps "a", key 128 on "e" keeps "e", and 256 from "e" gives "d", so
            // selection stops at both ends instead of wrapping.
            MenuScreen.update(0);
            assertEquals("a", MenuScreen.getSelectedItem());
            MenuScreen.select(4);
            SoftKeys.pressedKeys = 128;
            MenuScreen.update(0);
            assertEquals("e", MenuScreen.getSelectedItem());
            SoftKeys.pressedKeys = 256;
            MenuScreen.update(0);
            assertEquals("d", MenuScreen.getSelectedItem());
            SoftKeys.pressedKeys = 0;
            // Puts back the language menu for the tests that follow.
            MenuScreen.openMenu(Resources.languageNames, ScreenController.font);
        }
    }

    @Test
    public void aFarSelectionScrollsTheChosenItemIntoViewWithinTheList() {
        synchronized (GameEngine.midlet) {
            int row = ScreenController.font.getHeight() + 8;
            MenuScreen.openMenuAt(new String[] {"a", "b", "c", "d", "e", "f", "g", "h"}, ScreenController.font, 0, 176,
                    2 * Layout.margin + 4 * row);
            MenuScreen.select(7);
            // Selecting 7 scrolls the last item into view, and 5 is already visible, so the last
            // row still shows item 7. Selecting 1, above the view, scrolls so it shows in the
            // first row.
            MenuScreen.select(5);
            assertEquals("the last row shows the last item", 7, tapRow(3, row));
            MenuScreen.select(1);
            assertEquals("the first row shows the chosen item", 1, tapRow(0, row));
            SoftKeys.pendingKeys = 0;
            MenuScreen.openMenu(Resources.languageNames, ScreenController.font);
        }
    }

    /** Touches a row of the open menu and returns the item that it selects. */
    private static int tapRow(int index, int row) {
        // X 88 is the middle of a 176-wide screen, and Y is one pixel below the row's top edge.
        PointerState.cursorX = 88;
        PointerState.cursorY = 2 * Layout.margin + index * row + 1;
        PointerState.justPressed = true;
        // pauseFrames is zeroed before the render and justPressed is cleared after it, so one
        // render sees exactly one tap.
        MenuScreen.pauseFrames = 0;
        MenuScreen.render(Image.createImage(176, 220).getGraphics());
        PointerState.justPressed = false;
        return MenuScreen.getSelected();
    }

    @Test
    public void numberKeysMapToActionsAndTheSoftKeysToOkAndBack() {
        synchronized (GameEngine.midlet) {
            SoftKeys.pendingKeys = 0;
            SoftKeys.onKey('5', true);
            SoftKeys.onKey('2', true);
            // Each number key adds its own bits to pendingKeys, so '5' and '2' together give the
            // OR of both masks.
            assertEquals(0x1008010 | 0x040100, SoftKeys.pendingKeys);
            SoftKeys.pendingKeys = 0;
            // Labels 1 give no back key; labels 3 give both OK and back.
            SoftKeys.setLabels(1);
            SoftKeys.onKey(RIGHT_SOFT, true);
            assertEquals("no back key on a screen without one", 0, SoftKeys.pendingKeys);
            SoftKeys.setLabels(3);
            SoftKeys.onKey(LEFT_SOFT, true);
            assertEquals(4194304, SoftKeys.pendingKeys & 4194304);
            SoftKeys.pendingKeys = 0;
            SoftKeys.onKey(RIGHT_SOFT, true);
            assertEquals(2097152, SoftKeys.pendingKeys & 2097152);
            SoftKeys.pendingKeys = 0;
            // Releases every key and goes back to labels 1 so later tests start clean.
            SoftKeys.releaseKey(-1);
            SoftKeys.setLabels(1);
        }
    }

    @Test
    public void aRecordSlotIsWrittenOverReadBackAndDeleted() {
        // Slot 3 starts empty. The second write replaces the first, so only {3} is read back, and
        // deleting the slot removes it.
        assertNull(RecordStoreHelper.readSlot(3, 1));
        assertTrue(RecordStoreHelper.writeSlot(3, 1, new byte[] {1, 2}));
        assertTrue(RecordStoreHelper.writeSlot(3, 1, new byte[] {3}));
        assertArrayEquals(new byte[] {3}, RecordStoreHelper.readSlot(3, 1));
        RecordStoreHelper.deleteSlot(3);
        assertFalse(RecordStoreHelper.slotExists(3));
    }
}
