package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: makes the one GameScreen current and runs its frame loop on a thread of its own.
 */
public final class Midlet extends MIDlet {
    public static Midlet midlet;
    private boolean started = false;

    /**
     * midlet is set before GameScreen.getInstance, which builds the PayCanvas with it. After a
     * pause the system keeps the current screen, the game's or the PayCanvas.
     */
    protected final void startApp() {
        midlet = this;
        GameScreen screen = GameScreen.getInstance();
        if (!started) {
            started = true;
            Display.getDisplay(this).setCurrent(screen);
            new Thread(screen).start();
        }
    }

    protected final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
