/*
 * Models one monster: its per-type figures, its status effects and its walk along the path grid.
 * The constructor scales health by stage, places the monster on a cell and copies cached shared
 * sprites. Each tick, update applies poison, stun and slow and moves the monster by speed pixels.
 * Whenever it stands exactly on a cell, nextCell picks the next direction. On the castle code,
 * nextCell removes the monster from MonsterManager.monsters and releases it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A monster. It walks the path cells from the spawn to the castle; reaching the castle costs
 * castle durability and takes it off the map.
 */
public final class CharacterStats {
    // per type: health, speed (a divisor of 30), gold drop, resource drop, castle damage; 6 is the boss
    private static int[][] figures = { { 40, 2, 5, 8, 1 }, { 60, 2, 6, 10, 1 }, { 50, 3, 6, 10, 1 }, { 90, 1, 8, 12, 1 },
            { 120, 2, 10, 14, 2 }, { 160, 1, 12, 16, 2 }, { 600, 1, 50, 40, 5 } };

    public int x;
    public int y;
    public int speed;
    public int direction;
    public boolean moving;
    public boolean alive;
    public boolean dying;
    public boolean dead;
    public boolean dropped;
    public boolean visible;
    public boolean boss;
    public int type;
    public int goldDrop;
    public int resourceDrop;
    public AnimatedSprite deathAnimation;
    int health;
    int maxHealth;
    int stun;
    int poison;
    int slow;
    private int fromRow = -1;
    private int fromCol = -1;
    private AnimatedSprite body;

    public CharacterStats(int type, int row, int col) {
        this.type = type;
        int[] f = figures[type];
        // Health grows by a twelfth of the base per stage: type 0 at stage 6 gives 40 + 240 / 12 =
        // 60.
        health = maxHealth = f[0] + f[0] * Hud.stageId / 12;
        speed = f[1];
        goldDrop = f[2];
        resourceDrop = f[3];
        boss = type == 6;
        x = col * 30;
        y = row * 30;
        // Sheets load once per type into MonsterManager.monsterSprites, with slot 7 for death, and
        // each monster animates its own copy.
        if (MonsterManager.monsterSprites[type] == null) {
            MonsterManager.monsterSprites[type] = new AnimatedSprite("/monster/m_" + type + ".sprite", "/monster/m_" + type + ".png");
        }
        if (MonsterManager.monsterSprites[7] == null) {
            MonsterManager.monsterSprites[7] = new AnimatedSprite("/monster/die.sprite", "/monster/die.png");
        }
        body = new AnimatedSprite(MonsterManager.monsterSprites[type]);
        deathAnimation = new AnimatedSprite(MonsterManager.monsterSprites[7]);
    }

    public final int getHealth() {
        return health;
    }

    public final void update() {
        if (!alive) {
            return;
        }
        if (dying) {
            deathAnimation.update();
            return;
        }
        // With health at zero or below the monster no longer moves. update passes resourceDrop to
        // the hero's addExp and returns.
        if (health <= 0) {
            BattleScene.instance.hero.addExp(resourceDrop);
            return;
        }
        // Poison counts down each tick and deals 3 when the count reaches a multiple of 10, so
        // poison 200 gives 20 hits, or 60 health.
        if (poison > 0 && --poison % 10 == 0) {
            health -= 3;
        }
        if (stun > 0) {
            stun--;
            return;
        }
        // While slowed, the count drops each moving tick and even remainders skip the move, so the
        // monster moves every other tick.
        if (!moving || (slow > 0 && --slow % 2 == 0)) {
            return;
        }
        // Speeds divide 30, so positions land exactly on cell edges, where the route is chosen.
        // Having no next cell, or reaching the castle, stops the move.
        if (x % 30 == 0 && y % 30 == 0 && !nextCell()) {
            return;
        }
        switch (direction) {
            case 0:
                x -= speed;
                break;
            case 1:
                x += speed;
                break;
            case 2:
                y -= speed;
                break;
            default:
                y += speed;
        }
        body.update();
    }

    /**
     * On a cell: the castle ends the walk, else the next path cell that is not the one it came
     * from sets the direction.
     */
    private boolean nextCell() {
        int row = y / 30;
        int col = x / 30;
        short[][] map = BattleScene.mapGrid;
        if (map[row][col] == 3) {
            GameData.lives -= figures[type][4];
            if (GameData.lives < 0) {
                GameData.lives = 0;
            }
            if (--Hud.enemiesLeft < 0) {
                Hud.enemiesLeft = 0;
            }
            BattleScreen.damageFlash = true;
            Shaker.shake(10);
            for (int i = 0; i < MonsterManager.monsters.length; i++) {
                if (MonsterManager.monsters[i] == this) {
                    MonsterManager.monsters[i] = null;
                }
            }
            release();
            return false;
        }
        // Directions 0 to 3 are left, right, up and down. The first path or castle neighbour that
        // is not the previous cell wins, in that order.
        int[] dr = { 0, 0, -1, 1 };
        int[] dc = { -1, 1, 0, 0 };
        for (int d = 0; d < 4; d++) {
            int r = row + dr[d];
            int c = col + dc[d];
            if (r >= 0 && c >= 0 && r < map.length && c < map[r].length && (map[r][c] == 1 || map[r][c] == 3)
                    && (r != fromRow || c != fromCol)) {
                fromRow = row;
                fromCol = col;
                direction = d;
                return true;
            }
        }
        return false;
    }

    public final void draw(Graphics g, int ox, int oy) {
        if (dying) {
            deathAnimation.draw(g, ox + x + 15, oy + y + 15);
            return;
        }
        body.draw(g, ox + x + 15, oy + y + 15);
        g.setColor(0xff0000);
        // The bar is 24 px at full health and 12 px at half.
        g.fillRect(ox + x + 3, oy + y - 3, 24 * health / maxHealth, 3);
        if (stun > 0 || slow > 0 || poison > 0) {
            // The outline colour shows stun first, then poison, then slow.
            g.setColor(stun > 0 ? 0x00ffff : (poison > 0 ? 0x00ff00 : 0x8080ff));
            g.drawRect(ox + x + 1, oy + y + 1, 27, 27);
        }
    }

    public final void release() {
        body = null;
        alive = false;
    }
}
