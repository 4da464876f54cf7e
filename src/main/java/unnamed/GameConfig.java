package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The world and its UI: the stage's objects as GameLoader loads them, the state a save keeps, and
 * the painters of the menu screens, windows and the shop grid.
 */
public final class GameConfig {
    public static AnimatedSprite[] objects;
    public static int objectCount;
    public static int flagCount;
    public static int unusedCount;
    public static NpcObject[] linkedObjects;
    public static short[] linkedIndices;
    public static short[][] visited = new short[0][];
    public static boolean musicOn;
    public static boolean soundOn;
    public static int[] playerPos = new int[2];
    /** The portrait of the one talking; DialogueRenderer draws it and clears it at the end. */
    public static AnimatedSprite speakerPortrait;
    public static ImageStrip markerImages;
    /** Frame 0 is the yes mark, frame 1 the no mark. */
    public static ImagePack sprites;
    public static boolean needsRedraw = true;
    public Image portrait;
    public Image icon;
    public short[][] helpTexts = new short[0][];
    private static GameConfig instance;

    private GameConfig() {
        sprites = ImagePack.load("/u/yn");
    }

    public static GameConfig getInstance() {
        if (instance == null) {
            instance = new GameConfig();
        }
        return instance;
    }

    /**
     * The music setting: left and right step MusicPlayer.level from 0 (off) up to the loudest
     * level the volume allows (36 * level <= 100), and the track is replayed at it.
     */
    public static void handleMusicLevel() {
        int level = MusicPlayer.level;
        if (GameScreen.consumeKey(2) && level > 0) {
            level--;
        } else if (GameScreen.consumeKey(1) && level < 100 / 36) {
            level++;
        } else {
            return;
        }
        MusicPlayer.refresh();
        MusicPlayer.level = (byte) level;
        musicOn = soundOn = level != 0;
        MusicPlayer.setTrack(MusicPlayer.track);
        needsRedraw = true;
    }

    public final void drawBox(Graphics g, int x, int y, int w, int h, int border, int fill) {
        g.setColor(fill);
        g.fillRect(x, y, w, h);
        g.setColor(border);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /** A framed window; shaded adds a dark margin around it. */
    public final void drawWindow(Graphics g, int x, int y, int w, int h, boolean shaded) {
        if (shaded) {
            drawBox(g, x - 3, y - 3, w + 6, h + 6, 0x000000, 0x000000);
        }
        drawBox(g, x, y, w, h, 0x10F1F2, 0x0F2841);
        g.setColor(0x4F73A8);
        g.drawRect(x + 2, y + 2, w - 5, h - 5);
    }

    /** A rounded banner. */
    public final void drawPanel(Graphics g, int arc, int x, int y, int w, int h) {
        g.setColor(0x0F2841);
        g.fillRoundRect(x, y, w, h, arc, arc);
        g.setColor(0x10F1F2);
        g.drawRoundRect(x, y, w, h, arc, arc);
    }

    /** One item entry: kind, level and amount, in the kind's colour. */
    public final void drawLabel(Graphics g, int kind, int level, int x, int y, int amount, int anchor) {
        Draw.drawText(g, kind + "-" + level + " x" + amount, x, y, anchor, kind == 7 ? 0xFFFFFF : EnemyTables.colorOf(kind, level));
    }

    private void drawRow(Graphics g, String text, int y, boolean selected) {
        if (selected) {
            drawBox(g, 100, y - 2, 120, FontHolder.lineSpacing + 2, 0xFFFF00, 0x4F73A8);
        }
        Draw.drawText(g, text, 160, y, Graphics.TOP | Graphics.HCENTER, selected ? 0xFFFF00 : 0xFFFFFF);
    }

    /**
    * The save slots (subMode 0), a used slot's actions (1) and the clear confirmation (2).
    */
    public final void paintMenu(Graphics g, int subMode, int selection) {
        drawWindow(g, 90, 60, 140, 100, true);
        switch (subMode) {
            case 0:
                for (int slot = 0; slot < 2; slot++) {
                    String text = GameLoader.saveSlots[slot][0] == 0 ? "Trống" : "Màn " + GameLoader.saveSlots[slot][1] + " - Cấp " + GameLoader.saveSlots[slot][2];
                    drawRow(g, (slot + 1) + ". " + text, 80 + slot * 30, slot == selection);
                }
                break;
            case 1:
                drawRow(g, "Tiếp tục", 80, selection == 0);
                drawRow(g, "Xóa", 110, selection == 1);
                break;
            default:
                Draw.drawText(g, "Xóa bản lưu này?", 160, 70, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
                drawRow(g, "Có", 95, selection == 0);
                drawRow(g, "Không", 125, selection == 1);
        }
    }

    /** The music level as a row of boxes, or "Tắt" at 0. */
    public final void drawLevelMeter(Graphics g) {
        drawWindow(g, 90, 70, 140, 80, true);
        Draw.drawText(g, "Âm nhạc", 160, 80, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
        for (int i = 0; i < 100 / 36; i++) {
            drawBox(g, 130 + i * 32, 110, 26, 16, 0xFFFFFF, i < MusicPlayer.level ? 0x00FF54 : 0x0F2841);
        }
        if (MusicPlayer.level == 0) {
            Draw.drawText(g, "Tắt", 160, 130, Graphics.TOP | Graphics.HCENTER, 0xFF3700);
        }
    }

    /** Five help lines from first. */
    public final void drawMessageList(Graphics g, int first) {
        drawWindow(g, 20, 50, 280, 140, true);
        for (int i = first; i < first + 5 && i < helpTexts.length; i++) {
            fontbridge.drawShort(g, helpTexts[i], 5, 30, 60 + (i - first) * 25, 0);
        }
    }

    /** Five lines of MenuScreen.aboutLines from first. */
    public final void drawMessageListFromData(Graphics g, int first) {
        drawWindow(g, 20, 50, 280, 140, true);
        for (int i = first; i < first + 5 && i < MenuScreen.aboutLines.length; i++) {
            Draw.drawText(g, MenuScreen.aboutLines[i], 160, 60 + (i - first) * 25, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
        }
    }

    /** The shop's four items in two rows with their icons; the cursor's cell is framed. */
    public final void drawGrid(Graphics g, int cursor) {
        Draw.drawBackground(g, 0, 0, 0, 320, 240);
        for (int i = 0; i < GameState.codeIds.length; i++) {
            int code = GameState.codeIds[i];
            int x = 10 + (i & 1) * 155;
            int y = 30 + (i >> 1) * 80;
            drawBox(g, x, y, 145, 70, i == cursor ? 0xFFFF00 : 0x10F1F2, 0x0F2841);
            GameState.scene.drawFrameAt(g, code, x + 8, y + 8);
            Draw.drawText(g, GameState.itemNames[code], x + 72, y + 40, Graphics.TOP | Graphics.HCENTER, GameState.itemStates[code] < 0 ? 0x8C8C92 : 0xFFFFFF);
        }
        Draw.drawText(g, "Quay lại", 318, 240 - 6 - FontHolder.footerY, Graphics.TOP | Graphics.RIGHT, 0x00FF00);
    }
}
