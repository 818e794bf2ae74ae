package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The battle's bottom panel: the hero's level, the skill energy and the castle
 * durability. It also refills the energy.
 */
public final class HudScreen {
    /**
     * Set while a skill plays: the battle stands still.
     */
    public static boolean paused;
    public static boolean visible;
    private int ticks;

    public final void init() {
        paused = false;
        visible = true;
        ticks = 0;
    }

    public final void tick() {
        if (!paused && ++ticks % 30 == 0 && Gauge.value < 100) {
            Gauge.value += 2 + Effects.heroBonuses[BattleScene.instance.hero.heroIndex][0];
            if (Gauge.value > 100) {
                Gauge.value = 100;
            }
        }
        Hud.kills = GameData.totalKills + MonsterManager.killCount;
        Hud.castleLives = GameData.lives;
    }

    public final void paint(Graphics g, int yOffset) {
        int top = 292 + yOffset;
        g.setColor(0x303030);
        g.fillRect(60, top + 4, 102, 8);
        g.setColor(0x3060ff);
        g.fillRect(61, top + 5, Gauge.value, 6);
        TextUtil.drawNumber(g, Hud.numberFont, BattleScene.instance.hero.level, 178, top + 3, true);
        TextUtil.drawStat(g, Hud.numberFont, Hud.numberFont[13], GameData.lives, GameData.stageData[Hud.stageId][1], 60, top + 14);
    }

    public final void release() {
        visible = false;
        paused = false;
    }
}
