package unnamed;

import javax.microedition.lcdui.Image;

/** An animated decoration whose box comes from its record; no per-tick logic. */
public final class ShapedObject extends AnimatedSprite {
    public ShapedObject(Image image, byte[][] cells, byte[][][] parts, byte[][] frames, short[][] bounds) {
        super(image, cells, parts, frames, bounds);
    }

    public final void readExtra(byte[] record) {
    }

    public final void updateLogic() {
    }
}
