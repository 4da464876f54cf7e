package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Per-frame lifecycle for objects that are reset, updated and drawn; isDone releases one as
 * another takes its place.
 */
public interface GameObject {
	void reset();
	void update();
	void draw(Graphics g);
	void isDone();
}
