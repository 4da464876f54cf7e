/*
 * Draws menu text stored as negative shorts by turning each value back into a char and drawing it
 * through fontpalette in a palette colour. drawEncoded keeps the last call's caller x, row,
 * palette, drawn x and width in static fields. Chars a caller places at a fixed step therefore
 * come out packed by their real widths. A non-negative code or a drawShortWrapped call resets that
 * memory. drawShortWrapped decodes a whole array, word-wraps it, and draws it in a cleared,
 * clipped box whose pages cycle over time.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Palette-coloured menu text renderer. Encoded chars are negative shorts;
 * non-negative codes stay on the original drawing path.
 */
public final class fontmenu {
    /**
     * The -10000 values make the packing test fail until a real char has been drawn.
     */
    private static int lastOriginalX = -10000;
    private static int lastY = -10000;
    private static int lastPalette = -10000;
    private static int lastDrawX;
    private static int lastWidth;

    private fontmenu() {}

    private static char decode(short value) {
        // Masking to 16 bits and adding 0x8000 wraps into char range: the short -32703 (0x8041)
        // becomes 0x41.
        return (char) ((value & 0xffff) + 0x8000);
    }

    private static int width(char ch) {
        try { return fontcus.cw(ch); }
        catch (Throwable t) { return 12; }
    }

    /**
     * Draws one encoded char in the given palette. Consecutive chars on the
     * same row are packed by their real width instead of the fixed step.
     */
    public static void drawEncoded(Graphics g, int encoded, int paletteId, int x, int y) {
        if (encoded >= 0) {
            // Non-negative codes go through the original drawing path.
            Draw.drawEncoded(g, encoded, paletteId, x, y);
            lastOriginalX = -10000;
            lastY = -10000;
            return;
        }
        char ch = decode((short) encoded);
        int drawX = x;
        int delta = x - lastOriginalX;
        // Packing needs the same row and palette, and a caller step of 6 to 14 pixels to the
        // right. A char drawn at 100 with width 7, followed by a call at x 110, is drawn at 107.
        if (y == lastY && paletteId == lastPalette
                && delta >= 6 && delta <= 14 && x > lastOriginalX) {
            drawX = lastDrawX + lastWidth;
        }
        int used;
        // If drawing fails, the measured width still feeds the next packing step.
        try { used = fontpalette.drawWithPalette(g, ch, paletteId, drawX, y); }
        catch (Throwable t) { used = width(ch); }
        lastOriginalX = x;
        lastY = y;
        lastPalette = paletteId;
        lastDrawX = drawX;
        lastWidth = used;
    }

    private static String decodeAll(short[] values) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            short value = values[i];
            // Non-negative values cannot be decoded here and show as '?'.
            if (value < 0) sb.append(decode(value));
            else sb.append('?');
        }
        return sb.toString();
    }

    private static int stringWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) width += width(text.charAt(i));
        return width;
    }

    private static Vector wrap(String text, int maxWidth) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        StringBuffer word = new StringBuffer();
        for (int i = 0; i <= text.length(); i++) {
            // One virtual space past the end flushes the last word.
            char ch = i < text.length() ? text.charAt(i) : ' ';
            if (ch == ' ' || ch == '\n') {
                if (word.length() > 0) {
                    String part = word.toString();
                    String candidate = line.length() == 0 ? part : line.toString() + " " + part;
                    // Words are never split: a word wider than maxWidth gets a line of its own,
                    // and the first word on a line is always accepted.
                    if (line.length() > 0 && stringWidth(candidate) > maxWidth) {
                        lines.addElement(line.toString());
                        line = new StringBuffer();
                        line.append(part);
                    } else {
                        if (line.length() > 0) line.append(' ');
                        line.append(part);
                    }
                    word = new StringBuffer();
                }
                // A newline always ends the line, so two newlines in a row give an empty line.
                if (ch == '\n') {
                    lines.addElement(line.toString());
                    line = new StringBuffer();
                }
                continue;
            }
            if (ch != '\r') word.append(ch);
        }
        if (line.length() > 0 || lines.size() == 0) lines.addElement(line.toString());
        return lines;
    }

    /**
     * Draws an encoded string word-wrapped to width over a cleared box.
     * When it needs more than maxLines rows, the pages are cycled every
     * 3.5 seconds.
     */
    public static void drawShortWrapped(Graphics g, short[] values, int paletteId,
            int x, int y, int width, int lineHeight, int maxLines) {
        if (values == null || values.length == 0) return;
        Vector lines = wrap(decodeAll(values), width);
        int start = 0;
        int count = lines.size();
        if (maxLines > 0 && count > maxLines) {
            int pages = (count + maxLines - 1) / maxLines;
            int page = (int) ((System.currentTimeMillis() / 3500L) % pages);
            start = page * maxLines;
            count = count - start;
            if (count > maxLines) count = maxLines;
        } else if (maxLines > 0 && count > maxLines) {
            count = maxLines;
        }
        int oldClipX = g.getClipX(), oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth(), oldClipH = g.getClipHeight();
        int oldColor = g.getColor();
        // The box is sized for maxLines rows even on a short last page, so rows left from a fuller
        // page are cleared.
        int clearHeight = (maxLines > 0 ? maxLines : count) * lineHeight;
        g.setColor(0x22242c);
        g.fillRect(x - 2, y - 2, width + 4, clearHeight + 4);
        g.setClip(x, y, width, clearHeight);
        g.setColor(oldColor);
        for (int l = 0; l < count; l++) {
            String line = (String) lines.elementAt(start + l);
            int px = x;
            for (int i = 0; i < line.length(); i++) {
                char ch = line.charAt(i);
                int used = fontpalette.drawWithPalette(g, ch, paletteId, px, y + l * lineHeight);
                // A zero or negative advance falls back to the measured width.
                if (used <= 0) used = width(ch);
                px += used;
            }
        }
        g.setColor(oldColor);
        g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
        // Resetting the packing memory keeps the next drawEncoded call from packing against these
        // chars.
        lastOriginalX = -10000;
        lastY = -10000;
    }
}
