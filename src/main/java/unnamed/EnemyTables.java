/*
 * Loads enemy data from two resource files into static tables and uses them to score levels, pick
 * colours and spawn enemies. loadTables must run before thresholdFor, colorOf, buildEntry or
 * spawnFromTable, because each of them indexes entryTable. spawnFromTable rolls each row of the
 * stage's layer table. On each success it places a projectile near the host and adds a matching
 * entry from buildEntry to the menu list.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class EnemyTables {
    public static void loadSpawnData() {
        // Loads once only; later calls return at once while spawnData is set.
        if (spawnData != null) return;
        DataInputStream inputStream = new DataInputStream(GameScreen.getInstance().getClass().getResourceAsStream("/d/es.hy"));
        try {
            spawnData = DataReader.readByte3D(inputStream);
            inputStream.close();
        } catch (IOException e) { }
    }

    /** Reads two short tables per kind 1..4; kind 0 holds a placeholder entry. */
    public static void loadTables() {
        try {
            DataInputStream stream = new DataInputStream(GameScreen.getInstance().getClass().getResourceAsStream("/d/i.hy"));
            auxTable = new short[5][][];
            entryTable = new short[5][][];
            // Kind 0 gets a 1x1 zero table, so the arrays are indexed by kind directly and only
            // kinds 1 to 4 come from the file.
            auxTable[0] = new short[][]{{0}};
            entryTable[0] = new short[][]{{0}};
            for (int i = 1; i < 5; i++) {
                // The stream is read in sequence: for each kind, the aux table comes before the
                // entry table.
                auxTable[i] = DataReader.readShort2D(stream);
                entryTable[i] = DataReader.readShort2D(stream);
            }
            stream.close();
        } catch (IOException e) { }
    }


    public static int thresholdFor(int level) {
        // The base comes from kind 1, row 0. The first N levelBonus values are added, where N is
        // MenuState.stageCounts[0][3]. N = 2 adds 90 + 160 = 250, and N above 7 would run past
        // levelBonus.
        int threshold = entryTable[1][0][level];
        for (int i = 0; i < MenuState.stageCounts[0][3]; i++) threshold += levelBonus[i];
        return threshold;
    }

    public static int colorOf(int kind, int index) {
        return colors[entryTable[kind][index][3]];
    }

    /** Header {kind, level, energy, 0, n} followed by n zeroed values; n is 0 for kind 7. */
    public static short[] buildEntry(int kind, int level, int energy) {
        // Kind 7 has no row in entryTable, so its entry has only the five-value header. For any
        // other kind, with n = 3 the array has length 8, and slots 5 to 7 stay 0 by array default.
        short[] entry = new short[5 + (kind == 7 ? (short) 0 : entryTable[kind][level][4])];
        entry[0] = (short) kind;
        entry[1] = (short) level;
        entry[2] = (short) energy;
        entry[3] = 0;
        entry[4] = kind == 7 ? (short) 0 : entryTable[kind][level][4];
        return entry;
    }

    /** Rolls each row of the stage's table and spawns a projectile at a random offset around host. */
    public static void spawnFromTable(int stageIdx, AnimatedSprite host) {
        for (int i = 0; i < GameLoader.sceneLayers[stageIdx].length; i++) {
            // Column 3 of a layer row is the success threshold: a value of 250 succeeds only on
            // rolls below 250.
            int roll = DataReader.nextInt(0, 999);
            if (roll < GameLoader.sceneLayers[stageIdx][i][3]) {
                int distance = DataReader.nextInt(10, 20);
                int angle = DataReader.nextInt(0, 359);
                short hp = (GameLoader.sceneLayers[stageIdx][i][0] == 7)
                        ? 27
                        : entryTable[GameLoader.sceneLayers[stageIdx][i][0]][GameLoader.sceneLayers[stageIdx][i][1]][0];
                Projectile projectile = ProjectilePool.getInstance().acquire();
                // The >> 10 divides the distance-times-cos and distance-times-sin products by
                // 1024; distance 20 with a value of 512 gives a 10-pixel offset. The eighth
                // argument steps by 4 per row, so row 2 passes 22.
                projectile.init(GameState.scene, hp, -1, 0, 0,
                                host.x + (distance * DataReader.cos(angle) >> 10),
                                host.y + (distance * DataReader.sin(angle) >> 10),
                                14 + (i << 2), 0);
                projectile.target = Game.player;
                projectile.setParams(3, -1, 2, 0, 0);
                short energy = GameLoader.sceneLayers[stageIdx][i][2];
                // Layer columns 0, 1 and 2 give kind, level and energy. The same three values go
                // into both the menu entry and the projectile start.
                MenuState.getList().addEntry(buildEntry(GameLoader.sceneLayers[stageIdx][i][0], GameLoader.sceneLayers[stageIdx][i][1], energy));
                projectile.setStart(GameLoader.sceneLayers[stageIdx][i][0], GameLoader.sceneLayers[stageIdx][i][1], energy);
            }
        }
    }

    /**
     * Indexed [kind][level][column]. Here column 0 is read as hp (kind 7 uses a fixed 27 instead),
     * column 3 as the colour index and column 4 as the extra entry count.
     */
    public static short[][][] entryTable;
    public static short[][][] auxTable;
    private static int[] colors = {16777215, 16777215, 16777215, 16777215, 16777215};
    public static byte[][][] spawnData;
    private static int[] levelBonus = {90, 160, 250, 360, 430, 500, 600};
}
