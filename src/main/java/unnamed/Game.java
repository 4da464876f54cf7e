package unnamed;

/**
 * The session: the player, the values GameLoader saves and loads, and the in-game menu (rows:
 * resume, item shop, save, back to the title).
 */
public final class Game {
    public static Image2 player;
    public static int[] selectedCodes = new int[1];
    public static int turn;
    public static short currentLevel = 1;
    public static int coins;
    public static int experience;
    /** The inventory, one GameLoader item entry a row. */
    public static short[][] inventory = new short[0][];
    public static int gold;
    public static byte[] stageUnlocks = new byte[0];
    public static int combo;
    public static short[][] tiles2 = new short[0][];
    public static short[][][] mapLayers = new short[0][][];
    public static short[][] tileMap = new short[0][];
    public static int timer;
    public static boolean hasSave;
    public static boolean paused;
    public static boolean shieldOn;
    public static boolean hardMode;
    public static boolean inMenu;
    public static boolean inGameplay;
    /** Frames since start(). */
    public static int elapsed;
    public static int menuRow;
    public static final String[] menuRows = {"Tiếp tục", "Cửa hàng", "Lưu trò chơi", "Về màn hình chính"};
    private static Game instance;

    public static Game getInstance() {
        if (instance == null) {
            instance = new Game();
            player = new Image2();
        }
        return instance;
    }

    /**
     * A new game: a fresh player at level 1, empty inventory, the first stage still to enter.
     * MenuState takes the level and power from here as the play screen opens.
     */
    public static void clear() {
        instance = null;
        getInstance();
        currentLevel = 1;
        experience = gold = coins = 0;
        inventory = new short[0][];
        GameLoader.stageId = 0;
    }

    /** The player's sprite from "/n/<code>", on the one player object. */
    public static Image2 create(int code) {
        ImagePack pack = ImagePack.load("/n/" + code);
        player.image = pack.image;
        player.cells = pack.cells;
        player.parts = pack.parts;
        player.frames = player.rows = pack.frames;
        player.bounds = pack.bounds;
        return player;
    }

    public static void start() {
        elapsed = 0;
    }

    /** A drop reaches the player: into the inventory, announced. */
    public static void triggerEvent(int kind, int level, int amount) {
        MenuState.getInventory().addItem(EnemyTables.buildEntry(kind, level, amount));
        DialogueRenderer.getInstance().startDualText("Nhận được vật phẩm".toCharArray(), "Vật phẩm đã được lưu vào ba lô.".toCharArray());
    }

    public static void toggleMenu() {
        inMenu = !inMenu;
        menuRow = 0;
    }

    public static void confirmMenu() {
        inMenu = false;
        switch (menuRow) {
            case 1:
                GameState3.openShop(GameState.codeIds, 0);
                break;
            case 2:
                boolean saved = GameLoader.getInstance().saveSlot(GameLoader.pendingSlot == 0 ? "2012_1" : "2012_2");
                DialogueRenderer.getInstance().startDualText((saved ? "Đã lưu trò chơi" : "Lưu thất bại").toCharArray(), new char[0]);
                break;
            case 3:
                GameScreen.getInstance().setScreen(MenuScreen.getInstance());
                break;
        }
    }
}
