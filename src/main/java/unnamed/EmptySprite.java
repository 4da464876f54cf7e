package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Sprite with no extra record data and no per-tick logic.
 */
public final class EmptySprite extends AnimatedSprite {
   public EmptySprite(Image image, byte[][] frameData, byte[][][] cellData, byte[][] sequenceData, short[][] boundData) {
      super(image, frameData, cellData, sequenceData, boundData);
   }

   public final void readExtra(byte[] data) {
   }

   public final void updateLogic() {
   }
}
