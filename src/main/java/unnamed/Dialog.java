package unnamed;

import javax.microedition.lcdui.Image;

/** Dialogue and banner flags, and the counters a save keeps. */
public final class Dialog {
    public static boolean dialogOpen;
    public static boolean titleShown;
    /** A shop message waits for the confirm key. */
    public static boolean waiting;
    public static int counter;
    public static int currentScore;
    public static int highScore;
    public static int coinCount;
    public static Image dataB;

    public static void close() {
        dialogOpen = false;
        waiting = false;
        GameConfig.speakerPortrait = null;
    }
}
