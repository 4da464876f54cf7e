/*
 * Shows sequence 1 while GameLoader.seenFlags is set at this sprite's priority index and sequence
 * 0 otherwise, checking on load and again on every updateLogic call; triggered becomes true once
 * the flag is seen and nothing here clears it.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class FlagSprite extends AnimatedSprite {
   public int linkId;
   public boolean enabled = false;
   public boolean locked = false;
   public boolean triggered = false;

   public FlagSprite(Image image, byte[][] cells, byte[][][] parts, byte[][] frames, short[][] bounds) {
      super(image, cells, parts, frames, bounds);
   }

   public final void readExtra(byte[] data) {
      if (GameLoader.seenFlags[this.priority]) {
         this.sequence = 1;
      } else {
         this.sequence = 0;
      }

      // Bytes 12 and 13 are narrowed to short, so the id can come out negative; byte 14 then sets
      // enabled for 1, locked for 2 and neither for any other value.
      this.linkId = (short)DataReader.bytesToInt(data[12], data[13]);
      this.enabled = data[14] == 1;
      this.locked = data[14] == 2;
   }

   public final void updateLogic() {
      if (GameLoader.seenFlags[this.priority]) {
         this.triggered = true;
         this.sequence = 1;
      } else {
         this.sequence = 0;
      }
   }
}
