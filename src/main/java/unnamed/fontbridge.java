/*
 * Chooses between the custom bitmap font, the platform font and fixed defaults when drawing or
 * measuring text, so callers still get a width, a height or a drawing path when the custom font
 * did not load.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class fontbridge {
    private fontbridge() {
    }

    /**
     * Null or empty input draws nothing.
     */
    public static void drawChars(Graphics graphics, char[] cs, int offset, int length, int x, int y, int anchor) {
        if (cs == null) {
            return;
        }
        if (length <= 0) {
            return;
        }
        fontfix.drawCharsUniversal(graphics, cs, offset, length, x, y, anchor);
    }

    /**
     * Tries the custom font width first, then the platform font, then 12 for characters from 128
     * up and 6 for those below.
     */
    public static int charWidth(Font font, char c) {
        int cw = fontcus.cw(c);
        if (cw > 0) {
            return cw;
        }
        if (font != null) {
            int charWidth = font.charWidth(c);
            if (charWidth > 0) {
                return charWidth;
            }
        }
        if (c >= 128) {
            return 12;
        }
        return 6;
    }

    /**
     * Falls back from the custom font's row count to the platform font height, and then to 13.
     */
    public static int getHeight(Font font) {
        int height = fontcus.getHeight();
        if (height > 0) {
            return height;
        }
        if (font != null) {
            int fontHeight = font.getHeight();
            if (fontHeight > 0) {
                return fontHeight;
            }
        }
        return 13;
    }

    public static void drawShort(Graphics graphics, short[] data, int x, int y, int anchor, int color) {
        if (data == null) {
            return;
        }
        if (data.length == 0) {
            return;
        }
        // The sign of the first element picks the routine: non-negative data goes to
        // Draw.drawShorts and negative data to fontwrap.drawShort.
        if (data[0] >= 0) {
            Draw.drawShorts(graphics, data, x, y, anchor, color);
        } else {
            fontwrap.drawShort(graphics, data, x, y, anchor, color);
        }
    }
}
