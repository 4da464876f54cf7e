package unnamed;

/** The stage header that GameLoader.loadStage fills: banner style, limit and count texts. */
public final class GameState2 {
    public byte mode;
    public String limitText = "";
    public String countText = "";
    private static GameState2 instance;

    public static GameState2 getInstance() {
        if (instance == null) {
            instance = new GameState2();
        }
        return instance;
    }

    /** Shows the stage's title and subtitle for 40 frames, in banner style mode. */
    public final void refreshDisplay() {
        DialogueRenderer.getInstance().setTitles(GameLoader.title, GameLoader.subtitle, 40, mode);
    }
}
