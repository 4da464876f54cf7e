package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Per-frame lifecycle for objects that are reset, updated, drawn and polled with isDone.
 */
public interface GameObject {
	void reset();
	void update();
	void draw(Graphics g);
	void isDone();
}
