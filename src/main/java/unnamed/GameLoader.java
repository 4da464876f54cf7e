/*
 * Loads game data from bundled resource files and saves and restores progress in record stores,
 * keeping most of it in static fields that other classes read directly. One instance, made by
 * getInstance, reads a single saved-stage byte when it is built. loadStage reads a stage file's
 * header and object records, then builds each object's sprite into GameConfig.objects, reusing
 * images and frame data from earlier objects of the same type; unloadStage releases them. Most
 * table loaders read their file only while the target field is still null, so calling them again
 * is cheap. Saving writes one serialized record per slot store and then rewrites a summary store
 * holding three shorts per slot.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameLoader {
    public static String title;
    public static String subtitle;
    public static byte sceneType;
    public static short stageId;
    /**
     * Seven images, filled by loadNpcImages from "/u/n0" through "/u/n6".
     */
    public static Image[] iconImages = new Image[7];
    public static ImagePack faceImages;
    public static ImagePack effectImages;
    public static ImageStrip skillImages;
    public static ImageStrip bloodBarImages;
    /**
     * Only slot 0 is read from a file; loadDigitImages builds slots 1 to 4 from it with the
     * ImageStrip copy constructor.
     */
    public static ImageStrip[] digitImages = new ImageStrip[5];
    public static String[] npcNames;
    public static short[][][] fontGlyphs;
    public static short[][] statTableA;
    public static short[][] statTableB;
    public static short[][] statTableC;
    public static String[] enemyNames;
    public static short[][] enemyStats;
    public static byte[][] enemyFlags;
    public static short sceneWidth;
    public static short sceneHeight;
    public static String[] heroNames;
    public static short[][] heroData;
    public static short[][] heroExtra;
    public static short[][] hitEffects;
    public static byte[][][] shopData;
    public static short[][] terrainA;
    public static short[][] terrainB;
    /**
     * loadConfig allocates this with 500 entries, and readState replaces it with an array of the
     * saved length; serializeState writes whatever length it holds at the time.
     */
    public static int[] itemCounts;
    public static short[][] newsMapA;
    public static short[][] newsMapB;
    public static int[] itemAmounts;
    public static short[][] smsMapA;
    public static short[][] smsMapB;
    public static int[] itemLevels;
    public static short[][] petStats;
    public static byte[][] petFlags;
    public static short[][][] sceneLayers;
    /**
     * objectTypes, objectPositions and objectRecords are parallel arrays indexed by stage object
     * number; loadStage fills them and unloadStage sets them to null.
     */
    private short[] objectTypes;
    /**
     * Each entry holds {x, y} as read from the stage file.
     */
    private short[][] objectPositions;
    /**
     * The raw per-object bytes: byte 1 holds the class bits loadObject tests, bytes 10-11 the
     * player code, bytes 12-13 the link key, and the last byte more class bits.
     */
    private byte[][] objectRecords;
    public static boolean[] seenFlags;
    /**
     * startX, startY and startSequence come from a loaded save; loadObject uses startX and startY
     * to place the player object.
     */
    public static int startX;
    public static int startY;
    public static int startSequence;
    /**
     * Set first from the config file in loadConfig, then overwritten by readState along with
     * stageId.
     */
    public static int savedStage;
    private static GameLoader instance;
    /**
     * Only one resource is open at a time: openResource replaces this field and closeStream sets
     * it back to null, so loaders must finish one file before opening the next.
     */
    private DataInputStream dataStream;
    public static short[][] stageEntries;
    public static boolean[] unlockFlags = new boolean[10];
    public static short[][] helpTexts;
    private static RecordStore recordStore;
    public static byte pendingSlot = -1;
    /**
     * Two rows of {used flag, stageId, currentLevel}, as fillSlot writes them; serializeSlots and
     * readSlots move all six shorts in row order.
     */
    public static short[][] saveSlots = {{0, 0, 0}, {0, 0, 0}};
    /**
     * 0 while saving the first slot store and 1 for the second; it picks the saveSlots row that
     * fillSlot marks.
     */
    private byte currentSlot = 0;

    /**
     * The path begins with "/", so getResourceAsStream resolves it from the root of the resource
     * tree rather than from this class's package.
     */
    private void openResource(String path) {
        dataStream = new DataInputStream(this.getClass().getResourceAsStream(path));
    }

    private void closeStream() throws IOException {
        // Clearing the field after close keeps a finished stream from being read by the next
        // loader by mistake.
        dataStream.close();
        dataStream = null;
    }

    /**
     * The constructor is private, so loadConfig runs once automatically, on the first getInstance
     * call.
     */
    private GameLoader() {
        loadConfig();
    }

    /**
     * Being public, a second call also throws away any progress held in the four arrays, replacing
     * them with fresh 500-entry arrays of zeros and false.
     */
    public final void loadConfig() {
        itemCounts = new int[500];
        itemAmounts = new int[500];
        itemLevels = new int[500];
        seenFlags = new boolean[500];
        openResource("/s/arg.hy");
        try {
            // The config file holds a single byte; if the read throws IOException, savedStage
            // keeps its previous value.
            savedStage = dataStream.readByte();
            closeStream();
        } catch (IOException e) {
        }
    }

    public static GameLoader getInstance() {
        if (instance == null) {
            instance = new GameLoader();
        }
        return instance;
    }

    public static void loadFaceImages() {
        if (faceImages == null) {
            faceImages = ImagePack.load("/n/face");
        }
    }

    public static void loadSkillImages() {
        if (skillImages == null) {
            skillImages = ImageStrip.load("/u/jineng");
        }
        if (bloodBarImages == null) {
            bloodBarImages = ImageStrip.load("/u/xuetiao");
        }
    }

    /**
     * Each strip is loaded or built only while its slot is null, so repeated calls leave existing
     * strips untouched.
     */
    public static void loadDigitImages() {
        if (digitImages[0] == null) {
            digitImages[0] = ImageStrip.load("/u/shuzi");
        }
        for (int i = 1; i < digitImages.length; i++) {
            if (digitImages[i] == null) {
                digitImages[i] = new ImageStrip(digitImages[0]);
            }
        }
    }

    public static void loadEffectImages() {
        if (effectImages == null) {
            effectImages = ImagePack.load("/n/effect");
        }
    }

    public static void setStageId(int i) {
        // The cast narrows to short, so values outside -32768..32767 wrap.
        stageId = (short) i;
    }

    /**
     * Reads "/w/<i>.hy" in this order: two UTF strings, a scene type byte, a mode byte, two
     * display bytes, an unsigned object count (0-255), and then for each object a type short, x
     * and y shorts, a signed length byte and that many record bytes.
     */
    public final void loadStage(int i) {
        openResource(new StringBuffer().append("/w/").append(i).append(".hy").toString());
        try {
            title = dataStream.readUTF();
            subtitle = dataStream.readUTF();
            sceneType = dataStream.readByte();
            GameState2.getInstance().mode = dataStream.readByte();

            // The two bytes become text with a unit suffix, e.g. bytes 30 and 4 give "30m" and
            // "4c".
            GameState2.getInstance().limitText = new StringBuffer().append(dataStream.readByte()).append("m").toString();
            GameState2.getInstance().countText = new StringBuffer().append(dataStream.readByte()).append("c").toString();
            GameState2.getInstance().refreshDisplay();

            int count = dataStream.readUnsignedByte();
            objectTypes = new short[count];
            objectPositions = new short[count][2];
            objectRecords = new byte[count][];

            for (int j = 0; j < count; j++) {
                objectTypes[j] = dataStream.readShort();
                objectPositions[j][0] = dataStream.readShort();
                objectPositions[j][1] = dataStream.readShort();

                // The length is read as a signed byte, so one object record holds at most 127
                // bytes.
                byte len = dataStream.readByte();
                objectRecords[j] = new byte[len];

                for (int k = 0; k < len; k++) {
                    objectRecords[j][k] = dataStream.readByte();
                }
            }
            // The stage stream is closed before any object is built, because loadObject opens each
            // object's own file through the same dataStream field.
            closeStream();
        } catch (Exception e) {
        }
        // Five spare slots are allocated past the stage objects; objectCount holds only the stage
        // count, so loops that stop at objectCount never touch the spare slots.
        GameConfig.objects = new AnimatedSprite[objectTypes.length + 5];
        GameConfig.objectCount = objectTypes.length;
        GameConfig.flagCount = 0;
        GameConfig.unusedCount = 0;
        // Objects must be built in index order, since loadObject and linkSharedSprite only look
        // back at lower indices for images and links.
        for (int j = 0; j < objectRecords.length; j++) {
            loadObject(j);
            if (GameConfig.objects[j].mirrored) {
                GameConfig.flagCount++;
            }
        }
        // The second pass numbers each mirrored object in stage order, e.g. mirrored objects at
        // indices 2 and 5 get npcIndex 0 and 1; the cast requires every mirrored object to be an
        // NpcObject.
        GameConfig.linkedObjects = new NpcObject[GameConfig.flagCount + 5];
        GameConfig.linkedIndices = new short[GameConfig.flagCount + 5];
        int j = 0;
        for (short k = 0; k < GameConfig.objectCount; k++) {
            if (GameConfig.objects[k].mirrored) {
                GameConfig.linkedObjects[j] = (NpcObject) GameConfig.objects[k];
                GameConfig.linkedObjects[j].npcIndex = j;
                j++;
            }
        }
    }

    public static void applyStageSetting(int i) {
        Controller.getInstance().setStage(i);
    }

    public static void loadNpcImages() {
        for (byte b = 0; b < iconImages.length; b++) {
            if (iconImages[b] == null) {
                iconImages[b] = DataReader.loadImage(new StringBuffer().append("/u/n").append(b).toString());
            }
        }
    }

    /**
     * Chooses the sprite class for object i from its flag bytes, and the first match wins. The
     * checks run in this order: byte 1 & 2 gives IdleSprite, byte 1 & 32 gives the player from
     * Game.create, and last byte & 4 gives StaticObject. After that comes reuse of an earlier
     * object with the same objectType, then a fresh load from "/n/<objectType>.hy".
     */
    private void loadObject(int i) {
        if ((objectRecords[i][1] & 2) != 0) {
            GameConfig.objects[i] = new IdleSprite();
            GameConfig.objects[i].readRecord(objectPositions[i], objectRecords[i]);
            return;
        }
        if ((objectRecords[i][1] & 32) != 0) {
            // Bytes 10 and 11 are combined by DataReader.bytesToInt into the player's code, which
            // is stored in both player.selectedCode and selectedCodes[0] before Game.create uses
            // it.
            Game.player.selectedCode = Game.selectedCodes[0] = (short) DataReader.bytesToInt(objectRecords[i][10], objectRecords[i][11]);
            Game.getInstance();
            GameConfig.objects[i] = Game.create(Game.selectedCodes[0]);
            GameConfig.objects[i].readRecord(objectPositions[i], objectRecords[i]);
            // setPosition follows readRecord, so startX and startY, restored by readState,
            // override the position in the stage record.
            GameConfig.objects[i].setPosition(startX, startY);
            return;
        }
        if ((objectRecords[i][objectRecords[i].length - 1] & 4) != 0) {
            GameConfig.objects[i] = new StaticObject();
            // Objects marked by bit 4 of the last byte all get type 11 before readRecord runs.
            GameConfig.objects[i].type = 11;
            GameConfig.objects[i].readRecord(objectPositions[i], objectRecords[i]);
            return;
        }
        Image image = null;
        // An earlier object with the same objectType lends its image, cells, parts, frames and
        // bounds, so each object file is read once per stage. The class comes from firstSetBit of
        // byte 1.
        for (int i1 = i - 1; i1 >= 0; i1--) {
            if (objectTypes[i] == objectTypes[i1]) {
                AnimatedSprite prev = GameConfig.objects[i1];
                AnimatedSprite created;
                // EmptySprite, FlagSprite, MarkedSprite and LinkedObject are the same four classes
                // the fresh-load chain below picks from byte 1's bits 4, 8, 16 and 64/128.
                switch (AnimatedSprite.firstSetBit(objectRecords[i][1])) {
                    case 3:
                        created = new EmptySprite(prev.image, prev.cells, prev.parts, prev.frames, prev.bounds);
                        break;
                    case 4:
                        created = new FlagSprite(prev.image, prev.cells, prev.parts, prev.frames, prev.bounds);
                        break;
                    case 5:
                        created = new MarkedSprite(prev.image, prev.cells, prev.parts, prev.frames, prev.bounds);
                        break;
                    case 7:
                    case 8:
                        created = new LinkedObject(prev.image, prev.cells, prev.parts, prev.frames, prev.bounds);
                        break;
                    default:
                        // No class bit in byte 1: a shaped object, as in the fresh-load path.
                        created = new ShapedObject(prev.image, prev.cells, prev.parts, prev.frames, prev.bounds);
                }

                GameConfig.objects[i] = created;
                // Linking happens after objects[i] is set, because linkSharedSprite casts
                // objects[i] itself.
                if ((objectRecords[i][1] & 64) != 0 || (objectRecords[i][1] & 128) != 0) {
                    linkSharedSprite(i);
                }
                GameConfig.objects[i].readRecord(objectPositions[i], objectRecords[i]);
                return;
            }
        }
        // With no exact match, only the image is borrowed, from the nearest earlier object in the
        // same objectType/10 group. Groups 8, 9 and 10 count as one, so objectTypes 85 and 102
        // share an image.
        for (int i1 = i - 1; i1 >= 0; i1--) {
            if (objectTypes[i] / 10 == objectTypes[i1] / 10 || (objectTypes[i] / 10 == 8 || objectTypes[i] / 10 == 9 || objectTypes[i] / 10 == 10) && (objectTypes[i1] / 10 == 8 || objectTypes[i1] / 10 == 9 || objectTypes[i1] / 10 == 10)) {
                image = GameConfig.objects[i1].image;
                break;
            }
        }
        System.out.println(objectTypes[i]);
        openResource(new StringBuffer().append("/n/").append(objectTypes[i]).append(".hy").toString());
        try {
            // Each box is four raw bytes, after an unsigned count byte.
            byte[][] boxes = new byte[dataStream.readUnsignedByte()][4];
            for (int i1 = 0; i1 < boxes.length; i1++) {
                dataStream.readFully(boxes[i1]);
            }
            // Each frame has an unsigned part count followed by four bytes per part.
            byte[][][] frameParts = new byte[dataStream.readUnsignedByte()][][];
            for (int i1 = 0; i1 < frameParts.length; i1++) {
                int partCount = dataStream.readUnsignedByte();
                frameParts[i1] = new byte[partCount][4];
                for (int i2 = 0; i2 < partCount; i2++) {
                    dataStream.readFully(frameParts[i1][i2]);
                }
            }
            // Sequences are run-length packed: the first half of the bytes are run lengths and the
            // second half the values. For example, len 4 with bytes {2, 3, 7, 9} gives size 5 and
            // the sequence {7, 7, 9, 9, 9}.
            int seqCount = dataStream.readUnsignedByte();
            byte[][] sequenceData = new byte[seqCount][];
            for (int i3 = 0; i3 < seqCount; i3++) {
                int len = dataStream.readUnsignedByte();
                byte[] packed = new byte[len];
                int size = 0;
                for (int i5 = 0; i5 < len; i5++) {
                    packed[i5] = dataStream.readByte();
                    // For an odd len, len >> 1 rounds down, so the final byte is neither a run
                    // length nor a value; with len 5, bytes 0-1 are counts and bytes 2-3 are
                    // values.
                    if (i5 < len >> 1) {
                        size += packed[i5];
                    }
                }
                sequenceData[i3] = new byte[size];
                int i5 = 0;
                for (int i6 = 0; i6 < len >> 1; i6++) {
                    for (int i7 = 0; i7 < packed[i6]; i7++) {
                        sequenceData[i3][i5++] = packed[(len >> 1) + i6];
                    }
                }
            }
            // Counts here are signed shorts, unlike the unsigned byte counts above.
            short[][] partCells = new short[dataStream.readShort()][];
            for (int i3 = 0; i3 < partCells.length; i3++) {
                partCells[i3] = new short[dataStream.readShort()];
                for (int i4 = 0; i4 < partCells[i3].length; i4++) {
                    partCells[i3][i4] = dataStream.readShort();
                }
            }

            closeStream();
            if (image == null) {
                // The image file is named by the group, e.g. objectType 83 loads "/n/8".
                image = DataReader.loadImage(new StringBuffer().append("/n/").append(objectTypes[i] / 10).toString());
            }
            // The first matching check wins, so bit 8 takes priority over bit 4; byte 1 = 12 gives
            // FlagSprite, not EmptySprite.
            if ((objectRecords[i][1] & 8) != 0) {
                GameConfig.objects[i] = new FlagSprite(image, boxes, frameParts, sequenceData, partCells);
            } else if ((objectRecords[i][1] & 4) != 0) {
                GameConfig.objects[i] = new EmptySprite(image, boxes, frameParts, sequenceData, partCells);
            } else if ((objectRecords[i][1] & 64) != 0 || (objectRecords[i][1] & 128) != 0) {
                GameConfig.objects[i] = new LinkedObject(image, boxes, frameParts, sequenceData, partCells);
                linkSharedSprite(i);
            } else if ((objectRecords[i][1] & 16) != 0) {
                GameConfig.objects[i] = new MarkedSprite(image, boxes, frameParts, sequenceData, partCells);
            } else if ((objectRecords[i][objectRecords[i].length - 1] & 8) != 0) {
                GameConfig.objects[i] = new ShapedObject(image, boxes, frameParts, sequenceData, partCells);
            }

            GameConfig.objects[i].readRecord(objectPositions[i], objectRecords[i]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Searches back for the nearest earlier object whose byte 1 has bit 64 or 128 and whose bytes
     * 12-13, read as a short, equal this object's, then copies that object's link id and argument.
     * For example, objects 2 and 6 both keyed 5 make object 6 link to object 2. If nothing
     * matches, the object stays unlinked.
     */
    private void linkSharedSprite(int i) {
        for (int i1 = i - 1; i1 >= 0; i1--) {
            if ((objectRecords[i1][1] & 64) != 0 || (objectRecords[i1][1] & 128) != 0) {
                if ((short) DataReader.bytesToInt(objectRecords[i][12], objectRecords[i][13]) == (short) DataReader.bytesToInt(objectRecords[i1][12], objectRecords[i1][13])) {
                    ((LinkedObject) GameConfig.objects[i]).link(((LinkedObject) GameConfig.objects[i1]).getLinkId(), ((LinkedObject) GameConfig.objects[i1]).getLinkArg());
                    break;
                }
            }
        }
    }

    public final void unloadStage() {
        // Every sprite is released before the arrays are dropped, and only indices below
        // objectCount are visited.
        if (GameConfig.objects != null) {
            for (int i = 0; i < GameConfig.objectCount; i++) {
                if (GameConfig.objects[i] != null) {
                    GameConfig.objects[i].release();
                    GameConfig.objects[i] = null;
                }
            }
        }
        Dialog.dataB = null;
        GameConfig.objects = null;
        GameConfig.linkedObjects = null;
        GameConfig.getInstance().portrait = null;
        GameConfig.getInstance().icon = null;
        GameConfig.linkedIndices = null;

        objectTypes = null;

        objectPositions = null;

        objectRecords = null;

        // Resetting the controller comes last, after all stage references have been cleared.
        Controller.getInstance().reset();
    }

    public static void clearSceneLayers() {
        sceneLayers = null;
    }

    /**
     * Unlike most loaders, this one rereads the file on every call, and GameConfig receives the
     * same array object that helpTexts holds.
     */
    public final void loadHelpTexts() {
        openResource("/w/wn.hy");
        try {
            helpTexts = DataReader.readShort2D(dataStream);
            GameConfig.getInstance().helpTexts = helpTexts;
            closeStream();
        } catch (Exception e) {
        }
    }

    public final void loadStatTables() {
        // The file stores the tables in the order A, C, B, so the read order below must stay as it
        // is, whatever the field names suggest.
        if (statTableA == null || statTableC == null || statTableB == null) {
            openResource("/d/hs.hy");
            try {
                statTableA = DataReader.readShort2D(dataStream);
                statTableC = DataReader.readShort2D(dataStream);
                statTableB = DataReader.readShort2D(dataStream);
                closeStream();
            } catch (IOException e) {
            }
        }
        // stageUnlocks is rebuilt on every call, even when the tables are already loaded. Each
        // entry b becomes 1 when column 1 of statTableB row b is at most currentLevel; the array
        // has one more entry than the table has rows.
        Game.stageUnlocks = new byte[statTableB.length + 1];
        for (byte b = 0; b < statTableB.length; b++) {
            if (statTableB[b][1] <= Game.currentLevel) {
                Game.stageUnlocks[b] = 1;
            }
        }
        // Entries 4 and 5 are forced whatever the level, so statTableB needs at least five rows.
        // With column 1 values {1, 3, 6, 8, 10} and level 3, the result is {1, 1, 0, 0, 0, 1}.
        Game.stageUnlocks[4] = 0;

        Game.stageUnlocks[5] = 1;
    }

    public final void loadBitmapFont() {
        if (fontGlyphs == null) {
            openResource("/d/bfont.hy");
            try {
                // The font file starts with an int glyph count, followed by one 2D short table per
                // glyph.
                fontGlyphs = new short[dataStream.readInt()][][];
                for (int i = 0; i < fontGlyphs.length; i++) {
                    fontGlyphs[i] = DataReader.readShort2D(dataStream);
                }

                closeStream();
            } catch (IOException e) {
                System.out.println("L\u1ed7i bfont");
            }
        }
    }

    /**
     * Each shared file is read only while one of its fields is null. If a read throws partway
     * through, its check field stays null and the next call tries the file again.
     */
    public final void loadAllData() {
        if (stageEntries == null) {
            openResource("/s/wm.hy");
            try {
                stageEntries = DataReader.readShort2D(dataStream);
                closeStream();
            } catch (Exception e) {
            }
        }
        if (hitEffects == null) {
            openResource("/d/bf.hy");
            try {
                hitEffects = DataReader.readShort2D(dataStream);
                closeStream();
            } catch (IOException e) {
            }
        }
        if (heroData == null) {
            openResource("/d/hero.hy");
            try {
                heroNames = DataReader.readStringArray(dataStream);
                heroData = DataReader.readShort2D(dataStream);
                heroExtra = DataReader.readShort2D(dataStream);
                closeStream();
            } catch (IOException e) {
            }
        }
        if (enemyStats == null) {
            openResource("/d/enemy.hy");
            try {
                enemyNames = DataReader.readStringArray(dataStream);
                enemyStats = DataReader.readShort2D(dataStream);
                enemyFlags = DataReader.readByte2D(dataStream);
                closeStream();
            } catch (IOException e) {
            }
        }
        if (petStats == null) {
            openResource("/d/pet.hy");
            try {
                petStats = DataReader.readShort2D(dataStream);
                petFlags = DataReader.readByte2D(dataStream);
                closeStream();
            } catch (IOException e) {
            }
        }
        // EnemyTables loads its own data; entryTable serves as its already-loaded flag.
        if (EnemyTables.entryTable == null) {
            EnemyTables.loadTables();
        }
        if (terrainB == null) {
            openResource("/s/t.hy");
            try {
                terrainA = DataReader.readShort2D(dataStream);
                terrainB = DataReader.readShort2D(dataStream);
                closeStream();
            } catch (IOException e) {
            }
        }
        if (newsMapB == null) {
            openResource("/s/news.hy");
            try {
                newsMapA = DataReader.readShort2D(dataStream);
                newsMapB = DataReader.readShort2D(dataStream);
                closeStream();
            } catch (IOException e) {
            }
        }
        if (smsMapB == null) {
            openResource("/s/sms.hy");
            try {
                smsMapA = DataReader.readShort2D(dataStream);
                smsMapB = DataReader.readShort2D(dataStream);
                closeStream();
            } catch (IOException e) {
            }
        }
        if (npcNames == null) {
            openResource("/s/n.hy");
            try {
                npcNames = DataReader.readStringArray(dataStream);
                closeStream();
            } catch (Exception e) {
            }
        }
        if (shopData == null) {
            openResource("/d/shop.hy");
            try {
                shopData = DataReader.readByte3D(dataStream);
                closeStream();
            } catch (IOException e) {
            }
        }

        // The scene file is read on every call and named by the current stageId, so setStageId or
        // readState must run first; stageId 12 reads "/d/s12.hy".
        openResource(new StringBuffer().append("/d/s").append(stageId).append(".hy").toString());
        try {
            sceneWidth = dataStream.readShort();
            sceneHeight = dataStream.readShort();
            sceneLayers = DataReader.readShort3D(dataStream);
            closeStream();
        } catch (Exception e) {
        }
    }

    /**
     * Stores GameState.itemStates as record 1 of "2012_s", adding it when the store is empty and
     * overwriting it otherwise.
     */
    public static boolean saveGlobalRecord() {
        try {
            recordStore = RecordStore.openRecordStore("2012_s", true);
            // In a new store the first record added gets record id 1, which is why the update
            // branch writes record 1.
            if (recordStore.getNumRecords() <= 0) {
                recordStore.addRecord(GameState.itemStates, 0, GameState.itemStates.length);
            } else {
                recordStore.setRecord(1, GameState.itemStates, 0, GameState.itemStates.length);
            }
            recordStore.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opening with create set to true makes an empty store if none exists; an empty store or a
     * zero-length record 1 returns false and leaves itemStates unchanged.
     */
    public static boolean loadGlobalRecord() {
        try {
            if ((recordStore = RecordStore.openRecordStore("2012_s", true)).getNumRecords() <= 0) {
                recordStore.closeRecordStore();
                return false;
            }
            if (recordStore.getRecordSize(1) == 0) {
                recordStore.closeRecordStore();
                return false;
            }

            GameState.itemStates = recordStore.getRecord(1);
            recordStore.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The first two slot stores get the full serialized state and mark their saveSlots row; any
     * other name, the summary store included, gets the six saveSlots shorts. After a slot store is
     * written, the method calls itself once with the summary store's name, and the name check
     * stops a further recursion.
     */
    public final boolean saveSlot(String slotName) {
        try {
            recordStore = RecordStore.openRecordStore(slotName, true);
            boolean needsAdd = recordStore.getNumRecords() <= 0;
            byte[] data;
            if (slotName.equals("2012_1")) {
                currentSlot = 0;
                // serializeState runs before fillSlot; the state record itself does not include
                // saveSlots.
                data = serializeState();
                fillSlot(currentSlot);
            } else if (slotName.equals("2012_2")) {
                currentSlot = 1;
                data = serializeState();
                fillSlot(currentSlot);
            } else {
                data = serializeSlots();
            }
            if (needsAdd) {
                recordStore.addRecord(data, 0, data.length);
            } else {
                recordStore.setRecord(1, data, 0, data.length);
            }
            recordStore.closeRecordStore();
            recordStore = null;
        } catch (Exception e) {
            return false;
        }
        // The slot record stays written even when the summary save fails; the false result only
        // reports that second failure.
        if (!slotName.equals("2012_lv") && !saveSlot("2012_lv")) {
            return false;
        }
        return true;
    }

    /**
     * The summary store is parsed by readSlots and any other store by readState. Both swallow
     * their own IOExceptions, so true only means a non-empty record 1 was found, not that every
     * field was restored.
     */
    public final boolean loadSlot(String slotName) {
        try {
            if ((recordStore = RecordStore.openRecordStore(slotName, true)).getNumRecords() <= 0) {
                recordStore.closeRecordStore();
                return false;
            }
            if (recordStore.getRecordSize(1) == 0) {
                recordStore.closeRecordStore();
                return false;
            }
            DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));

            if (slotName.equals("2012_lv")) {
                readSlots(dataInput);
            } else {
                readState(dataInput);
            }

            recordStore.closeRecordStore();
            recordStore = null;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Always writes 2 rows of 3 shorts, 12 bytes in big-endian order, and readSlots reads them
     * back in the same order.
     */
    private static byte[] serializeSlots() {
        byte[] result = null;

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        DataOutputStream out = new DataOutputStream(buffer);
        try {
            for (byte b = 0; b < saveSlots.length; b++) {
                for (byte b1 = 0; b1 < saveSlots[b].length; b1++) {
                    out.writeShort(saveSlots[b][b1]);
                }
            }
            result = buffer.toByteArray();
            out.close();
            buffer.close();
            return result;
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * Marks row i as used and records the current stage and level, e.g. stage 7 at level 3 gives
     * {1, 7, 3}.
     */
    private static void fillSlot(int i) {
        saveSlots[i][0] = 1;

        saveSlots[i][1] = stageId;

        saveSlots[i][2] = (short) Game.currentLevel;
    }

    /**
     * Each int array is preceded by its int length, so with 500 entries each one takes 2004 bytes.
     * selectedCodes and player.stats[1] are written with no count, so reading them back depends on
     * those arrays keeping the same length. An IOException leaves the result null.
     */
    private static byte[] serializeState() {
        byte[] result = null;

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        DataOutputStream out = new DataOutputStream(buffer);
        try {
            out.writeShort(stageId);
            // The player's x, y and sequence are stored as shorts, so larger values wrap.
            out.writeShort(Game.player.x);
            out.writeShort(Game.player.y);
            out.writeShort(Game.player.sequence);
            out.writeInt(itemCounts.length);
            for (int i = 0; i < itemCounts.length; i++) {
                out.writeInt(itemCounts[i]);
            }
            out.writeInt(itemAmounts.length);
            for (int i = 0; i < itemAmounts.length; i++) {
                out.writeInt(itemAmounts[i]);
            }
            out.writeInt(itemLevels.length);
            for (int i = 0; i < itemLevels.length; i++) {
                out.writeInt(itemLevels[i]);
            }
            DataReader.writeBoolArray(out, seenFlags);
            out.writeInt(Game.turn);
            out.writeShort(Game.currentLevel);
            out.writeInt(Game.player.level);
            out.writeInt(Game.coins);
            out.writeInt(Dialog.counter);
            out.writeInt(Dialog.currentScore);
            out.writeInt(Dialog.highScore);
            out.writeInt(Dialog.coinCount);
            out.writeInt(Game.experience);
            DataReader.writeShort2D(out, Game.inventory);
            out.writeInt(Game.gold);
            DataReader.writeByteArray(out, Game.stageUnlocks);
            out.writeInt(Game.combo);
            for (int i = 0; i < Game.selectedCodes.length; i++) {
                out.writeInt(Game.selectedCodes[i]);
            }
            DataReader.writeShort2D(out, Game.tiles2);
            DataReader.writeShort3D(out, Game.mapLayers);
            DataReader.writeShort2D(out, Game.tileMap);
            DataReader.writeBoolArray(out, unlockFlags);
            DataReader.writeShort2D(out, GameConfig.visited);
            out.writeInt(Game.timer);
            out.writeBoolean(GameConfig.musicOn);
            out.writeBoolean(GameConfig.soundOn);
            out.writeBoolean(Game.hasSave);
            out.writeInt(GameConfig.playerPos[0]);
            out.writeInt(GameConfig.playerPos[1]);
            out.writeBoolean(Game.paused);
            out.writeBoolean(Game.shieldOn);
            out.writeBoolean(Game.hardMode);
            for (int i = 0; i < Game.player.stats[1].length; i++) {
                out.writeInt(Game.player.stats[1][i]);
            }
            result = buffer.toByteArray();
            out.close();
            buffer.close();
        } catch (IOException e) {
        }
        return result;
    }

    private static void readSlots(DataInputStream in) {
        try {
            for (byte b = 0; b < saveSlots.length; b++) {
                for (byte b1 = 0; b1 < saveSlots[b].length; b1++) {
                    saveSlots[b][b1] = in.readShort();
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * Reads fields in exactly the order serializeState writes them. A field added, removed or
     * moved on one side must change on the other too, or every later value shifts. The saved
     * player x, y and sequence land in startX, startY and startSequence, which loadObject later
     * uses to place the player object. On an IOException, the fields already read keep their new
     * values and the rest keep their old ones.
     */
    private static void readState(DataInputStream in) {
        Game.getInstance();
        try {
            // A loaded save sets both stageId and savedStage to the saved stage.
            savedStage = stageId = in.readShort();
            startX = in.readShort();
            startY = in.readShort();
            startSequence = in.readShort();
            itemCounts = new int[in.readInt()];
            for (int i = 0; i < itemCounts.length; i++) {
                itemCounts[i] = in.readInt();
            }
            itemAmounts = new int[in.readInt()];
            for (int i = 0; i < itemAmounts.length; i++) {
                itemAmounts[i] = in.readInt();
            }
            itemLevels = new int[in.readInt()];
            for (int i = 0; i < itemLevels.length; i++) {
                itemLevels[i] = in.readInt();
            }
            seenFlags = DataReader.readBoolArray(in);
            Game.turn = in.readInt();
            // currentLevel was written with writeShort, so it is read back as a short to keep the
            // layout aligned.
            Game.currentLevel = in.readShort();
            Game.player.level = in.readInt();
            Game.coins = in.readInt();
            Dialog.counter = in.readInt();
            Dialog.currentScore = in.readInt();
            Dialog.highScore = in.readInt();
            Dialog.coinCount = in.readInt();
            Game.experience = in.readInt();
            Game.inventory = DataReader.readShort2D(in);
            Game.gold = in.readInt();
            Game.stageUnlocks = DataReader.readByteArray(in);
            Game.combo = in.readInt();

            for (int i = 0; i < Game.selectedCodes.length; i++) {
                Game.selectedCodes[i] = in.readInt();
            }
            Game.tiles2 = DataReader.readShort2D(in);
            Game.mapLayers = DataReader.readShort3D(in);
            Game.tileMap = DataReader.readShort2D(in);
            unlockFlags = DataReader.readBoolArray(in);
            GameConfig.visited = DataReader.readShort2D(in);
            Game.timer = in.readInt();
            GameConfig.musicOn = in.readBoolean();
            GameConfig.soundOn = in.readBoolean();
            Game.hasSave = in.readBoolean();
            GameConfig.playerPos[0] = in.readInt();
            GameConfig.playerPos[1] = in.readInt();
            Game.paused = in.readBoolean();
            Game.shieldOn = in.readBoolean();
            Game.hardMode = in.readBoolean();
            // reset runs before stats[1] is read, so any change reset makes to those stats is then
            // overwritten by the saved values.
            if (Game.paused) {
                Game.player.reset();
            }
            for (int i = 0; i < Game.player.stats[1].length; i++) {
                Game.player.stats[1][i] = in.readInt();
            }
        } catch (IOException e) {
        }
    }
}
