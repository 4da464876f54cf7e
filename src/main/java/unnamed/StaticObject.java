package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A box with no image (type 11): a wall, or with record byte 12 above 0 the exit to that stage.
 */
public final class StaticObject extends AnimatedSprite {
    public int exitStage;

    public final void readExtra(byte[] record) {
        exitStage = record[12];
    }

    public final void updateLogic() {
    }

    public final void update() {
    }

    public final void drawFrame(Graphics g) {
    }
}
