package unnamed;

/**
 * Picks the first screen. The mode comes from /config.hy; both modes open on the title menu.
 */
public final class ScreenFactory {
    private static int mode;

    public static void setMode(int m) {
        mode = m;
    }

    public static GameObject createScreen() {
        return MenuScreen.getInstance();
    }
}
