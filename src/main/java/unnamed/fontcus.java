/*
 * Loads a bitmap font from the /font.bin resource once, when the class initializes, and then
 * measures and draws strings with it pixel by pixel. The loader fills charIndex, charWidths,
 * charOffsets and glyphBits, a row-by-column table of 0 and 1 in which each glyph spans its width
 * in columns starting at its offset. measureText, drawGlyph and drawText share these tables, and
 * drawUniversal adds anchor handling on top. If glyphBits was never filled, measuring falls back
 * to fixed widths of 6 and 12 and drawing goes to the platform Graphics methods.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class fontcus {
    public static byte rowCount; 
    public static int checkWidth;

    /**
     * Maps an Integer character code to its Integer index in charWidths and charOffsets.
     */
    public static Hashtable charIndex;

    public static int[] charWidths;

    /**
     * glyphBits[row][column] is 1 where a glyph pixel is set; each row holds all glyphs side by
     * side.
     */
    public static byte[][] glyphBits;

    /**
     * Starting column of each glyph in glyphBits, the running sum of the earlier widths: widths 5,
     * 7 and 6 give offsets 0, 5 and 12, with 18 columns in all.
     */
    public static int[] charOffsets;

    // Loads the bitmap font: character list, row count, per-character widths, then the packed glyph bits
    static {
        DataInputStream in;
        byte bitBuffer = 0;
        // Starts at 7 so the first increment reaches 8 and reads the first byte.
        int bitCount = 7;
        if (glyphBits == null) {
            fontcus.charIndex = new Hashtable();
            in = new DataInputStream(new fontcus().getClass().getResourceAsStream("/font.bin"));
            try {
                String fontChars = in.readUTF();
                fontcus.rowCount = in.readByte();
                int charCount = fontChars.length();
                fontcus.charWidths = new int[charCount];
                fontcus.charOffsets = new int[charCount];
                int totalWidth = 0;
                int idx = 0;
                while (idx < charCount) {
                    fontcus.charWidths[idx] = in.readByte();
                    fontcus.charOffsets[idx] = totalWidth;
                    int width = fontcus.charWidths[idx];
                    Integer key = new Integer(fontChars.charAt(idx));
                    Integer value = new Integer(idx);
                    fontcus.charIndex.put(key, value);
                    totalWidth += width;
                    ++idx;
                }
                byte[][] glyphBitsMap = new byte[fontcus.rowCount][];
                for (idx = 0; idx < fontcus.rowCount; ++idx) {
                    glyphBitsMap[idx] = new byte[totalWidth];
                }
                fontcus.glyphBits = glyphBitsMap;
                int rowIdx = 0;
                // Bits are read least significant first, and bitCount carries over between rows,
                // so a row need not start on a byte boundary.
                while (rowIdx < fontcus.rowCount) {
                    int colIdx = 0;
                    while (colIdx < totalWidth) {
                        if (++bitCount >= 8) {
                            bitBuffer = in.readByte();
                            bitCount = 0;
                        }
                        if ((bitBuffer & 1) != 0) {
                            glyphBits[rowIdx][colIdx] = 1;
                        }
                        // Only bit 0 is ever tested and each byte is reloaded after 8 bits, so the
                        // sign extension from shifting a byte never changes a result.
                        bitBuffer = (byte)(bitBuffer >> 1);
                        ++colIdx;
                    }
                    ++rowIdx;
                }
                in.close();
                // checkWidth is the measured width of a fixed sample word, computed once the
                // glyphs are in place.
                checkWidth = measureText("nhung");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public fontcus() {
    }

    /**
     * Returns x advanced by the width of ch. A character missing from charIndex makes the lookup
     * throw, and 12 is added instead.
     */
    public static final int DoChu(int x, int ch) {
        try {
            x += fontcus.charWidths[((Integer) fontcus.charIndex.get(new Integer(ch))).intValue()];
        }
        catch(Exception e) {
            x += 12;
        }

        return x;
    }

    /**
     * True when width is past maxWidth, or when ch is a space and fewer than 35 pixels of the line
     * remain; && binds tighter than ||. Example: maxWidth 200, lineWidth 170 and a space give 30 <
     * 35, so the result is true.
     */
    public static boolean XuongDong(int ch, int width, int maxWidth, int lineWidth) {
        boolean wrap = width > maxWidth || ch == 32 && maxWidth - lineWidth < 35 ? true : false;

        return wrap;
    }

    /**
     * Builds an ARGB pixel block of width by rowCount that is opaque in the current colour where
     * the glyph bit is 1 and fully transparent elsewhere, then draws it with alpha processing on.
     * Returns the advance width, or 0 when the character is unknown or any step fails, so drawText
     * skips such characters.
     */
    public static final int drawGlyph(Graphics graphics, char ch, int x, int y) {
        Integer key = new Integer(ch);
        int width;
        int offset;
        int glyphHeight;
        int[] pixels;

        int color, row, col;
        try {
            width = fontcus.charWidths[((Integer) fontcus.charIndex.get(key)).intValue()];
            offset = fontcus.charOffsets[((Integer) fontcus.charIndex.get(key)).intValue()];
            glyphHeight = fontcus.rowCount;
            pixels = new int[width * glyphHeight];
            color = graphics.getColor();
            row = 0;
        } catch (Exception e) {
            return 0;
        }

        while (row < glyphHeight) {
            col = 0;
            while (col < width) {
                byte bit;
                try {
                    bit = fontcus.glyphBits[row][col + offset];
                } catch (Exception e) {
                    return 0;
                }
                if (bit != 0) {
                    pixels[row * width + col] = color | 0xFF000000;
                }
                col++;
            }
            row++;
        }

        try {
            graphics.drawRGB(pixels, 0, width, x, y, width, glyphHeight, true);
        } catch (Exception e) {
            return 0;
        }
        return width;
    }

    /**
     * With the font loaded, sums the glyph widths and skips unknown characters, which matches the
     * zero advance drawGlyph gives them. Otherwise it counts 6 per character below 128 and 12 for
     * the rest. The result is cast to short.
     */
    public static short measureText(String text) {
        short width = 0;
        if(text == null) {
            return width;
        }

        if(fontcus.glyphBits != null) {
            int length = text.length();
            int totalWidth = 0;
            int i = 0;
            while(i < length) {
                Integer key = new Integer(text.charAt(i));
                try {
                    totalWidth += fontcus.charWidths[((Integer) fontcus.charIndex.get(key)).intValue()];
                }
                catch(Exception e) {
                }

                ++i;
            }

            return (short)totalWidth;
        }

        int i = 0;
        while(i < text.length()) {
            if((int)text.charAt(i) < 128) {
                width = (short)(width + 6);
            }
            else {
                width = (short)(width + 12);
            }

            ++i;
        }

        return width;
    }

    public static final void drawText(Graphics graphics, String text, int x, int y) {
        int length = text.length();
        int penX = x;
        int index = 0;
        while (index < length) {
            penX += fontcus.drawGlyph(graphics, text.charAt(index), penX, y);
            index++;
        }
    }

    /**
     * Returns the glyph width when it is positive. Otherwise, or when the font is not loaded or
     * has no such glyph, returns 12 for characters from 128 up and 6 for those below.
     */
    public static int cw(char c) {
        if (glyphBits != null) {
            Integer idx = (Integer)charIndex.get(new Integer(c));
            if (idx != null) {
                int width = charWidths[idx.intValue()];
                if (width > 0) {
                    return width;
                }
            }
        }
        return c >= '\u0080' ? 12 : 6;
    }

    /**
     * With the font loaded, a single character goes through the string version so it gets the same
     * anchor handling.
     */
    public static void drawUniversal(Graphics graphics, char ch, int x, int y, int anchor) {
        if (fontcus.glyphBits == null) {
            graphics.drawChar(ch, x, y, anchor);
        } else {
            fontcus.drawUniversal(graphics, String.valueOf(ch), x, y, anchor);
        }
    }

    /**
     * Anchor bits follow Graphics: HCENTER (1) moves left by half the measured width and RIGHT (8)
     * by the whole width. VCENTER (2) moves up by 8 and BOTTOM (32) by 16, fixed amounts that do
     * not follow rowCount. Example: a width of 60 at x 160 with HCENTER starts drawing at 130.
     */
    public static void drawUniversal(Graphics graphics, String text, int x, int y, int anchor) {
        if (fontcus.glyphBits == null) {
            if (text == null) {
                return;
            }
            graphics.drawString(text, x, y, anchor);
            return;
        }
        if (text == null) {
            return;
        }
        short width = fontcus.measureText(text);
        int startX = x;
        if ((anchor & 1) != 0) {
            startX -= width >> 1;
        }
        if ((anchor & 8) != 0) {
            startX -= width;
        }
        int baseY = y;
        if ((anchor & 2) != 0) {
            baseY -= 8;
        }
        if ((anchor & 32) != 0) {
            baseY -= 16;
        }
        fontcus.drawText(graphics, text, startX, baseY);
    }

    public static int getHeight() {
        // 12 is the height assumed when no font is loaded.
        return glyphBits == null ? 12 : fontcus.rowCount;
    }
}
