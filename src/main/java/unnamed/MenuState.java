package unnamed;

import java.util.Vector;

/**
 * The player's status: the inventory (kept in Game.inventory, so a save keeps it), the list of
 * drops received, money (Game.gold), power (coins) and level.
 */
public final class MenuState {
    public static int coins;
    public static int playerLevel = 1;
    public static short[][] stageCounts = new short[1][4];
    private static MenuState instance = new MenuState();
    /** While set, as when the player is down, drops are not received. */
    public boolean locked;
    public final Vector entries = new Vector();

    public static MenuState getInventory() {
        return instance;
    }

    public static MenuState getList() {
        return instance;
    }

    public final void addEntry(short[] entry) {
        entries.addElement(entry);
    }

    public final void addItem(short[] item) {
        short[][] items = new short[Game.inventory.length + 1][];
        System.arraycopy(Game.inventory, 0, items, 0, Game.inventory.length);
        items[Game.inventory.length] = item;
        Game.inventory = items;
    }

    /** Removes the first item of the same kind and level. */
    public final void removeItem(short[] item) {
        for (int i = 0; i < Game.inventory.length; i++) {
            if (Game.inventory[i][0] == item[0] && Game.inventory[i][1] == item[1]) {
                short[][] items = new short[Game.inventory.length - 1][];
                System.arraycopy(Game.inventory, 0, items, 0, i);
                System.arraycopy(Game.inventory, i + 1, items, i, items.length - i);
                Game.inventory = items;
                return;
            }
        }
    }

    public static void addCoins(int amount) {
        Game.gold += amount;
    }

    public static void setCoins(int amount) {
        coins = Game.coins = amount;
    }

    /** Raises the level by levels. */
    public static void setStage(int levels) {
        playerLevel += levels;
        Game.currentLevel = (short) playerLevel;
        Game.player.level = playerLevel;
    }
}
