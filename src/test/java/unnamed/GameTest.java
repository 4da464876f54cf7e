package unnamed;

import org.microemu.app.Headless;

/** Starts the real MIDlet in MicroEmulator without a window, once per test JVM, and presses keys. */
public abstract class GameTest {
    static GameScreen screen;

    static synchronized void startGame() {
        if (screen == null) {
            Headless.main(new String[]{"--rms", "memory", "--resizableDevice", "320", "240", "--appclassloader", "system", "unnamed.Midlet"});
            screen = GameScreen.getInstance();
            waitFrames(3);
        }
    }

    static void waitFrames(int frames) {
        int end = GameScreen.frameCount + frames;
        long deadline = System.currentTimeMillis() + 10000;
        while (GameScreen.frameCount < end && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Presses and releases a MIDP key code, giving the loop a few frames to act on it. */
    static void press(int keyCode) {
        screen.keyPressed(keyCode);
        waitFrames(3);
        screen.keyReleased(keyCode);
        waitFrames(1);
    }
}
