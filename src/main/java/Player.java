/**
 * The level's player: its inventory. cellCount is the number of item cells, slotActive and
 * selectedIndex the four slots, slotItems the item of each of ten places (-1: none) and slotCounts
 * the count of each item.
 */
public final class Player {

    /**
     * GameLevel.init fills cellCount, selectedIndex and the arrays; loadProgress and loaded are
     * not set there.
     */
    public int cellCount, loadProgress, selectedIndex;
    public boolean loaded;
    public boolean[] slotActive;
    public int[] slotItems, slotCounts;
}
