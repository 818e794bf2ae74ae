package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A unit built on a map cell. It attacks the monsters inside its range shape until its life
 * runs out; the drum unit (type 4) attacks nothing and speeds up the units in its range.
 */
public final class Squad {
    // 5x5 range masks centred on the unit, 0 marks a cell in range
    public static int[][] shapeSquare = { { 1, 1, 1, 1, 1 }, { 1, 0, 0, 0, 1 }, { 1, 0, 0, 0, 1 }, { 1, 0, 0, 0, 1 }, { 1, 1, 1, 1, 1 } };
    public static int[][] shapeLine = { { 1, 1, 0, 1, 1 }, { 1, 1, 0, 1, 1 }, { 0, 0, 0, 0, 0 }, { 1, 1, 0, 1, 1 }, { 1, 1, 0, 1, 1 } };
    public static int[][] shapeWide = { { 1, 0, 0, 0, 1 }, { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 }, { 1, 0, 0, 0, 1 } };
    public static int[][] shapeDiamond = { { 1, 1, 0, 1, 1 }, { 1, 0, 0, 0, 1 }, { 0, 0, 0, 0, 0 }, { 1, 0, 0, 0, 1 }, { 1, 1, 0, 1, 1 } };

    // per type: damage, ticks between attacks, crit percent, life in ticks
    private static int[][] figures = { { 18, 15, 5, 3000 }, { 24, 20, 5, 3000 }, { 12, 12, 5, 3000 }, { 36, 30, 5, 3000 }, { 0, 60, 0, 3000 } };
    // shop item bonuses per type: life, attack, crit percent (the drum's attack is its help)
    private static int[][] itemBonus = { { 30, 20, 10 }, { 20, 20, 10 }, { 10, 25, 5 }, { 10, 20, 10 }, { 20, 40, 50 } };

    public int unitType;
    public int level;
    public int pixelX;
    public int pixelY;
    public int gridX;
    public int gridY;
    public int[][] shape;
    public int life;
    public boolean leaving;
    public int boostTicks;
    public boolean boosted;
    public AnimatedSprite animation;
    private AnimatedSprite body;
    private int damage;
    private int cooldown;
    private int crit;

    public final void init(int type, int lvl, int px, int py, int state) {
        unitType = type;
        level = lvl;
        pixelX = px;
        pixelY = py;
        gridX = py / 30;
        gridY = px / 30;
        switch (type) {
            case 1:
                shape = shapeLine;
                break;
            case 2:
                shape = shapeWide;
                break;
            case 3:
                shape = shapeDiamond;
                break;
            default:
                shape = shapeSquare;
        }
        int[] f = figures[type];
        damage = f[0] * (level + 1) / 2;
        life = f[3];
        crit = f[2];
        // items 15..29 are three a type: life, attack, crit (the drum: life, help, help)
        if (bought(15 + type * 3)) {
            life += life * itemBonus[type][0] / 100;
        }
        if (bought(16 + type * 3)) {
            damage += damage * itemBonus[type][1] / 100;
        }
        if (bought(17 + type * 3)) {
            crit += type == 4 ? 0 : itemBonus[type][2];
        }
        animation = new AnimatedSprite(Hud.effects[1]);
        if (MonsterManager.unitSprites[type] == null) {
            MonsterManager.unitSprites[type] = new AnimatedSprite("/unit/u_" + type + ".sprite", "/unit/u_" + type + ".png");
        }
        body = new AnimatedSprite(MonsterManager.unitSprites[type]);
        body.playAction(level - 1);
    }

    static boolean bought(int item) {
        return ShopScreen.purchased[item >> 1][item & 1] == 1;
    }

    /**
     * One tick of life: attacks the first monster in range when the unit is ready; a boosted unit
     * gets ready twice as fast.
     */
    public final void tick() {
        life--;
        if (boostTicks > 0 && --boostTicks == 0) {
            boosted = false;
        }
        cooldown -= boosted ? 2 : 1;
        if (cooldown > 0) {
            return;
        }
        cooldown = figures[unitType][1];
        if (unitType == 4) {
            boost();
            return;
        }
        CharacterStats[] monsters = MonsterManager.monsters;
        for (int i = 0; monsters != null && i < monsters.length; i++) {
            CharacterStats m = monsters[i];
            if (m != null && m.alive && !m.dying && inRange((m.y + 15) / 30, (m.x + 15) / 30)) {
                hit(m);
                return;
            }
        }
        cooldown = 1;
    }

    private void hit(CharacterStats m) {
        int d = damage + damage * Effects.armyAttack / 100;
        int c = crit + Effects.armyCrit + (drumCrit() ? 5 : 0);
        if (TextUtil.random(100) < c) {
            d <<= 1;
        }
        // items 10..13 give level 3 units a chance of a special hit
        if (level == 3 && bought(10 + unitType)) {
            int r = TextUtil.random(100);
            switch (unitType) {
                case 0:
                    if (r < 20) {
                        m.stun = 30;
                    }
                    break;
                case 1:
                    if (r < 10) {
                        d <<= 2;
                    }
                    break;
                case 2:
                    if (r < 20) {
                        m.poison = 100;
                    }
                    break;
                case 3:
                    if (r < 10 && !m.boss) {
                        m.stun = 100;
                    }
                    break;
            }
        }
        m.health -= d;
        IntroScreen.hit(m.x + 15, m.y + 15, unitType);
        body.update();
    }

    private static boolean drumCrit() {
        if (!bought(14)) {
            return false;
        }
        for (int i = 0; i < MonsterManager.squads.size(); i++) {
            Squad s = (Squad) MonsterManager.squads.elementAt(i);
            if (s.unitType == 4 && s.level == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * The drum: every unit inside its range is boosted for a while, longer with the help items.
     */
    private void boost() {
        int time = 60 + 20 * level;
        if (bought(28)) {
            time += time * 40 / 100;
        }
        if (bought(29)) {
            time += time * 50 / 100;
        }
        for (int i = 0; i < MonsterManager.squads.size(); i++) {
            Squad s = (Squad) MonsterManager.squads.elementAt(i);
            if (s != this && inRange(s.gridX, s.gridY)) {
                s.boosted = true;
                s.boostTicks = time;
            }
        }
        body.update();
    }

    private boolean inRange(int row, int col) {
        int r = row - gridX + shape.length / 2;
        int c = col - gridY + shape.length / 2;
        return r >= 0 && c >= 0 && r < shape.length && c < shape[r].length && shape[r][c] == 0;
    }

    /**
     * At the end of its life the unit plays its leaving animation in place of itself.
     */
    public final void draw(Graphics g, int ox, int oy) {
        if (leaving) {
            animation.draw(g, ox + pixelX + 15, oy + pixelY + 25);
            animation.update();
            return;
        }
        body.draw(g, ox + pixelX + 15, oy + pixelY + 15);
        if (boosted) {
            g.setColor(0xffff00);
            g.drawRect(ox + pixelX + 2, oy + pixelY + 2, 25, 25);
        }
    }

    public final void release() {
        animation = null;
        body = null;
    }
}
