package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** Drawing helpers: filled areas, images and image regions, text and encoded labels. */
public final class Draw {
    /** Part flags 0..7 (bit 0 mirror across, bit 1 mirror down, bit 2 turn) as MIDP transforms. */
    private static final int[] TRANSFORMS = {Sprite.TRANS_NONE, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT180,
            Sprite.TRANS_ROT180, Sprite.TRANS_ROT90, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT270, Sprite.TRANS_ROT270};

    public static void drawBackground(Graphics g, int color, int x, int y, int width, int height) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    public static void drawImage(Graphics g, Image image, int transform, int x, int y, int anchor) {
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }

    public static void drawRegion(Graphics g, Image image, int srcX, int srcY, int width, int height, int flags, int x, int y) {
        g.drawRegion(image, srcX, srcY, width, height, TRANSFORMS[flags & 7], x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawIcon(Graphics g, int index, int x, int y, int transform, int anchor) {
        Image icon = GameLoader.iconImages[index];
        g.drawRegion(icon, 0, 0, icon.getWidth(), icon.getHeight(), transform, x, y, anchor);
    }

    public static void drawText(Graphics g, String text, int x, int y, int anchor, int color) {
        g.setColor(color);
        fontcus.drawUniversal(g, text, x, y, anchor);
    }

    /** Text with a one-pixel outline in outlineColor. */
    public static void drawString(Graphics g, String text, int x, int y, int anchor, int color, int outlineColor) {
        drawText(g, text, x - 1, y, anchor, outlineColor);
        drawText(g, text, x + 1, y, anchor, outlineColor);
        drawText(g, text, x, y - 1, anchor, outlineColor);
        drawText(g, text, x, y + 1, anchor, outlineColor);
        drawText(g, text, x, y, anchor, color);
    }

    /** The two soft-key labels of a yes/no question. */
    public static void drawButtons(Graphics g) {
        drawText(g, "Có", 2, 240 - 6 - FontHolder.footerY, Graphics.TOP | Graphics.LEFT, 0x00FF00);
        drawText(g, "Không", 318, 240 - 6 - FontHolder.footerY, Graphics.TOP | Graphics.RIGHT, 0x00FF00);
    }

    /** An encoded label in the current colour (palette -1); null draws nothing. */
    public static void drawSprite(Graphics g, short[] label, int paletteId, int x, int y, int anchor) {
        fontbridge.drawShort(g, label, paletteId, x, y, anchor);
    }

    /** A label of glyph codes, one 12 px cell each, centred on x for anchors 2 and 3. */
    public static void drawShorts(Graphics g, short[] label, int paletteId, int x, int y, int anchor) {
        int left = anchor == 2 || anchor == 3 ? x - label.length * FontHolder.charWidth / 2 : x;
        for (int i = 0; i < label.length; i++) {
            fontmenu.drawEncoded(g, label[i], paletteId, left + i * FontHolder.charWidth, y);
        }
    }

    /**
     * A non-negative glyph code: its glyph art is not part of this program, so the cell stays
     * blank.
     */
    public static void drawEncoded(Graphics g, int code, int paletteId, int x, int y) {
    }
}
