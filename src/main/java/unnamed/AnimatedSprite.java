/*
 * Draws and animates a sprite built from parts of one image, and loads its state from a level
 * record. Each frame id picks a list of parts. Each part names a cell, transform flags and an
 * offset, and each cell gives the region of the image passed to Draw.drawRegion. readRecord sets
 * the position, sequence, type, box, priority and hidden flag, then calls readExtra for subclass
 * bytes. tick steps frames every frameDelay calls. The draw, isVisible and overlap methods read
 * the current frame through the frames, parts and bounds tables. startEffect runs a timed overlay
 * from GameLoader.faceImages that drawFrame paints on top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class AnimatedSprite {

	/**
	 * 270 is the angle that setFacing gives facing 0.
	 */
	public int angle = 270;

	public boolean mirrored = false;

	public byte phase;

	public boolean active;

	public int frameIndex;

	public int x, y;

	public int sequence;

	public byte[][] cells;

	public byte[][][] parts;

	public byte[][] frames;

	public short[][] bounds;

	public Image image;

	/**
	 * Box offsets from x,y set by readRecord; isVisible tests them against the view, and overlaps
	 * reads them from the other sprite.
	 */
	private short top, left, right, bottom;

	public byte facing, type;

	public short priority=0;

	public byte frameDelay=2, frameTick=0, cycle=0;

	public boolean hidden, disabled=false;

	public int markerType=-1;

	private byte partFlags;

	/**
	 * Scratch values that each draw call overwrites, so they mean nothing between calls.
	 */
	private int partX, partY, partCell, frameCell;

	private byte effectId=0, effectFrame=0;

	private int effectEndTime;

	private boolean effectPlaying = false;

	private byte effectTick=0;

	public final void setAngleTo(int targetX, int targetY) {
		angle = DataReader.angleTo(targetX, targetY);
	}
	public final void setAngle(int a) {
		angle = a;
	}

	public AnimatedSprite(Image image, byte[][] cells, byte[][][] parts, byte[][] frames, short[][] bounds) {
		this.image = image;
		this.cells = cells;
		this.parts = parts;
		this.frames = frames;
		this.bounds = bounds;
	}

	public AnimatedSprite(Image image) {
		this.image = image;
	}

	public AnimatedSprite() {
	}

	public int getFrameCount(int seq) {
		return frames[seq].length;
	}


	public final void setPosition(int px, int py) {
		x = px;
		y = py;
	}

	public final void updateFacing() {
		// Ranges: (45,135] gives 1, (135,225] gives 2, (225,315] gives 0, and anything else gives
		// 3. For example, 270 gives 0 and 10 gives 3.
		if ((angle > 45) && (angle <= 135)) {
			facing = 1;
			return;
		}
		if ((angle > 135) && (angle <= 225)) {
			facing = 2;
			return;
		}
		// The earlier returns make this the (225,315] range only.
		if ((angle <= 315) && (angle > 45)) {
			facing = 0;
			return;
		}
		facing = 3;
	}

	public final void setFacing(byte f) {
		facing = f;
		// Facings 0 to 3 are the four straight directions and 4 to 7 the diagonals; any other
		// value changes facing but leaves angle as it was.
		switch(f) {
		case 0: angle=270;
		break;
		case 1: angle=90;
		break;
		case 2: angle=180;
		break;
		case 3: angle=0;
		break;
		case 4: angle=225;
		break;
		case 5: angle=315;
		break;
		case 6: angle=135;
		break;
		case 7: angle=45;
		break;
		}
	}

	public final void readRecord(short[] pos, byte[] record) {
		setPosition(pos[0], pos[1]);
		sequence = record[0];
		// Bit 0 of record[1] is the disabled flag; firstSetBit skips it when it finds the type.
		disabled = ((record[1] & 1) != 0);
		// A sprite already typed 11 keeps that type whatever the record says.
		if (type != 11) {
			type = firstSetBit(record[1]);
		}
		if (type == 8) {
			GameState3.getInstance().hasLinkedObject = true;
		}
		switch (type) {
		case 3:
		case 4:
		case 5:
			// Types 3 to 5 take their box from bounds entries 0 to 3 of the current frame, so
			// frames, bounds and sequence must already be valid here. An inverted box is zeroed,
			// so the default below replaces it.
			top = getBound(0);
			bottom = getBound(1);
			left = getBound(2);
			right = getBound(3);
			if ((top > bottom) || (left > right)) {
				top = 0;
				bottom = 0;
				left = 0;
				right = 0;
			}
			break;
		default:
			// Bytes 2 to 9 hold four 16-bit values for top, bottom, left and right, each pair
			// joined by DataReader.bytesToInt.
			top = (short) DataReader.bytesToInt(record[2], record[3]);
			bottom = (short) DataReader.bytesToInt(record[4], record[5]);
			left = (short) DataReader.bytesToInt(record[6], record[7]);
			right = (short) DataReader.bytesToInt(record[8], record[9]);
			break;
		}
		// no box given: fall back to a default box around the anchor
		if ((top == 0) && (bottom == 0) && (left == 0) && (right == 0)) {
			bottom = 23;
			left = -23;
			right = 23;
			top = -35;
		}
		priority = (short) DataReader.bytesToInt(record[10], record[11]);
		// The hidden flag is bit 1 of the last byte, at index 13, 14 or 15 depending on record
		// length. Shorter records must still hold at least 14 bytes.
		if (record.length >= 16) {
			hidden = ((record[15] & 2) != 0);
		} else if (record.length >= 15) {
			hidden = ((record[14] & 2) != 0);
		} else {
			hidden = ((record[13] & 2) != 0);
		}
		readExtra(record);
	}

	// returns the lowest set bit from bit 1 upwards, plus one; 0 if none
	public static byte firstSetBit(byte i) {
		// Masking keeps negative bytes as bits, so -128 has bit 7 set and returns 8, while 0x05
		// returns 3 and 0x01 returns 0.
		int in = i & 255;
		for (byte j = 1; j < 8; j++) {
			if ((in & (1 << j)) != 0) {
				return (byte) (j + 1);
			}
		}
		return 0;
	}

	public abstract void readExtra(byte[] record);

	public final void move(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public void tick() {
		frameTick++;
		// An out-of-range frameIndex, for example one set directly, forces an immediate nextFrame,
		// which wraps it to 0.
		if (frameIndex >= frames[sequence].length) {
			frameTick = frameDelay;
		}
		if (frameTick >= frameDelay) {
			frameTick = 0;
			nextFrame();
		}
	}

	public final void setSequence(int seq) {
		sequence = seq;
		frameIndex = 0;
		frameTick = 0;
	}

	public final void changeSequence(int i) {
		// Setting the same sequence again would restart its animation, so this skips it.
		if (sequence != i) {
			setSequence(i);
		}
	}

	public void nextFrame() {
		// With 3 frames the index runs 0, 1, 2, 0.
		frameIndex = (++frameIndex >= frames[sequence].length) ? 0 : frameIndex;
	}

	/**
	 * Draws frame col of sequence row at a world point given by the caller rather than at x,y, and
	 * adds no effect overlay.
	 */
	public void drawCell(Graphics g, int row, int col, int px, int py) {
		frameCell = frames[row][col] & 255;
		for (int k = 0; k < parts[frameCell].length; k++) {
			partCell = parts[frameCell][k][0];
			partFlags = parts[frameCell][k][1];
			partX = (px + parts[frameCell][k][2] - GameState3.cameraX);
			partY = (py + parts[frameCell][k][3] - GameState3.cameraY);

			// adjust the anchor for the part's transform flags
			if (partFlags > 3) {
				// For flags above 3, x first moves left by cells[0] and bit 1 undoes that move.
				// For example, with cells[0]=16 and cells[1]=8, flags 5 moves by (-16,-8) and
				// flags 6 by (0,0).
				partX -= cells[partCell][0] & 255;
				if ((partFlags & 2) != 0) {
					partX += cells[partCell][0] & 255;
				}
				if ((partFlags & 1) != 0) {
					partY -= cells[partCell][1] & 255;
				}
			} else {
				// For flags 0 to 3 the cell's two size bytes swap roles: bit 0 shifts x by
				// cells[1] and bit 1 shifts y by cells[0].
				if ((partFlags & 1) != 0) {
					partX -= cells[partCell][1] & 255;
				}
				if ((partFlags & 2) != 0) {
					partY -= cells[partCell][0] & 255;
				}
			}

			Draw.drawRegion(g, image, cells[partCell][2] & 255, cells[partCell][3] & 255, cells[partCell][1] & 255, cells[partCell][0] & 255, partFlags, partX, partY);
		}
	}

	public void drawFrame(Graphics g) {
		frameCell = frames[sequence][frameIndex] & 255;
		for (int k = 0; k < parts[frameCell].length; k++) {
			partCell = parts[frameCell][k][0];
			partFlags = parts[frameCell][k][1];
			partX = (x + parts[frameCell][k][2] - GameState3.cameraX);
			partY = (y + parts[frameCell][k][3] - GameState3.cameraY);

			if (partFlags > 3) {
				partX -= cells[partCell][0] & 255;
				if ((partFlags & 2) != 0) {
					partX += cells[partCell][0] & 255;
				}
				if ((partFlags & 1) != 0) {
					partY -= cells[partCell][1] & 255;
				}
			} else {
				if ((partFlags & 1) != 0) {
					partX -= cells[partCell][1] & 255;
				}
				if ((partFlags & 2) != 0) {
					partY -= cells[partCell][0] & 255;
				}
			}

			Draw.drawRegion(g, image, cells[partCell][2] & 255, cells[partCell][3] & 255, cells[partCell][1] & 255, cells[partCell][0] & 255, partFlags, partX, partY);
		}
		// The effect comes last so that it appears over the sprite.
		drawEffect(g);
	}

	public boolean isVisible() {
		// The order matters. Enabled type 7 with active set, and enabled type 8, show even off
		// screen. Disabled sprites are hidden unless they are type 2, which still faces the view
		// test.
		if ((!disabled) && (type == 7) && (active)) {
			return true;
		}
		if ((!disabled) && (type == 8)) {
			return true;
		}
		if ((disabled) && (type != 2)) {
			return false;
		}
		if (hidden) {
			return false;
		}
		// The view is 320 by 240 from the camera, with strict edges. For example, x=100, right=23
		// and cameraX=130 gives 123, not above 130, so the sprite is not visible.
		if ((right + x > GameState3.cameraX) && (left + x < GameState3.cameraX + 320) && (top + y < GameState3.cameraY + 240) && (bottom + y > GameState3.cameraY)) {
			return true;
		}
		return false;
	}

	public final void setEnabled(boolean b) {
		disabled = (!b);
	}

	public final boolean overlaps(int myPosX, int myPosY, AnimatedSprite other) {
		// Tests this sprite's frame bounds 4 to 7 at a trial position, not x,y, against the
		// other's record box. The edges are strict, so boxes that only touch do not overlap.
		if ((getBound(4) + myPosY < other.bottom + other.y) && (getBound(5) + myPosY > other.top + other.y) && (getBound(6) + myPosX < other.right + other.x) && (getBound(7) + myPosX > other.left + other.x)) {
			return true;
		}
		return false;
	}

	public final boolean overlapsBounds(int myPosX, int myPosY, AnimatedSprite other) {
		// Like overlaps, but both sides use entries 4 to 7 of their current frame bounds.
		if ((getBound(4) + myPosY < other.getBound(5) + other.y) && (getBound(5) + myPosY > other.getBound(4) + other.y) && (getBound(6) + myPosX < other.getBound(7) + other.x) && (getBound(7) + myPosX > other.getBound(6) + other.x)) {
			return true;
		}
		return false;
	}
	public short getBound(int i) {
		// The bounds are indexed by frame id, so the box changes with the animation.
		return bounds[frames[sequence][frameIndex] & 255][i];
	}
	public short getBoundAt(int seq, int f, int bi) {
		return bounds[frames[seq][f] & 255][bi];
	}

	public abstract void updateLogic();

	public void update() {
		// By default this only animates; subclasses override it.
		tick();
	}

	public void drawIfShown(Graphics g) {
		if((disabled|hidden)) {
			return;
		}
		frameCell = frames[sequence][frameIndex] & 255;
		for (int k = 0; k < parts[frameCell].length; k++) {
			partFlags = parts[frameCell][k][1];
			partCell = parts[frameCell][k][0];
			// No camera offset here, so x,y are drawn exactly as given. The effect overlay is not
			// drawn.
			partX = (x + parts[frameCell][k][2]);
			partY = (y + parts[frameCell][k][3]);
			if (partFlags > 3) {
				partX -= cells[partCell][0] & 255;
				if ((partFlags & 2) != 0) {
					partX += cells[partCell][0] & 255;
				}
				if ((partFlags & 1) != 0) {
					partY -= cells[partCell][1] & 255;
				}
			} else {
				if ((partFlags & 1) != 0) {
					partX -= cells[partCell][1] & 255;
				}
				if ((partFlags & 2) != 0) {
					partY -= cells[partCell][0] & 255;
				}
			}
			Draw.drawRegion(g, image, cells[partCell][2] & 255, cells[partCell][3] & 255, cells[partCell][1] & 255, cells[partCell][0] & 255, partFlags, partX, partY);
		}
	}

	public void release() {
		cells = null;
		parts = null;
		frames = null;
		bounds = null;
		image = null;
		// Types 7 and 8 are cast to LinkedObject, so objects of these types must be LinkedObject
		// instances.
		switch(type) {
		case 7:
		case 8:
			((LinkedObject)this).releaseLinks();
		break;
		}
	}

	/**
	 * f is a frame id into parts, not a position in a sequence. No camera offset is applied.
	 */
	public void drawFrameAt(Graphics g, int f, int px, int py) {
		for (int k = 0; k < parts[f].length; k++) {
			partX = (px + parts[f][k][2]);
			partY = (py + parts[f][k][3]);
			partFlags = parts[f][k][1];
			partCell = parts[f][k][0];
			if (partFlags > 3) {
				partX -= cells[partCell][0] & 255;
				if ((partFlags & 2) != 0) {
					partX += cells[partCell][0] & 255;
				}
				if ((partFlags & 1) != 0) {
					partY -= cells[partCell][1] & 255;
				}
			} else {
				if ((partFlags & 1) != 0) {
					partX -= cells[partCell][1] & 255;
				}
				if ((partFlags & 2) != 0) {
					partY -= cells[partCell][0] & 255;
				}
			}
			Draw.drawRegion(g, image, cells[partCell][2] & 255, cells[partCell][3] & 255, cells[partCell][1] & 255, cells[partCell][0] & 255, partFlags, partX, partY);
		}
	}

	public final void drawEffect(Graphics g) {
		if (!effectPlaying) {
			return;
		}
		// The effect ends when the timer set by startEffect passes or when its frames run out,
		// whichever comes first.
		if (effectEndTime < GameScreen.frameCount) {
			effectPlaying = false;
			return;
		}
		if (effectFrame < GameLoader.faceImages.getFrameCount(effectId)) {
			// The position is a world point; drawCell subtracts the camera.
			GameLoader.faceImages.drawCell(g, effectId, effectFrame, x - 5, y - 50);
			// effectTick cycles 0 to frameDelay. With a delay of 2 the frame advances on the 2nd
			// draw and every 3rd draw after that.
			effectTick = (++effectTick > GameLoader.faceImages.frameDelay) ? 0 : effectTick;
			if (effectTick == GameLoader.faceImages.frameDelay) {
				++effectFrame;
			}
		} else {
			effectPlaying = false;
		}
	}

	public final void startEffect(int id, int p2) {
		effectId = (byte) id;
		effectFrame = 0;
		effectPlaying = true;
		// faceImages is shared, so starting an effect resets its sequence for every sprite that
		// uses it.
		GameLoader.faceImages.setSequence(id);
		GameLoader.faceImages.frameIndex = 0;
		// For example, 4 frames with a frameDelay of 2 gives 8 game frames from now.
		effectEndTime = GameScreen.frameCount + GameLoader.faceImages.getFrameCount(id) * GameLoader.faceImages.frameDelay;
	}

	public int getSequenceFrameCount(int i) {
		return frames[i].length;
	}
}
