/*
 * Sprite that reads a marker type from record byte 13. When the type is positive, it draws one of
 * three marker images over its frame, chosen by GameLoader.itemCounts for that type. The marker
 * strip is loaded on first need.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MarkedSprite extends AnimatedSprite {

	public MarkedSprite(Image image, byte[][] cells, byte[][][] parts, byte[][] frames, short[][] bounds) {
		super(image, cells, parts, frames, bounds);
	}

	public final void readExtra(byte[] record) {
		// A byte of -1 means no marker; other bytes read unsigned, so -2 becomes 254.
		if (record[13] == -1) {
			markerType = -1;
		} else {
			markerType = record[13] & 255;
		}
		if ((markerType > 0) && (GameConfig.markerImages == null)) {
			GameConfig.markerImages = ImageStrip.load("/u/biaozhi");
		}
	}

	public final void updateLogic() {
	}

	public final void drawFrame(Graphics g) {
		super.drawFrame(g);
		if (markerType <= 0) {
			return;
		}
		// Counts other than 0, 1 or 2 draw no marker.
		switch (GameLoader.itemCounts[markerType]) {
		case 0:
			GameConfig.markerImages.draw(g, x - GameState3.cameraX, y - GameState3.cameraY, 0);
			break;
		case 1:
			GameConfig.markerImages.draw(g, x - GameState3.cameraX, y - GameState3.cameraY, 1);
			break;
		case 2:
			GameConfig.markerImages.draw(g, x - GameState3.cameraX, y - GameState3.cameraY, 2);
			break;
		}
	}
}
