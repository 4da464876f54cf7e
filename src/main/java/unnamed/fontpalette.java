/*
 * Sets the Graphics colour from a sixteen-entry table, then draws one fontcus glyph and returns
 * drawGlyph's result, which callers use as the pen advance. A paletteId outside 0 to 15 leaves the
 * current colour in place.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** Draws fontcus glyphs in one of sixteen indexed palette colours. */
public final class fontpalette {
    private static final int[] COLORS = {
        0x4f73a8, 0xfdec5b, 0xe74a6b, 0xffd676, 0x7f4050, 0xffffff,
        0xbdbdce, 0xedb069, 0x03dff7, 0xff3700, 0x00ff54, 0xffb400,
        0x6f94ff, 0xf5bc00, 0x8c8c92, 0x00fffd
    };

    private fontpalette() {}

    public static int drawWithPalette(Graphics g, char ch, int paletteId,
                                      int x, int y) {
        if (paletteId >= 0 && paletteId < COLORS.length) {
            g.setColor(COLORS[paletteId]);
        }
        return fontcus.drawGlyph(g, ch, x, y);
    }

}
