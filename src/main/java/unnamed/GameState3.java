/*
 * Runs the play screen's tick and paint. update loads the tables and images, restores level and
 * coins, then either resumes the saved stage through Controller or enters GameLoader.stageId. Each
 * reset call gives the frame to the first of these that applies: the open shop, the open dialogue,
 * the in-game menu, or the world. The world step handles fire and walking, updates objects, lets
 * enemies strike, advances shots and ages popups. The camera and popup state that reset sets is
 * read by draw, which paints with the same camera offsets.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The play screen: loads a stage, walks the player with the direction keys through the camera,
 * talks and fights with fire, runs the shots, and hosts the in-game menu and the shop.
 */
public final class GameState3 implements GameObject {
    /**
     * Top-left corner of the 320x240 view in scene coordinates, kept inside the scene by
     * followPlayer and subtracted when popups are drawn.
     */
    public static int cameraX;
    public static int cameraY;
    /**
     * The stage's NpcObject entries gathered by enterStage; only the first targetCount slots are
     * valid.
     */
    public static AnimatedSprite[] targets = new AnimatedSprite[0];
    public static int targetCount;
    /**
     * While set, reset hands every frame to GameState and draw paints it on top of everything
     * else.
     */
    public static boolean shopOpen;
    public boolean hasLinkedObject;
    private int mode;
    /**
     * Each row holds frames left, digit strip, number, x, y and y step; a row is free once its
     * frame count is 0 or below.
     */
    private static final int[][] popups = new int[8][6];
    private static GameState3 instance;

