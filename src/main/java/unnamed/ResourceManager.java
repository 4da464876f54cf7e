package unnamed;

import javax.microedition.lcdui.Image;

/** The title menu's three images, loaded by MenuScreen.update and dropped by its isDone. */
public final class ResourceManager {
    public static Image titleImage;
    public static Image menuImage;
    public static Image bnImage;
}
