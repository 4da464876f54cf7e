/*
 * Runs the item shop and purchase screens. start takes a list of item codes and a mode: mode 0
 * opens a two-wide grid to browse, and any other mode acts on the first code at once. Each frame,
 * update reads keys and moves menuState; setState puts item details on the payment canvas for
 * states 1 and -1; paint draws the matching screen. applyUpgrade grants an item, marks it in
 * itemStates and saves. script and cursor are static, so getCurrentCode and isFirstSlotReady read
 * the same shop state as the instance.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;

public final class GameState {
    /**
     * One byte per item code. A negative value means owned: permanent items get -100, and
     * isFirstSlotReady tests it. Zero or more means the item can still be bought.
     */
    public static byte[] itemStates;
    /**
     * The codes listed when Game.confirmMenu opens the shop in mode 0.
     */
    public static final byte[] codeIds;
    public static final byte[] singleCode;
    public static final byte[] extraCode;
    /**
     * Set while a payment is in progress: setState sets it for states 1 and -1, and update holds
     * it around checkPrompt in state 5.
     */
    public static boolean purchasing;
    /**
     * itemNames, itemDescriptions, prices and smsCodes are all indexed by item code
     * (script[cursor]), not by grid position.
     */
    static final String[] itemNames;
    private static final String[] itemDescriptions;
    private static final String[] serviceMessages;
    public static String channelId;
    public static String gameCode;
    private static boolean hasExtra;
    public static int maskColor;
    private static byte[] prices;
    private static GameState instance;
    private static String promptTitle;
    private static String promptBody;
    private boolean hasPrompt;
    private static byte[] script;
    public static String gameTitle;
    /** The item icons: frame n is item n's icon, and drops draw their sequences. */
    public static ImagePack scene;
    private byte menuState;
    private static byte cursor;
    private byte itemCount;
    public byte mode;
    public boolean pendingExit;
    private boolean needsRedraw;
    private static String[] smsCodes;

    /**
     * needsRedraw starts true so the first paint in state 0 draws the grid.
     */
    private GameState() {
        hasPrompt = false;
        pendingExit = false;
        needsRedraw = true;
    }

    public static GameState getInstance() {
        if (instance == null) {
            instance = new GameState();
        }
        return instance;
    }

    public static boolean isSmsSupported() {
        // Sending on a null connection always throws, so this reports false.
        try {
            ((MessageConnection) null).send(null);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Returns 1 whatever the arguments, so in update's state 5 only hasPrompt decides between
     * applyUpgrade and the failure screen.
     */
    private synchronized int checkPrompt(String label, String field) {
        return 1;
    }

    /**
     * Reads /config.hy in a fixed order: title, a skipped string, game code, channel, a mask
     * colour, a flag (true gives ScreenFactory mode 0, false mode 1), a skipped byte, then a flag
     * that decides whether three more strings follow. Of those three, the first two become the
     * prompt title and body and the third is dropped. An IOException stops reading; fields read so
     * far stay set and the rest keep their static defaults.
     */
    public static void loadConfig() {
        DataInputStream reader = new DataInputStream(getInstance().getClass().getResourceAsStream("/config.hy"));
        try {
            gameTitle = reader.readUTF();
            reader.readUTF();
            gameCode = reader.readUTF();
            channelId = reader.readUTF();
            maskColor = reader.readInt();
            if (reader.readBoolean()) {
                ScreenFactory.setMode(0);
            } else {
                ScreenFactory.setMode(1);
            }
            reader.readByte();
            if (hasExtra = reader.readBoolean()) {
                promptTitle = reader.readUTF();
                promptBody = reader.readUTF();
                reader.readUTF().toCharArray();
            }
            reader.close();
        } catch (IOException e) {
            return;
        }
    }

    static {
        codeIds = new byte[]{1,6,7,2};
        singleCode = new byte[]{2};
        extraCode = new byte[]{3};
        purchasing = false;
        itemStates = new byte[10];
        itemNames = new String[]{"Mở màn chơi", "Nhân đôi kinh nghiệm", "Gói quà tiền vàng", "Hồi sinh", "Tăng liền mười cấp", "Bộ Diệt Hồn", "Sức Mạnh Viêm Nguyệt", "Siêu điện năng", "Vũ khí 3", "Vũ khí 4"};
        itemDescriptions = new String[]{"Giữa một thiếu niên bình thường và một công chúa Yêu tộc sa cơ, rốt cuộc đã xảy ra mối tình đầy dây dưa như thế nào? Hãy vượt qua đường hầm thời gian, mở toàn bộ cốt truyện của Truyền Thuyết Tận Thế và nhận thêm 20.000 tiền trò chơi.", "Nhận lượng kinh nghiệm gấp đôi, giúp bạn tăng cấp dễ dàng và nhanh chóng hơn.", "Nhận ngay 30.000 đồng vàng và được tặng thêm 10.000 đồng vàng.", "Hồi sinh ngay tại chỗ với toàn bộ trạng thái được phục hồi, đồng thời tăng liền ba cấp.", "Tăng liền mười cấp, không còn phải tiêu diệt quái vật lặp đi lặp lại để tăng cấp.", "Trang bị Bộ Diệt Hồn, tận hưởng cảm giác tiêu diệt kẻ địch!", "Nhận Sức Mạnh Viêm Nguyệt, tận hưởng cảm giác tiêu diệt kẻ địch! (Tăng sức mạnh, sinh lực tối đa và thuộc tính phòng thủ.)", "Nhận ngay siêu năng lượng điện và khôi phục toàn bộ năng lượng. (Tăng giới hạn điện năng tối đa.)", "", ""};
        serviceMessages = new String[]{"Dịch vụ này đã được mở.", "Không cần mua lặp lại"};
        hasExtra = false;
        maskColor = 16777215;
        prices = new byte[]{4, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
        smsCodes = new String[]{"02", "05", "06", "07", "08", "09", "10", "11", "", "", "12", ""};
    }

    /**
     * Acts on the item under the cursor. Codes 5, 8 and 9 are equipment sets. Any other code opens
     * payment (state 1) if it is not yet owned, or the "already opened" screen (state 2) if it is.
     */
    private void useSelected() {
        switch (script[cursor]) {
            case 5:
            case 8:
            case 9:
                // An unowned set goes to payment like any other item. Past this point the set is
                // owned, and the code checks whether it can be equipped.
                if (itemStates[script[cursor]] >= 0) {
                    setState(1);
                    return;
                }
                // Maps the set code to a row of spawnData: 5 gives 0, 8 gives 3, 9 gives 4. Each
                // entry is a (kind, level) pair, and entryTable[kind][level][1] is the level
                // needed to equip it.
                int group = script[cursor] - 5;
                GameState controller = this;
                if (EnemyTables.spawnData == null) {
                    EnemyTables.loadSpawnData();
                }
                boolean canEquip = true;
                byte index = 0;
                while (index < EnemyTables.spawnData[group].length) {
                    // One piece above MenuState.playerLevel makes the whole set unequippable.
                    if (EnemyTables.entryTable[EnemyTables.spawnData[group][index][0]][EnemyTables.spawnData[group][index][1]][1] > MenuState.playerLevel) {
                        canEquip = false;
                        break;
                    }
                    ++index;
                }
                if (canEquip) {
                    controller.setState(7);
                    return;
                }
                // The player is too low for the set, so every piece goes into the inventory
                // instead, with a notice, and the shop waits in state 8.
                for (byte entry = 0; entry < EnemyTables.spawnData[group].length; entry++) {
                    MenuState.getInventory().addItem(EnemyTables.buildEntry(EnemyTables.spawnData[group][entry][0], EnemyTables.spawnData[group][entry][1], 1));
                }
                DialogueRenderer.getInstance().startDualText("Cấp độ chưa đủ, không thể trang bị.".toCharArray(), "Vật phẩm đã được lưu vào ba lô.".toCharArray());
                controller.setState(8);
                return;
            default:
                if (itemStates[script[cursor]] >= 0) {
                    setState(1);
                    return;
                }
                setState(2);
                return;
        }
    }

    /**
     * Example: Controller.setStage calls start({0}, 1). itemCount is 1 and cursor is 0, so
     * useSelected opens payment for item 0 if it is not owned.
     */
    public final void start(byte[] data, int mode) {
        this.mode = (byte) mode;
        cursor = 0;
        script = data;
        // The byte cast limits a list to 127 codes for the cursor wrap below.
        itemCount = (byte) script.length;
        needsRedraw = true;
        switch (mode) {
            case 0:
                setState(0);
                return;
            default:
                useSelected();
        }
    }

    /**
     * Reads the static script and cursor, so it is only valid once start has run.
     */
    public static int getCurrentCode() {
        return script[cursor];
    }

    /**
     * Returns false when the shop should close. pendingExit is checked first so that a purchase
     * finished in applyUpgrade closes the shop on the next frame and makes the screen redraw.
     */
    public final boolean update() {
        // Set every frame, so paint redraws the grid once after each update.
        needsRedraw = true;
        if (pendingExit) {
            pendingExit = false;
            GameConfig.needsRedraw = true;
            return false;
        }
        switch (menuState) {
            case 0:
                if (Dialog.waiting) {
                    if (GameScreen.consumeKey(12304)) {
                        Dialog.waiting = false;
                    }
                } else if (GameScreen.consumeKey(2)) {
                    // The cursor wraps. With 4 codes, stepping back from 0 gives 3, and stepping
                    // forward from 3 gives 0.
                    cursor = (byte) (--cursor < 0 ? itemCount - 1 : cursor);
                } else if (GameScreen.consumeKey(1)) {
                    cursor = (byte) (++cursor >= itemCount ? 0 : cursor);
                } else if (GameScreen.consumeKey(8)) {
                    // Keys 8 and 4 move between the two rows of a two-wide grid: 0 goes to 2, 1
                    // goes to 3, and back.
                    if (cursor < 2) {
                        cursor += 2;
                    } else {
                        cursor -= 2;
                    }
                } else if (GameScreen.consumeKey(8 >> 1)) {
                    if (cursor < 2) {
                        cursor += 2;
                    } else {
                        cursor -= 2;
                    }
                } else if (GameScreen.consumeKey(4112)) {
                    useSelected();
                } else if (GameScreen.consumeKey(2 << 12)) {
                    return false;
                }
                break;
            // States 2 and 3 are message screens. The confirm key returns to the grid in mode 0;
            // in any other mode it closes the shop.
            case 2:
                if (GameScreen.consumeKey(12304)) {
                    if (mode == 0) {
                        setState(0);
                    } else {
                        return false;
                    }
                }
                break;
            case 3:
                if (GameScreen.consumeKey(12304)) {
                    if (mode == 0) {
                        setState(0);
                    } else {
                        return false;
                    }
                }
                break;
            // The send-failed screen. Key 4096 retries by going to state 5; the other key backs
            // out like the message screens do.
            case 4:
                if (GameScreen.consumeKey(4096)) {
                    setState(5);
                } else if (GameScreen.consumeKey(2 << 12)) {
                    if (mode == 0) {
                        setState(0);
                    } else {
                        return false;
                    }
                }
                break;
            // Runs once, without waiting for a key. Success goes through applyUpgrade and anything
            // else goes to state 4. Afterwards the current music track is set again.
            case 5:
                purchasing = true;
                if (checkPrompt(promptTitle, promptBody) == 1 && hasPrompt) {
                    applyUpgrade();
                } else {
                    setState(4);
                }
                purchasing = false;
                MusicPlayer.setTrack(MusicPlayer.track);
                break;
            case 7:
                // Confirm equips the owned set: each piece of group script[cursor]-5 is removed
                // from the inventory, and a success notice is shown.
                if (GameScreen.consumeKey(4112)) {
                    byte group = (byte) (script[cursor] - 5);
                    for (byte entry = 0; entry < EnemyTables.spawnData[group].length; entry++) {
                        MenuState.getInventory().removeItem(EnemyTables.buildEntry(EnemyTables.spawnData[group][entry][0], EnemyTables.spawnData[group][entry][1], 1));
                    }
                    DialogueRenderer.getInstance().startDualText("Trang bị thành công".toCharArray(), "Hãy kịp thời lưu tiến trình trò chơi.".toCharArray());
                    setState(8);
                } else if (GameScreen.consumeKey(2 << 12)) {
                    // Declining puts the pieces into the inventory, loading spawnData first if it
                    // is not loaded. The state ends at 8 because the last setState call wins.
                    int group = script[cursor] - 5;
                    GameState controller = this;
                    if (EnemyTables.spawnData == null) {
                        EnemyTables.loadSpawnData();
                    }
                    for (byte entry = 0; entry < EnemyTables.spawnData[group].length; entry++) {
                        MenuState.getInventory().addItem(EnemyTables.buildEntry(EnemyTables.spawnData[group][entry][0], EnemyTables.spawnData[group][entry][1], 1));
                    }
                    controller.setState(7);
                    DialogueRenderer.getInstance().startDualText("Vật phẩm đã được lưu vào ba lô.".toCharArray(), "Hãy kịp thời lưu tiến trình trò chơi.".toCharArray());
                    setState(8);
                }
                break;
            // Waits for the confirm key after a notice, clears Dialog.waiting, then returns to the
            // grid in mode 0 or closes the shop in any other mode.
            case 8:
                if (GameScreen.consumeKey(12304)) {
                    Dialog.waiting = false;
                    if (mode == 0) {
                        setState(0);
                    } else {
                        return false;
                    }
                }
                break;
        }
        return true;
    }

    /**
     * States in use: 0 grid, 1 or -1 paying, 2 already owned, 3 bought, 4 send failed, 5 sending,
     * 7 equip prompt, 8 notice. Every call stores the state, whether or not the switch acts on it.
     */
    public final void setState(int state) {
        String smsCode;
        String name;
        String description;
        byte price;
        byte code;
        switch (state) {
            case -1:
            case 1:
                // Hands the payment canvas the item's code, name, description, price and SMS code,
                // then makes it the current display. Control comes back through that canvas.
                code = script[cursor];
                name = itemNames[script[cursor]];
                description = itemDescriptions[script[cursor]];
                price = prices[script[cursor]];
                smsCode = smsCodes[script[cursor]];
                purchasing = true;
                GameScreen.getInstance().payCanvas.paySms(false, code, name, description, price, 16439945, 5127726, '\n', smsCode, "27", false, "10086");
                Display.getDisplay(Midlet.midlet).setCurrent(GameScreen.getInstance().payCanvas);
                break;
            // Entering the grid or a notice closes any open dialogue and clears its portrait.
            case 0:
                Dialog.close();
                break;
            case 8:
                Dialog.close();
                break;
            default:
                break;
        }
        menuState = (byte) state;
    }

    /**
     * States 2, 3, 4, 5 and 7 fill the 320x240 screen and draw their own text. State 0, and state
     * 8 in mode 0, fall through to the grid. Any other state draws nothing here.
     */
    public final void paint(Graphics painter) {
        switch (menuState) {
            case 0:
                break;
            case 2:
                Draw.drawBackground(painter, 0, 0, 0, 320, 240);
                // The service lines sit 25 px apart, the first centred at 120 minus scrollY.
                for (byte line = 0; line < serviceMessages.length; line++) {
                    Draw.drawText(painter, serviceMessages[line], 320 / 2, 240 / 2 - FontHolder.scrollY + line * 25, 65, 16439945);
                }
                Draw.drawText(painter, "Quay lại", 4 / 2, 240 - 6 - FontHolder.footerY, 23 - 3, 65280);
                return;
            case 3:
                Draw.drawBackground(painter, 0, 0, 0, 320, 240);
                Draw.drawText(painter, "Mua thành công!", 320 / 2, 112 - FontHolder.scrollY, 17, 16439945);
                Draw.drawText(painter, "Xin chú ý lưu tiến trình trò chơi.", 320 / 2, 137 - FontHolder.scrollY, 17, 255 << 16);
                Draw.drawText(painter, "Quay lại", 2, 240 - 6 - FontHolder.footerY, 23 - 3, 65280);
                return;
            case 4:
                Draw.drawBackground(painter, 0, 0, 0, 320, 240);
                Draw.drawText(painter, "Gửi thất bại", 320 / 2, 112 - FontHolder.scrollY, 17, 16439945);
                Draw.drawText(painter, "Có gửi lại không?", 320 / 2, 137 - FontHolder.scrollY, 17, 255 << 16);
                Draw.drawButtons(painter);
                return;
            case 5:
                Draw.drawBackground(painter, 0, 0, 0, 320, 240);
                Draw.drawText(painter, "Đang gửi", 320 / 2, 112 - FontHolder.scrollY, 17, 16439945);
                return;
            case 7:
                Draw.drawBackground(painter, 0, 0, 0, 320, 240);
                Draw.drawText(painter, "Mua thành công", 320 / 2, 112 - FontHolder.scrollY - FontHolder.footerY, 17, 16439945);
                Draw.drawText(painter, "Có trang bị ngay lập tức không?", 320 / 2, 112 - FontHolder.scrollY, 17, 16439945);
                Draw.drawButtons(painter);
                return;
            case 8:
                if (mode != 0) {
                    return;
                }
                break;
            default:
                return;
        }
        // The grid is drawn only when update or start has set needsRedraw since the last paint.
        if (!needsRedraw) {
            return;
        }
        needsRedraw = false;
        GameConfig.getInstance().drawGrid(painter, cursor);
    }

    /**
     * True once the stage-opening item 0 is owned. Controller.setStage needs this before it lets
     * the player past stage 1.
     */
    public static boolean isFirstSlotReady() {
        return itemStates[0] < 0;
    }

    /**
     * Grants the item under the cursor. Codes 0, 1, 6 and 7 are marked -100, so they stay owned.
     * Codes 2 and 3 are reset to 0, so they can be bought again. Codes 4 and 5, and any other
     * code, change nothing here.
     */
    public final void applyUpgrade() {
        switch (script[cursor]) {
            case 0:
                MenuState.getInventory();
                // Code 0 adds 20000 coins, and code 2 adds 40000.
                MenuState.addCoins(20000);
                itemStates[script[cursor]] = -100;
                break;
            case 1:
                itemStates[script[cursor]] = -100;
                break;
            case 2:
                itemStates[script[cursor]] = 0;
                MenuState.getInventory();
                MenuState.addCoins(40000);
                break;
            case 3:
                itemStates[script[cursor]] = 0;
                // Code 3 moves MenuState to stage 3, resets the player with gold 99999, sets the
                // coins to their current value again, calls setStat(0, 0, 75) and unlocks the
                // inventory.
                MenuState.setStage(1 + 2);
                Game.player.reset();
                Game.player.setGold(99999);
                MenuState.setCoins(MenuState.coins);
                Game.player.setStat(0, 0, 75);
                MenuState.getInventory().locked = false;
                break;
            case 4:
            case 5:
            default:
                break;
            case 6:
                // Code 6 adds 750 (240*3+30) to stats[0][4], 1380 to stats[0][7] and 4920 to
                // stats[0][3], and sets gold to 99999.
                Game.player.stats[0][4] += 240 * 3 + 30;
                Game.player.stats[0][7] += 1380;
                Game.player.stats[0][3] += 4920;
                Game.player.setGold(99999);
                itemStates[script[cursor]] = -100;
                break;
            case 7:
                // Code 7 raises MenuState.coins by 2200 and passes the new total to setCoins.
                MenuState.setCoins(MenuState.coins += 2200);
                itemStates[script[cursor]] = -100;
                break;
        }
        // Saves to the slot chosen by GameLoader.pendingSlot, the same way the in-game menu's save
        // row does.
        GameLoader.getInstance().saveSlot(GameLoader.pendingSlot == 0 ? "2012_1" : "2012_2");
        // In mode 0 the shop returns to the grid, except for code 0. Otherwise pendingExit makes
        // the next update close the shop.
        if (mode == 0 && script[cursor] != 0) {
            setState(0);
        } else {
            pendingExit = true;
        }
        GameLoader.getInstance();
        GameLoader.saveGlobalRecord();
    }


}