    public static GameState3 getInstance() {
        if (instance == null) {
            instance = new GameState3();
        }
        return instance;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    /** After a pause the popups are dropped. */
    public static void clearState() {
        // Only the frame count needs clearing, because addPopup overwrites the other fields when
        // it reuses a row.
        for (int i = 0; i < popups.length; i++) {
            popups[i][0] = 0;
        }
    }

    public static void openShop(byte[] codes, int mode) {
        shopOpen = true;
        GameState.getInstance().start(codes, mode);
    }

    /** A number that rises from x, y for frames frames, drawn with digit strip colour. */
    public final void addPopup(int frames, int colour, int number, int x, int y, int dx, int dy) {
        // The first free row is taken; when all 8 rows are busy, the popup is dropped.
        for (int i = 0; i < popups.length; i++) {
            if (popups[i][0] <= 0) {
                int[] popup = popups[i];
                popup[0] = frames;
                popup[1] = colour;
                popup[2] = number;
                popup[3] = x;
                popup[4] = y;
                popup[5] = dy;
                return;
            }
        }
    }

    /** Loads the tables and images once, then a new game's first stage or the loaded one. */
    public final void update() {
        GameLoader loader = GameLoader.getInstance();
        loader.loadStatTables();
        GameLoader.loadFaceImages();
        GameLoader.loadEffectImages();
        GameLoader.loadDigitImages();
        GameLoader.loadNpcImages();
        EnemyTables.loadSpawnData();
        // The item pack is loaded only when absent, so it survives from one call to the next.
        if (GameState.scene == null) {
            GameState.scene = ImagePack.load("/n/item");
        }
        Game.getInstance();
        MenuState.playerLevel = Game.player.level = Game.currentLevel;
        MenuState.coins = Game.coins;
        Game.inGameplay = true;
        Game.inMenu = false;
        MenuState.getInventory().locked = false;
        // Stage id 0 resumes the saved stage through Controller; any other id loads all data and
        // enters that stage.
        if (GameLoader.stageId == 0) {
            Controller.getInstance().setStage(GameLoader.savedStage);
        } else {
            loader.loadAllData();
            enterStage();
        }
    }

    /** Loads stage GameLoader.stageId's objects, after its tables, and lists the NPCs. */
    public final void enterStage() {
        GameLoader.getInstance().loadStage(GameLoader.stageId);
        // Sized to objectCount, so every object would fit even if all of them were NPCs.
        targets = new AnimatedSprite[GameConfig.objectCount];
        targetCount = 0;
        for (int i = 0; i < GameConfig.objectCount; i++) {
            if (GameConfig.objects[i] instanceof NpcObject) {
                targets[targetCount++] = GameConfig.objects[i];
            }
        }
        GameScreen.getInstance().startTransition(1);
        // Centres the camera before the first frame is drawn.
        followPlayer();
    }

    public final void isDone() {
        GameLoader.getInstance().unloadStage();
        Game.inGameplay = false;
        // Cleared so the next stage does not open with the shop showing.
        shopOpen = false;
        Dialog.close();
    }

    private static void followPlayer() {
        // Centres the player and clamps to the scene: with sceneWidth 800, x 100 gives -60, raised
        // to 0, and x 700 gives 540, lowered to 480.
        cameraX = Math.max(0, Math.min(Game.player.x - 160, GameLoader.sceneWidth - 320));
        cameraY = Math.max(0, Math.min(Game.player.y - 120, GameLoader.sceneHeight - 240));
    }

    private static int distanceToPlayer(AnimatedSprite sprite) {
        // Manhattan distance, so the reach of 60 forms a diamond.
        return Math.abs(sprite.x - Game.player.x) + Math.abs(sprite.y - Game.player.y);
    }

    /** The nearest other active NPC within reach of the player, or null. */
    private static NpcObject nearest(int reach) {
        NpcObject found = null;
        for (int i = 0; i < targetCount; i++) {
            NpcObject npc = (NpcObject) targets[i];
            int distance = distanceToPlayer(npc);
            // reach shrinks to each accepted distance, so the last match is the closest one; on a
            // tie the earlier entry is kept.
            if (npc != Game.player && npc.isActive() && distance < reach) {
                found = npc;
                reach = distance;
            }
        }
        return found;
    }

    /** A shot of owner's sequence 1 over target: init, then setParams as Projectile reads them. */
    private static void attack(NpcObject owner, NpcObject target) {
        // The owner turns first, so the owner.angle passed to init points at the target.
        owner.setAngleTo(target.x - owner.x, target.y - owner.y);
        Projectile shot = ProjectilePool.getInstance().acquire();
        shot.init(owner, 1, -1, 0, owner.angle, target.x, target.y, 4, 0);
        shot.setParams(1, -1, 0, 0, 100);
    }

    /** Talking raises the speaker's flag (seenFlags) and counts on its marker (itemCounts). */
    private static void talk(NpcObject npc) {
        LinkedObject speaker = (LinkedObject) npc;
        GameLoader.seenFlags[npc.priority] = true;
        GameLoader.itemCounts[npc.priority]++;
        GameConfig.speakerPortrait = new ImagePack(npc.image, npc.cells, npc.parts, npc.frames, npc.bounds);
        // Facing 1 when the speaker stands to the right of the player.
        GameConfig.speakerPortrait.facing = npc.x > Game.player.x ? (byte) 1 : (byte) 0;
        // The dialogue text is npcNames at the link argument, and the hint is npcNames at the link
        // id.
        DialogueRenderer.getInstance().startTextWithHint(-1, GameLoader.npcNames[speaker.getLinkArg()].toCharArray(), GameLoader.npcNames[speaker.getLinkId()]);
    }

    private static void walk() {
        Image2 player = Game.player;
        // When both keys of a pair are down, the first key tested wins.
        int dx = GameScreen.isKeyDown(1) ? 4 : GameScreen.isKeyDown(2) ? -4 : 0;
        int dy = GameScreen.isKeyDown(4) ? 4 : GameScreen.isKeyDown(8) ? -4 : 0;
        if (dx == 0 && dy == 0) {
            return;
        }
        player.setAngleTo(dx, dy);
        player.updateFacing();
        // The frame's box (bounds 4..7: top, bottom, left, right) stays inside the map.
        dx = Math.max(-player.x - player.getBound(6), Math.min(dx, GameLoader.sceneWidth - player.x - player.getBound(7)));
        dy = Math.max(-player.y - player.getBound(4), Math.min(dy, GameLoader.sceneHeight - player.y - player.getBound(5)));
        // Touching any enabled object cancels the whole step; an exit with a stage above 0 also
        // applies that stage's setting.
        for (int i = 0; i < GameConfig.objectCount; i++) {
            AnimatedSprite other = GameConfig.objects[i];
            if (other != player && !other.disabled && player.overlaps(player.x + dx, player.y + dy, other)) {
                if (other instanceof StaticObject && ((StaticObject) other).exitStage > 0) {
                    GameLoader.applyStageSetting(((StaticObject) other).exitStage);
                }
                return;
            }
        }
        player.move(dx, dy);
    }

    public final void reset() {
        if (shopOpen) {
            // The shop closes once GameState.update returns false; if the player's hp is then at 0
            // or below, play returns to the title menu.
            if (!GameState.getInstance().update()) {
                shopOpen = false;
                if (Game.player.hp <= 0) {
                    GameScreen.getInstance().setScreen(MenuScreen.getInstance());
                }
            }
            return;
        }
        if (Dialog.dialogOpen) {
            DialogueRenderer.getInstance().advance();
            return;
        }
        if (Game.inMenu) {
            if (GameScreen.consumeKey(8)) {
                // Adding length minus 1 before the modulo avoids a negative result: row 0 of 3
                // goes to (0 + 2) % 3 = 2.
                Game.menuRow = (Game.menuRow + Game.menuRows.length - 1) % Game.menuRows.length;
            } else if (GameScreen.consumeKey(4)) {
                Game.menuRow = (Game.menuRow + 1) % Game.menuRows.length;
            } else if (GameScreen.consumeKey(16)) {
                Game.confirmMenu();
            } else if (GameScreen.consumeKey(4096 | 8192)) {
                Game.toggleMenu();
            }
            return;
        }
        // Outside the menu, key 4096 opens it and ends the frame.
        if (GameScreen.consumeKey(4096)) {
            Game.toggleMenu();
            return;
        }
        if (GameScreen.consumeKey(16)) {
            // A foe within 60 is shot and the frame goes on. Any other NPC is talked to, and that
            // frame skips walking and all updates.
            NpcObject npc = nearest(60);
            if (npc != null && NpcObject.matches(Game.player.team, npc.team)) {
                attack(Game.player, npc);
            } else if (npc != null) {
                talk(npc);
                return;
            }
        }
        walk();
        // Counts only frames that reach the world step, so frames spent in the shop, the dialogue
        // or the menu are not counted.
        Game.elapsed++;
        for (int i = 0; i < GameConfig.objectCount; i++) {
            AnimatedSprite object = GameConfig.objects[i];
            object.update();
            object.updateLogic();
            // An enemy beside the player strikes back every 25 frames.
            if (object instanceof LinkedObject && ((NpcObject) object).isActive() && NpcObject.matches(((NpcObject) object).team, Game.player.team)
                    && distanceToPlayer(object) < 60 && (GameScreen.frameCount + i) % 25 == 0) {
                // Adding the index i offsets each object's 25-frame cycle, so nearby enemies do
                // not all fire on the same frame.
                attack((NpcObject) object, Game.player);
            }
        }
        ProjectilePool pool = ProjectilePool.getInstance();
        for (int i = 0; i < pool.activeCount; i++) {
            Projectile shot = pool.pool[pool.poolIndices[i]];
            // A finished shot is reset and its index is shifted out. The i-- re-reads the slot:
            // removing at 0 with 3 active moves indices 1 and 2 down and leaves 2 active.
            if (!shot.advance()) {
                shot.reset();
                System.arraycopy(pool.poolIndices, i + 1, pool.poolIndices, i, pool.activeCount - i - 1);
                pool.activeCount--;
                i--;
            }
        }
        pool.updateAll();
        for (int i = 0; i < popups.length; i++) {
            // Free rows keep counting down below 0, which is harmless because only rows above 0
            // are drawn.
            popups[i][0]--;
            popups[i][4] += popups[i][5];
        }
        // Runs after everything has moved, so the view matches this frame's positions.
        followPlayer();
    }

    public final void draw(Graphics g) {
        // The painting order sets the stacking: background, objects in array order, shots, popups,
        // status line, title, dialogue, menu, then the shop.
        Draw.drawBackground(g, 0x2F4F2F, 0, 0, 320, 240);
        if (GameConfig.objects == null) {
            // Before any stage is loaded, only the background is drawn.
            return;
        }
        for (int i = 0; i < GameConfig.objectCount; i++) {
            if (GameConfig.objects[i].isVisible()) {
                GameConfig.objects[i].drawFrame(g);
            }
        }
        ProjectilePool pool = ProjectilePool.getInstance();
        for (int i = 0; i < pool.activeCount; i++) {
            pool.pool[pool.poolIndices[i]].draw(g);
        }
        for (int i = 0; i < popups.length; i++) {
            if (popups[i][0] > 0) {
                String digits = String.valueOf(popups[i][2]);
                for (int d = 0; d < digits.length(); d++) {
                    // Each digit is drawn 8 pixels right of the one before, using the digit's
                    // value as its frame.
                    GameLoader.digitImages[popups[i][1]].draw(g, popups[i][3] - cameraX + d * 8, popups[i][4] - cameraY, digits.charAt(d) - '0');
                }
            }
        }
        GameState2 header = GameState2.getInstance();
        // Current hp over stat 3 and the level go bottom-left; the stage header's limit and count
        // go bottom-right.
        Draw.drawText(g, "HP " + Game.player.hp + "/" + Game.player.getStat((byte) 3) + "  Cấp " + MenuState.playerLevel, 4, 220, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
        Draw.drawText(g, header.limitText + " " + header.countText, 316, 220, Graphics.TOP | Graphics.RIGHT, 0xFFFFFF);
        if (Dialog.titleShown) {
            DialogueRenderer.getInstance().renderTitle(g);
        }
        if (Dialog.dialogOpen) {
            DialogueRenderer.getInstance().render(g);
        }
        if (Game.inMenu) {
            GameConfig.getInstance().drawWindow(g, 90, 60, 140, 120, true);
            for (int i = 0; i < Game.menuRows.length; i++) {
                // Rows are 25 pixels apart starting at y 72, with the selected row in yellow.
                Draw.drawText(g, Game.menuRows[i], 160, 72 + i * 25, Graphics.TOP | Graphics.HCENTER, i == Game.menuRow ? 0xFFFF00 : 0xFFFFFF);
            }
        }
        if (shopOpen) {
            GameState.getInstance().paint(g);
        }
    }
}
