/*
 * An AnimatedSprite that reads no extra data and runs no per-tick logic, so only the behaviour it
 * inherits from AnimatedSprite remains.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class EmptySprite extends AnimatedSprite {
   public EmptySprite(Image image, byte[][] cells, byte[][][] parts, byte[][] frames, short[][] bounds) {
      super(image, cells, parts, frames, bounds);
   }

   public final void readExtra(byte[] data) {
   }

   public final void updateLogic() {
   }
}
