/*
 * Sprite that disables itself when its record is read and does nothing on update or drawFrame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IdleSprite extends AnimatedSprite {
	public final void readExtra(byte[] record) {
		disabled = true;
	}

	public final void updateLogic() {
	}

	public final void update() {
	}

	public final void drawFrame(Graphics g) {
	}
}
