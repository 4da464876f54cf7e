/*
 * Runs the game's main loop on a full-screen canvas and routes key events, screen changes, pausing
 * and payment results through one shared instance. getInstance builds that instance and its first
 * screen. run then repeats a frame of about 40 ms: it waits out a suspend, swaps in any screen
 * queued by setScreen, calls reset() on the current screen and repaints. Key callbacks turn
 * platform codes into bits of the static keyState, which game code reads with isKeyDown and
 * consumeKey. paint draws the current screen with an optional grid-of-squares transition, or a
 * pause notice while suspended, and a help strip on top.
 */
package unnamed;

import com.PayCanvas;
import com.SmsPay;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Canvas implements SmsPay, Runnable{
    /**
     * Cleared by stop(); run() leaves its loop on the next check and then destroys the MIDlet.
     */
    private boolean running = true;

    /**
     * Sum of frame durations in milliseconds, each counted as at least 40; collectGarbage resets
     * it to 0.
     */
    private long frameTime;

    /**
     * Set while the canvas is hidden. It is volatile because the UI callbacks write it and the
     * run() thread reads it.
     */
    private static volatile boolean paused = false;

    /**
     * Stays set after the canvas is shown again, until a key press in run() resumes the game.
     * While it is set, paint shows the pause notice instead of the screen.
     */
    private static boolean suspended = false;

    private GameObject currentScreen;

    /**
     * Screen queued by setScreen; run() swaps it in at the start of the next logic frame.
     */
    private GameObject pendingScreen;

    /**
     * When true, run() neither sleeps to fill the 40 ms frame nor adds to frameTime.
     */
    private static boolean skipFrameDelay = false;

    /**
     * Bitmask of held keys built from keyCodeToMask values, plus the 0x4000 bit kept by
     * updateKeyRepeat.
     */
    public static int keyState;

    public static int leftSoftKeys;

    public static int rightSoftKeys;

    /**
     * Copy of the whole keyState taken at the last press, so it can hold several bits; any release
     * zeroes it.
     */
    public static int lastKeyPressed;

    /**
     * keyReleased is the only place shown that reads and zeroes tapCount and holdCount. A tapCount
     * from 1 to 13 counts as a tap, and a holdCount of 25 or more counts as a hold.
     */
    public static int tapCount;

    public static int holdCount;

    public static int frameCount;

    public boolean transitionActive = false;

    /**
     * Transition state: [0] cell size in pixels, [1] row count, [2] direction (1 or -1), [3]
     * pattern 0 to 7, [4] step advanced by paint.
     */
    private int[] transitionParams = new int[5];

    private static GameScreen instance;
    PayCanvas payCanvas;
    /**
     * Counts down after fire is released; see updateKeyRepeat.
     */
    private byte keyRepeatCountdown;
    /**
     * A press of key code 0x2460 sets it and any other press clears it; while it is set, paint
     * draws the help strip.
     */
    private static boolean showingHelp = false;

    /**
     * True after startTransition(-1). Unlike transitionActive it is not cleared when the step runs
     * out, so paint keeps drawing the fully grown squares until a transition in the other
     * direction starts.
     */
    public boolean transitionReverse = false;

    private GameScreen() {
        setFullScreenMode(true);
    }

    /**
     * Builds the single instance on the first call. loadConfig runs before the PayCanvas is
     * created because its arguments include GameState.gameTitle. The first screen gets update()
     * here, as run() does for each later screen.
     */
    public static GameScreen getInstance() {
        if (instance == null) {
            instance = new GameScreen();
            GameState.loadConfig();
            // 320 and 240 match the canvas area that paint draws into.
            instance.payCanvas = new PayCanvas(Midlet.midlet, instance, "63", GameState.gameTitle, "01", 
                    "2012_s1", 320, 240, false, true);
            instance.currentScreen = ScreenFactory.createScreen();
            instance.currentScreen.update();
            GameState.isSmsSupported();
            GameLoader.loadGlobalRecord();
        }

        return instance;
    }

    public static void setSkipFrameDelay(boolean skip) {
        skipFrameDelay = skip;
    }

    /**
     * Pauses and suspends only when GameState.purchasing is not set; updateSmsPay clears that flag
     * when a payment result arrives. Clearing keyState drops any key bits set before hiding.
     */
    protected final void hideNotify() {
        if (!GameState.purchasing) {
            paused = true;
            suspended = true;
        }

        MusicPlayer.refresh();
        GameScreen.keyState = 0;
    }

    /**
     * Only paused is cleared here. suspended stays set, so game logic waits for a key press before
     * it resumes.
     */
    protected final void showNotify() {
        paused = false;
        GameScreen.keyState = 0;
    }

    /**
     * If platformRequest returns true, the MIDlet has to exit before the request is handled, so
     * the loop is stopped. Otherwise the game is paused as if the canvas were hidden. Any
     * exception from the request is ignored.
     */
    public final void openPlatformUrl(String url) {
        try {
            if(Midlet.midlet.platformRequest(url)) {
                this.stop();
            }
            else {
                this.hideNotify();
            }
        }
        catch(Exception e) {
            return;
        }
    }

    /**
     * Stops the music and lets run() leave its loop; the MIDlet is destroyed there, not here.
     */
    public final void stop() {
        MusicPlayer.refresh();
        this.running = false;
    }

    /**
     * Keeps bit 0x4000 set for four calls after fire (0x10) is released. While fire is held, the
     * countdown is reset to 4 and the bit is left as it is. After release, calls 1 to 4 set the
     * bit as the countdown goes 3, 2, 1, 0, and the fifth call clears it (-16385 is ~0x4000).
     */
    public final void updateKeyRepeat() {
        if(GameScreen.isKeyDown(0x10)) {
            this.keyRepeatCountdown = 4;
            return;
        }

        if(this.keyRepeatCountdown > 0) {
            --this.keyRepeatCountdown;
            GameScreen.keyState |= 0x4000;
            return;
        }

        GameScreen.keyState &= -16385;
    }

    /**
     * Soft keys, the listed letter codes, the digit keys, 58, 59 and star pass through unchanged,
     * so keyCodeToMask can match them directly. Every other code is turned into a game action, so
     * arrow and fire keys arrive as UP, DOWN, LEFT, RIGHT or FIRE, and a code with no game action
     * gives 0, which maps to no bits.
     */
    private int mapKeyCode(int keyCode) {
        if(keyCode != -6 && keyCode != -7 && keyCode != 0x6D && keyCode != 0x74 && keyCode != 0x66 && keyCode != 0x67 && keyCode != 0x68 && keyCode != 0x62 && keyCode != 0x6E && keyCode != 0x72 && keyCode != 0x79 && keyCode != 0x76 && keyCode != 0x75 && keyCode != KEY_NUM0 && keyCode != KEY_NUM1 && keyCode != KEY_NUM2 && keyCode != KEY_NUM3 && keyCode != KEY_NUM4 && keyCode != KEY_NUM5 && keyCode != KEY_NUM6 && keyCode != KEY_NUM7 && keyCode != KEY_NUM8 && keyCode != KEY_NUM9 && keyCode != 58 && keyCode != 59 && keyCode != KEY_STAR) {
            return this.getGameAction(keyCode);
        }

        return keyCode;
    }

    /**
     * The swap is deferred to run(), so the old screen finishes its current frame. Clearing
     * keyState keeps a key that is still held from reaching the new screen.
     */
    public final void setScreen(GameObject screen) {
        this.pendingScreen = screen;
        GameScreen.keyState = 0;
    }

    public final void collectGarbage() {
        System.gc();
        this.frameTime = 0L;
    }

    /**
     * Sets up an 8 by 6 grid of 40-pixel cells covering the 320 by 240 screen, since 239 / 40 + 1
     * gives 6 rows. With direction 1 the cells start full and shrink to reveal the screen; with -1
     * they start empty and grow to cover it. The pattern picked by DataReader.nextInt(0, 7) sets
     * the order in which the cells change.
     */
    public final void startTransition(int direction) {
        this.transitionParams[0] = 40;
        this.transitionParams[1] = 239 / this.transitionParams[0] + 1;
        this.transitionParams[2] = direction;
        this.transitionParams[3] = DataReader.nextInt(0, 7);
        this.transitionParams[4] = 0;
        this.transitionActive = true;
        switch (this.transitionParams[2]) {
            case -1:
                this.transitionReverse = true;
                break;
            default:
                this.transitionReverse = false;
                break;
        }
    }

    /**
     * The game actions share bits with the matching digit and letter keys. Bits are 1 right, 2
     * left, 4 down, 8 up, 16 fire, 4096 left soft, 8192 right soft.
     */
    private static int keyCodeToMask(int keyCode) {
        switch (keyCode) {
            case -7:
            {
                return 8192;
            }
            case -6:
            {
                return 4096;
            }
            case KEY_NUM1:
            case 114:
            {
                return 32;
            }
            case UP:
            case KEY_NUM2:
            case 116:
            {
                return 8;
            }
            case KEY_NUM3:
            case 121:
            {
                return 64;
            }
            case LEFT:
            case 102:
            case KEY_NUM4: {
                return 2;
            }
            case DOWN:
            case KEY_NUM8:
            case 98:
                return 4;
            case RIGHT:
            case KEY_NUM6:
            case 104:
                return 1;
            case KEY_NUM7:
            case 118:
                return 128;
            case KEY_NUM0:
            case 0x6D:
                return 512;
            case KEY_NUM9:
            case 110:
                return 256;
            case KEY_STAR:
            case 117:
                return 1024;
            case FIRE:
            case KEY_NUM5:
            case 103:
                return 16;
        }

        // A positive 7 also counts as the right soft key. A positive 6 (DOWN) never reaches this
        // point because the switch maps it to 4 first.
        if(Math.abs(keyCode) == Math.abs(-6)) {
            return 4096;
        }

        if(Math.abs(keyCode) == Math.abs(-7)) {
            return 8192;
        }

        return 0;
    }

    /**
     * The mask is ORed in, so several keys can be held at once.
     */
    public final void keyPressed(int keyCode) {
        if(keyCode == 0x2460) {
            GameScreen.showingHelp = true;
        }
        else {
            GameScreen.showingHelp = false;
        }

        GameScreen.keyState |= GameScreen.keyCodeToMask(this.mapKeyCode(keyCode));

        GameScreen.lastKeyPressed = GameScreen.keyState;

    }

    /**
     * -1 - mask equals ~mask. The tap check and the hold check are independent, so one release can
     * trigger both; the counters are then zeroed for the next press.
     */
    public final void keyReleased(int keyCode) {
        GameScreen.keyState &= (-1 - GameScreen.keyCodeToMask(this.mapKeyCode(keyCode)));
        GameScreen.lastKeyPressed = 0;
        if (tapCount > 0 && tapCount <= 13) {
            if (Game.inMenu) {
                Game.toggleMenu();
                GameLoader.itemCounts[118] = 1;
            } else if (Game.inGameplay) {
                GameLoader.itemCounts[97] = 1;
            }
        }

        if (GameScreen.holdCount >= 25) {
            if (Game.inMenu) {
                Game.confirmMenu();
            }
            else if (Game.inGameplay) {
                GameLoader.itemCounts[98] = 1;
            }
        }

        GameScreen.tapCount = 0;
        GameScreen.holdCount = 0;
    }

    public static boolean isKeyDown(int mask) {
        if((GameScreen.keyState & mask) != 0) {
            return true;
        }

        return false;
    }

    /**
     * Clears every bit of mask if any of them is set, so the caller sees the press only once until
     * a new press sets the bit again.
     */
    public static boolean consumeKey(int mask) {
        if(GameScreen.isKeyDown(mask)) {
            GameScreen.keyState &= ~mask;
            return true;
        }

        return false;
    }

    public final void run() {
        long elapsed;
        long frameStart = System.currentTimeMillis();
        elapsed = 0L;

        while(true) {
            if(!this.running) {
                break;
            }

            if (!paused) {
                frameStart = System.currentTimeMillis();
                // While suspended, the game logic waits for a key press but frames are still drawn
                boolean resumed = true;
                if (suspended) {
                    // Any key bit ends the suspend. keyState is then zeroed so the resuming key is
                    // not also taken as game input, and the music track is restarted.
                    if (GameScreen.keyState != 0) {
                        suspended = false;
                        GameConfig.needsRedraw = true;

                        GameState3.clearState();
                        
                        MusicPlayer.setTrack(MusicPlayer.track);
                        GameScreen.keyState = 0;
                    }
                    else {
                        resumed = false;
                    }
                }

                if (resumed) {
                    ++GameScreen.frameCount;

                    // On a swap, the old screen gets isDone() before it is dropped, and the new
                    // one gets update() once before its first reset().
                    if (this.pendingScreen != null) {
                        if (this.currentScreen != null) {
                            this.currentScreen.isDone();
                            this.currentScreen = null;
                        }

                        this.currentScreen = this.pendingScreen;
                        this.pendingScreen = null;
                        this.currentScreen.update();
                    }

                    this.currentScreen.reset();
                }

                // Drawing happens even while suspended, which is how the pause notice appears.
                // serviceRepaints waits for paint to finish before the frame is timed.
                this.repaint();
                this.serviceRepaints();

                if (!skipFrameDelay) {
                    elapsed = System.currentTimeMillis() - frameStart;
                    // Example: 15 ms of work sleeps 25 ms and adds 40 to frameTime, while 55 ms of
                    // work does not sleep and adds 55.
                    this.frameTime += elapsed > 40L ? elapsed : 40L;
                    if (elapsed < 40L) {
                        try {
                            Thread.sleep(40L - elapsed);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        // Reached only after stop() clears running, which openPlatformUrl can also trigger.
        Midlet.midlet.destroyApp(true);
        Midlet.midlet = null;
    }

    public final void drawOther(Graphics graphics) {
    }

    /**
     * Handles a payment result. A result of 1 applies the upgrade. A result of 0 returns to state
     * 0 in mode 0 and otherwise flags a pending exit. Any other value only runs the cleanup below.
     * purchasing is cleared in every case, so hideNotify pauses again on the next hide, and the
     * music track is restarted.
     */
    public final void updateSmsPay(int result) {
        if(result == 1) {
            GameState.getInstance().applyUpgrade();
        }
        else if(result == 0) {
            if(GameState.getInstance().mode == 0) {
                GameState.getInstance().setState(0);
            }
            else {
                GameState.getInstance().pendingExit = true;
            }
        }

        GameState.purchasing = false;
        MusicPlayer.setTrack(MusicPlayer.track);
    }

    public final void keyPointerOther() {
    }

    /**
     * The transition overlay is drawn after the current screen, so its black squares cover it.
     */
    protected final void paint(Graphics graphics) {
        graphics.setFont(FontHolder.font);
        if(!GameScreen.suspended) {
            this.currentScreen.draw(graphics);
            // Keeps drawing while transitionReverse is set, even after transitionActive has been
            // cleared.
            if(this.transitionActive || this.transitionReverse) {
                graphics.setClip(0, 0, 320, 240);
                graphics.setColor(0);
                int size = 0;
                int col = 0;
                // col runs over 8 columns and row over transitionParams[1] rows, giving one square
                // per 40-pixel cell.
                while(col < 8) {
                    int row;
                    for(row = 0; row < this.transitionParams[1]; ++row) {
                        // The base size is 0 for direction -1 and the full cell for 1. Each
                        // pattern then adds (key - step) * direction and clamps the result to 0 to
                        // 40, where key is the cell's row, reversed row, column, reversed column
                        // or a halved diagonal sum. Example: direction 1, pattern 0, row 2 and
                        // step 10 give 40 + (2 - 10) = 32.
                        switch(this.transitionParams[2]) {
                            case -1: {
                                size = 0;
                                break;
                            }
                            case 1: {
                                size = this.transitionParams[0];
                                break;
                            }
                        }

                        switch(this.transitionParams[3]) {
                            case 0: {
                                size += (row - this.transitionParams[4]) * this.transitionParams[2];
                                if(size < 0) {
                                    size = 0;
                                    break;
                                }

                                if(size > this.transitionParams[0]) {
                                    size = this.transitionParams[0];
                                }

                                break;
                            }
                            case 1: {
                                size += (this.transitionParams[1] + -row - this.transitionParams[4]) * this.transitionParams[2];
                                if(size < 0) {
                                    size = 0;
                                    break;
                                }

                                if(size > this.transitionParams[0]) {
                                    size = this.transitionParams[0];
                                }

                                break;
                            }
                            case 2: {
                                size += (col - this.transitionParams[4]) * this.transitionParams[2];
                                if(size < 0) {
                                    size = 0;
                                    break;
                                }

                                if(size > this.transitionParams[0]) {
                                    size = this.transitionParams[0];
                                }

                                break;
                            }
                            case 3: {
                                size += (8 - col - this.transitionParams[4]) * this.transitionParams[2];
                                if(size < 0) {
                                    size = 0;
                                    break;
                                }

                                if(size > this.transitionParams[0]) {
                                    size = this.transitionParams[0];
                                }

                                break;
                            }
                            case 4: {
                                // col + row >> 1 parses as (col + row) >> 1, because + binds
                                // tighter than >>; the same holds in the diagonal cases below.
                                size += ((col + row >> 1) - this.transitionParams[4]) * this.transitionParams[2];
                                if(size < 0) {
                                    size = 0;
                                    break;
                                }

                                if(size > this.transitionParams[0]) {
                                    size = this.transitionParams[0];
                                }

                                break;
                            }
                            case 5: {
                                size += ((8 - col + row >> 1) - this.transitionParams[4]) * this.transitionParams[2];
                                if(size < 0) {
                                    size = 0;
                                    break;
                                }

                                if(size > this.transitionParams[0]) {
                                    size = this.transitionParams[0];
                                }

                                break;
                            }
                            case 6: {
                                size += ((col + this.transitionParams[1] - row >> 1) - this.transitionParams[4]) * this.transitionParams[2];
                                if(size < 0) {
                                    size = 0;
                                    break;
                                }

                                if(size > this.transitionParams[0]) {
                                    size = this.transitionParams[0];
                                }

                                break;
                            }
                            case 7: {
                                size += ((8 - col + this.transitionParams[1] - row >> 1) - this.transitionParams[4]) * this.transitionParams[2];
                                if(size < 0) {
                                    size = 0;
                                    break;
                                }

                                if(size > this.transitionParams[0]) {
                                    size = this.transitionParams[0];
                                }

                                break;
                            }
                        }

                        // (40 - size) >> 1 centres the square in its cell; a size of 32 is inset
                        // by 4 pixels on each side.
                        graphics.fillRect(col * this.transitionParams[0] + (this.transitionParams[0] - size >> 1), row * this.transitionParams[0] + (this.transitionParams[0] - size >> 1), size, size);
                    }

                    ++col;
                }

                // The step grows by 5 per paint. Squares are drawn at steps 0 through 40, and once
                // the step reaches 45 transitionActive is cleared.
                this.transitionParams[4] += 5;
                if(this.transitionParams[4] > 40) {
                    this.transitionActive = false;
                }

                // Restores a clip large enough to leave later drawing unclipped.
                graphics.setClip(0, 0, 30000, 30000);
            }
        }
        else {
            // Pause notice: two centred lines of white text, the first placed one line above the
            // centre.
            if(this.running) {
                Draw.drawBackground(graphics, 0, 0, 0, 320, 240);
                Draw.drawText(graphics, "Trò chơi tạm dừng", 160, 120 - FontHolder.lineOffset, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
                Draw.drawText(graphics, "Nhấn phím bất kỳ để tiếp tục", 160, 120, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
            }
        }

        // The help strip is drawn last, so it sits over the screen, the transition and the pause
        // notice.
        if (showingHelp) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 320, 30);
            graphics.setColor(0xFFFFFF);
            fontcus.drawUniversal(graphics, "Nhấn đúp phím góc dưới trái để chuyển sang bàn phím số", 160, 0, 
                    Graphics.HCENTER | Graphics.TOP);
        }

    }
}
