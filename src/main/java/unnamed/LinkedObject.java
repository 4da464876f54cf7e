package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An NPC or enemy (types 7 and 8). Record bytes 12 and 13 are its link id (its row of
 * GameLoader.enemyStats and its name in GameLoader.npcNames), byte 14 its link argument (its text
 * in npcNames) and byte 15 bit 0 marks an enemy. Objects with the same key share the first one's
 * link.
 */
public final class LinkedObject extends NpcObject {
    private int linkId = -1;
    private int linkArg;

    public LinkedObject(Image image, byte[][] cells, byte[][][] parts, byte[][] frames, short[][] bounds) {
        super(image, cells, parts, frames, bounds);
    }

    public final void link(int id, int arg) {
        linkId = id;
        linkArg = arg;
    }

    public final int getLinkId() {
        return linkId;
    }

    public final int getLinkArg() {
        return linkArg;
    }

    public final void releaseLinks() {
        linkId = -1;
    }

    public final void readExtra(byte[] record) {
        if (linkId < 0) {
            link(DataReader.bytesToInt(record[12], record[13]), record[14]);
        }
        team = (record[15] & 1) != 0 ? 0 : 2;
        mirrored = true;
        hp = getStat((byte) 3);
    }

    public final int getStat(byte index) {
        return GameLoader.enemyStats[linkId][index];
    }

    public final void updateLogic() {
    }
}
