package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A sprite that fights: team 1 is the player, team 0 its enemies, team 2 friendly NPCs. hp runs
 * from 0 to stat 3; stat 4 is attack and stat 7 defence.
 */
public abstract class NpcObject extends AnimatedSprite {
    public int team;
    public int hp;
    public int npcIndex;

    public NpcObject(Image image, byte[][] cells, byte[][][] parts, byte[][] frames, short[][] bounds) {
        super(image, cells, parts, frames, bounds);
    }

    public abstract int getStat(byte index);

    /** True when the two teams are foes: the player's team and its enemies. */
    public static boolean matches(int team, int other) {
        return team != other && team < 2 && other < 2;
    }

    public final boolean isActive() {
        return !disabled && hp > 0;
    }

    /**
     * Adds amount (negative for a hit) within 0 and stat 3. At 0 an enemy falls, drops its table
     * and gives its experience; the player's inventory locks and the revive item is offered.
     */
    public void damage(int amount) {
        if (amount < 0) {
            ProjectilePool.getInstance().spawnEffect(this, 0);
        }
        hp += amount;
        if (hp > getStat((byte) 3)) {
            hp = getStat((byte) 3);
        }
        if (hp > 0 || disabled) {
            return;
        }
        hp = 0;
        if (this == Game.player) {
            MenuState.getInventory().locked = true;
            GameState3.openShop(GameState.extraCode, 1);
            return;
        }
        disabled = true;
        int dropTable = getStat((byte) 1);
        // While the player is down nothing is received: the drops are only listed.
        if (MenuState.getInventory().locked) {
            DialogueRenderer.getInstance().startChoices(dropTable);
        } else {
            EnemyTables.spawnFromTable(dropTable, this);
        }
        Game.experience += getStat((byte) 0);
        while (Game.experience >= EnemyTables.thresholdFor(MenuState.playerLevel)) {
            Game.experience -= EnemyTables.thresholdFor(MenuState.playerLevel);
            MenuState.setStage(1);
        }
    }

    /** Skill effect 12 (the turn is done by the hit) shows face effect value. */
    public final void applyEffect(int effect, int amount, int value) {
        switch (effect) {
            case 12:
                startEffect(value, 0);
                break;
        }
    }
}
