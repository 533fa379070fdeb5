/** The level's player: its inventory. */
public final class Player {

    public int spriteFrames, loadProgress, selectedIndex;
    public boolean loaded;
    public boolean[] slotActive;
    public int[] slotItems, slotCounts;
}
