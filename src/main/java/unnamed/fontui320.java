/*
 * Draws an upgrade confirmation box at fixed screen coordinates: a frame, an inner dark panel, and
 * seven text rows centred on x 160, each in its own colour. The caller's clip and colour are saved
 * first and restored at the end, so these settings do not carry into later drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class fontui320 {
    private fontui320() {}
    public static void ignore(Graphics g, int x, int y, int w, int h) {}

    /* Encoded chars are negative shorts; anything else shows as '?'. */
    private static String decode(short[] values) {
        if (values == null) return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            short value = values[i];
            // Adding 0x8000 to a negative short maps it to a char: -32703 becomes 0x41.
            sb.append(value < 0 ? (char) ((int) value + 0x8000) : '?');
        }
        return sb.toString();
    }

    private static String line(String left, int right) {
        StringBuffer sb = new StringBuffer(left);
        // The int is appended in decimal after the prefix.
        sb.append(right);
        return sb.toString();
    }

    private static void centered(Graphics g, String text, int y, int color) {
        g.setColor(color);
        fontcus.drawUniversal(g, text, 160, y, Graphics.HCENTER);
    }

    /** Draws the upgrade confirmation box with centred fontcus text. */
    public static void drawUpgradeDialog(Graphics g, short[] name, int level,
                                         int nextLevel, int bonus,
                                         int powerLimit, int fee) {
        if (g == null) return;
        int clipX = g.getClipX(), clipY = g.getClipY();
        int clipW = g.getClipWidth(), clipH = g.getClipHeight();
        int oldColor = g.getColor();
        g.setColor(0x00a7c4);
        g.fillRect(73, 61, 174, 148);
        g.setColor(0x22242c);
        g.fillRect(77, 65, 166, 140);
        // The panel sits 4 pixels inside the frame and the clip 2 pixels inside the panel, so text
        // cut at the clip stays off the frame.
        g.setClip(79, 67, 162, 136);
        centered(g, decode(name), 69, 0xff66);
        centered(g, line("T\u1eeb ", level) + line(" vi\u00ean \u0111\u1ebfn ", nextLevel) + " vi\u00ean", 87, 0xffd34d);
        centered(g, line("T\u0103ng s\u1ee9c m\u1ea1nh: ", bonus), 104, 0xffd34d);
        centered(g, line("Gi\u1edbi h\u1ea1n \u0111i\u1ec7n n\u0103ng: ", powerLimit), 121, 0xffd34d);
        centered(g, "L\u1ea7n c\u01b0\u1eddng h\u00f3a n\u00e0y c\u1ea7n:", 138, 0xffffff);
        centered(g, line("C\u1ea5p ", nextLevel) + ", " + fee + " nguy\u00ean", 155, 0xffffff);
        centered(g, "Ti\u1ebfp t\u1ee5c?", 180, 0xffffff);
        g.setClip(clipX, clipY, clipW, clipH);
        g.setColor(oldColor);
    }
}
