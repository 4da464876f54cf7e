package unnamed;

/**
 * The player (type 6). Its sequences are its rows; stats[0] holds what items add to the level's
 * row of GameLoader.heroData, and stats[1] the state a save keeps.
 */
public final class Image2 extends NpcObject {
    public byte[][] rows;
    public int level = 1;
    public int selectedCode;
    public int[][] stats = new int[2][8];

    public Image2() {
        super(null, null, null, null, null);
        team = 1;
    }

    public final int getStat(byte index) {
        return GameLoader.heroData[Math.min(level, GameLoader.heroData.length - 1)][index] + stats[0][index];
    }

    /** Back on its feet with full hp. */
    public final void reset() {
        disabled = false;
        hp = getStat((byte) 3);
    }

    /** Restores hp by amount, up to stat 3. */
    public final void setGold(int amount) {
        damage(amount);
    }

    public final void setStat(int row, int index, int value) {
        stats[row][index] = value;
    }

    public final void readExtra(byte[] record) {
        if (hp <= 0) {
            hp = getStat((byte) 3);
        }
    }

    public final void updateLogic() {
    }
}
