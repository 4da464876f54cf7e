package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Font metrics for text placement, taken from the bitmap font (or the device font without it).
 * lineHeight is half a row, so y - lineHeight centres a row on y.
 */
public final class FontHolder {
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static int charWidth = 12;
    public static int footerY = fontbridge.getHeight(font);
    public static int lineHeight = footerY >> 1;
    public static int scrollY = lineHeight;
    public static int lineSpacing = footerY + 3;
    public static int lineOffset = lineSpacing;

    /** Colour escapes: \R red, \G green, \B blue, \Y yellow, \W white; any other code keeps color. */
    public static int colorForCode(char code, int color) {
        switch (code) {
            case 'R':
                return 0xFF0000;
            case 'G':
                return 0x00FF54;
            case 'B':
                return 0x6F94FF;
            case 'Y':
                return 0xFFFF00;
            case 'W':
                return 0xFFFFFF;
            default:
                return color;
        }
    }
}
