package unnamed;

/** Moves the player between stages. */
public final class Controller {
    private static Controller instance;

    public static Controller getInstance() {
        if (instance == null) {
            instance = new Controller();
        }
        return instance;
    }

    /**
     * Enters stage at its entry point (GameLoader.stageEntries). Past the free first stage the
     * story item 0 must be owned; until it is, its shop opens and the player stays.
     */
    public final void setStage(int stage) {
        if (stage > 1 && !GameState.isFirstSlotReady()) {
            GameState3.openShop(new byte[]{0}, 1);
            return;
        }
        if (GameConfig.objects != null) {
            GameLoader.getInstance().unloadStage();
        }
        GameLoader.setStageId(stage);
        GameLoader.getInstance().loadAllData();
        GameLoader.startX = GameLoader.stageEntries[stage][0];
        GameLoader.startY = GameLoader.stageEntries[stage][1];
        GameState3.getInstance().enterStage();
    }

    /** After a stage is unloaded, no shot or effect of it stays. */
    public final void reset() {
        ProjectilePool.getInstance().releaseAll();
    }
}
