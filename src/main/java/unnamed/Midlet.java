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
     * midlet is set before GameScreen.getInstance, which builds the PayCanvas with it. A second
     * startApp, after a pause, only shows the screen again.
     */
    protected final void startApp() {
        midlet = this;
        GameScreen screen = GameScreen.getInstance();
        Display.getDisplay(this).setCurrent(screen);
        if (!started) {
            started = true;
            new Thread(screen).start();
        }
    }

    protected final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
