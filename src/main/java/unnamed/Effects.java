/*
 * Runs the battle hero: walking, skill casting, leaving for the cursor or the options, automatic
 * melee attacks, exp gain and skill effects. A held direction lets applyMove start a 30 px step,
 * which update moves 5 px a tick, chaining steps while the key is held. A cast checks the unlock
 * level and the Gauge energy and picks a skills row by hero and slot. castSkill then spends the
 * energy and applies the effect to monsters, squads or the Hud and GameData figures. Skill display
 * and army buff live in static fields, which the constructor resets.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The battle hero: walks cell by cell, fights the monsters beside it, gains exp from kills and
 * casts its four skills (keys 1, 3, 7, 9) with the skill energy of Gauge.
 */
public final class Effects {
    // exp needed to leave each level
    public static int[] levelExp = { 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160, 170, 180, 190, 200,
            210, 220, 230, 240, 250, 260, 270, 280, 290, 300, 310, 320 };
    // per hero: energy refill, attack, agility, crit percent
    public static int[][] heroBonuses = { { 1, 10, 10, 5 }, { 1, 20, 8, 10 }, { 1, 15, 12, 8 }, { 2, 8, 10, 5 },
            { 1, 12, 9, 6 }, { 2, 10, 14, 12 } };
    // per skill (hero * 4 + slot): kind, power, range in cells (0 the whole map)
    // kinds: 0 army attack, 1 damage, 2 freeze, 3 slow, 4 poison, 5 hero attack, 6 gold bonus,
    // 7 resource bonus, 8 castle durability, 9 speeds up the units
    private static int[][] skills = { { 0, 30, 0 }, { 1, 40, 0 }, { 9, 200, 3 }, { 0, 50, 0 }, { 3, 200, 3 }, { 1, 120, 0 },
            { 5, 50, 0 }, { 1, 80, 2 }, { 5, 40, 0 }, { 2, 100, 3 }, { 0, 40, 0 }, { 5, 80, 0 }, { 7, 30, 0 },
            { 2, 150, 1 }, { 6, 30, 0 }, { 8, 5, 0 }, { 2, 120, 3 }, { 2, 150, 0 }, { 4, 200, 0 }, { 0, 60, 0 },
            { 1, 100, 0 }, { 1, 90, 0 }, { 1, 120, 3 }, { 1, 150, 2 } };

    public static int skillIndex;
    public static boolean visible;
    public static int effectType;
    /**
     * The army buff comes from kind 0 skills and is cleared with heroAttack when buffTimer runs
     * out.
     */
    static int armyAttack;
    static int armyCrit;
    private static int showTimer;
    private static int buffTimer;
    private static AnimatedSprite skillSprite;

    public int posX;
    public int posY;
    public int direction;
    public boolean movingUp;
    public boolean movingDown;
    public boolean movingLeft;
    public boolean movingRight;
    public int level = 1;
    public int experience;
    public int heroIndex;
    private int stepX;
    private int stepY;
    private int heroAttack;
    private int attackTimer;
    private AnimatedSprite sprite;

    /**
     * Statics outlive a battle, so a new hero clears the previous buffs and skill display.
     */
    public Effects() {
        armyAttack = 0;
        armyCrit = 0;
        buffTimer = 0;
        visible = false;
    }

    /**
     * Takes hero hero of the roster into the battle, standing on the castle.
     */
    final void init(int hero) {
        heroIndex = hero;
        // Columns 1 and 2 of heroStats hold the saved level and exp.
        level = Hud.heroStats[hero][1];
        experience = Hud.heroStats[hero][2];
        posX = BattleScene.instance.camera.castleCol * 30;
        posY = BattleScene.instance.camera.castleRow * 30;
        sprite = new AnimatedSprite("/hero/h_" + hero + ".sprite", "/hero/h_" + hero + ".png");
        skillSprite = new AnimatedSprite("/hero/skill.sprite", "/hero/skill.png");
    }

    public final void handleKey(int key) {
        // Once the battle has ended, keys go to the battle screen instead.
        if (BattleScreen.victoryActive || BattleScreen.gameOverActive) {
            BattleScene.instance.battle.handleKey(key);
            return;
        }
        switch (key) {
            case -1:
            case Canvas.KEY_NUM2:
                walk(0);
                break;
            case -2:
            case Canvas.KEY_NUM8:
                walk(1);
                break;
            case -3:
            case Canvas.KEY_NUM4:
                walk(2);
                break;
            case -4:
            case Canvas.KEY_NUM6:
                walk(3);
                break;
            case Canvas.KEY_NUM1:
                cast(0);
                break;
            case Canvas.KEY_NUM3:
                cast(1);
                break;
            case Canvas.KEY_NUM7:
                cast(2);
                break;
            case Canvas.KEY_NUM9:
                cast(3);
                break;
            case -7:
                BattleScene.instance.openOptions();
                // the options overlay returns to the cursor too
            case Canvas.KEY_NUM0:
                // the hero stops on the cell it is stepping to, and the cursor takes that cell
                handleKeyRelease(key);
                Cursor.setPosition(posX + stepX, posY + stepY);
                BattleScene.instance.mode = key == Canvas.KEY_NUM0 ? 1 : 2;
                break;
        }
    }

    private void walk(int dir) {
        direction = dir;
        // Here 0 is up, 1 down, 2 left and 3 right, and the same number is used as the walk
        // action.
        movingUp = dir == 0;
        movingDown = dir == 1;
        movingLeft = dir == 2;
        movingRight = dir == 3;
        applyMove();
    }

    /**
     * A locked skill or too little energy only says so.
     */
    private void cast(int slot) {
        if (visible) {
            return;
        }
        // One slot unlocks every 5 levels: levels 1 to 4 have only slot 0, and level 15 has all
        // four.
        if (slot > level / 5) {
            Hud.showMessage(30, true, "Kỹ năng chưa mở!", -1);
            return;
        }
        // The cost is 20 plus 10 per slot, so slot 3 needs 50.
        if (Gauge.value < 20 + slot * 10) {
            Hud.showMessage(30, true, "Năng lượng không đủ!", -1);
            return;
        }
        // Hero 2 with slot 1 picks row 9, a freeze of 100 within 3 cells.
        skillIndex = (heroIndex << 2) + slot;
        selectSkill(skillIndex);
        // Cast actions are 16 to 19, one for each facing.
        castSkill(16 + direction);
    }

    public final void handleKeyRelease(int key) {
        movingUp = movingDown = movingLeft = movingRight = false;
    }

    /**
     * Starts a step of one cell in the held direction, once the last step has ended.
     */
    public final void applyMove() {
        // stepX and stepY hold the pixels left in the current step, so a step is never changed
        // midway.
        if (stepX != 0 || stepY != 0) {
            return;
        }
        int dx = movingLeft ? -30 : (movingRight ? 30 : 0);
        int dy = movingUp ? -30 : (movingDown ? 30 : 0);
        int x = posX + dx;
        int y = posY + dy;
        if ((dx != 0 || dy != 0) && x >= 0 && y >= 0 && y < BattleScene.mapGrid.length * 30 && x < BattleScene.mapGrid[0].length * 30) {
            stepX = dx;
            stepY = dy;
            sprite.playAction(direction);
        }
    }

    public final void selectSkill(int index) {
        skillIndex = index;
        effectType = skills[index][0];
    }

    /**
     * Plays cast action a and applies the skill chosen by selectSkill.
     */
    public final void castSkill(int a) {
        int[] s = skills[skillIndex];
        // The low two bits of skillIndex are the slot, so this spends the same cost that cast
        // checked.
        Gauge.value -= 20 + (skillIndex & 3) * 10;
        if (Gauge.value < 0) {
            Gauge.value = 0;
        }
        sprite.playAction(a);
        skillSprite.playAction(s[0]);
        visible = true;
        // The HUD stays paused for the 30 ticks of showTimer, and update undoes the pause.
        HudScreen.paused = true;
        showTimer = 30;
        switch (s[0]) {
            case 0:
                armyAttack = s[1];
                // Army crit is a fifth of the power, so 50 gives 10.
                armyCrit = s[1] / 5;
                buffTimer = 300;
                break;
            case 5:
                heroAttack = s[1];
                buffTimer = 300;
                break;
            case 6:
                Hud.goldBonus += s[1];
                break;
            case 7:
                Hud.foodBonus += s[1];
                break;
            case 8:
                GameData.lives += s[1];
                break;
            case 9:
                for (int i = 0; i < MonsterManager.squads.size(); i++) {
                    Squad q = (Squad) MonsterManager.squads.elementAt(i);
                    if (near(q.pixelX, q.pixelY, s[2])) {
                        q.boosted = true;
                        q.boostTicks = s[1];
                    }
                }
                break;
            default:
                for (int i = 0; MonsterManager.monsters != null && i < MonsterManager.monsters.length; i++) {
                    CharacterStats m = MonsterManager.monsters[i];
                    // A range of 0 reaches every monster on the map.
                    if (m != null && m.alive && !m.dying && (s[2] == 0 || near(m.x, m.y, s[2]))) {
                        switch (s[0]) {
                            case 1:
                                m.health -= s[1];
                                break;
                            case 2:
                                // Bosses are stunned for a third of the time, so 150 ticks become
                                // 50.
                                m.stun = m.boss ? s[1] / 3 : s[1];
                                break;
                            case 3:
                                m.slow = s[1];
                                break;
                            // Only kinds 1 to 4 reach this switch, so the remaining case is
                            // poison.
                            default:
                                m.poison = s[1];
                        }
                    }
                }
        }
    }

    private boolean near(int x, int y, int cells) {
        // Offsets are truncated to whole cells. With range 1, a monster up to 59 px away on each
        // axis counts, and one 60 px away does not.
        int dx = (x - posX) / 30;
        int dy = (y - posY) / 30;
        return dx <= cells && dx >= -cells && dy <= cells && dy >= -cells;
    }

    /**
     * Exp of a kill; the level rises at the exp of levelExp, up to 30.
     */
    final void addExp(int exp) {
        experience += exp;
        // One gain can give several levels: at level 1 with 25 exp, adding 50 makes 75, which
        // leaves 45 at level 2 and then 5 at level 3.
        while (level < 30 && experience >= levelExp[level - 1]) {
            experience -= levelExp[level - 1];
            level++;
            Hud.showMessage(30, true, "Anh hùng thăng cấp!", -1);
        }
    }

    public final void update() {
        // In mode -1, the end of a cast moves the script to step 6.
        if (visible && --showTimer <= 0) {
            visible = false;
            HudScreen.paused = false;
            sprite.playAction(direction);
            if (BattleScene.instance.mode == -1) {
                BattleScene.instance.setStep(6);
            }
        }
        if (buffTimer > 0 && --buffTimer == 0) {
            armyAttack = armyCrit = heroAttack = 0;
        }
        if (stepX != 0 || stepY != 0) {
            // A 30 px step takes 6 ticks at 5 px a tick. When it ends, a direction that is still
            // held starts the next step.
            int dx = stepX > 0 ? 5 : (stepX < 0 ? -5 : 0);
            int dy = stepY > 0 ? 5 : (stepY < 0 ? -5 : 0);
            posX += dx;
            posY += dy;
            stepX -= dx;
            stepY -= dy;
            sprite.update();
            if (stepX == 0 && stepY == 0) {
                applyMove();
            }
        }
        // The hero attacks every 40 minus agility ticks, so every 30 ticks for hero 0.
        if (++attackTimer < 40 - heroBonuses[heroIndex][2]) {
            return;
        }
        attackTimer = 0;
        for (int i = 0; MonsterManager.monsters != null && i < MonsterManager.monsters.length; i++) {
            CharacterStats m = MonsterManager.monsters[i];
            if (m != null && m.alive && !m.dying && near(m.x, m.y, 1)) {
                // Hero 0 at level 1 deals (20 + 10) * 100 / 400 = 7, or 11 with heroAttack 50. A
                // roll under the crit percent doubles it, and only the first monster in reach is
                // hit.
                int d = (level * 20 + heroBonuses[heroIndex][1]) * (100 + heroAttack) / 400;
                m.health -= TextUtil.random(100) < heroBonuses[heroIndex][3] ? d << 1 : d;
                IntroScreen.hit(m.x + 15, m.y + 15, 5);
                return;
            }
        }
    }

    final void paint(Graphics g, int ox, int oy) {
        sprite.draw(g, ox + posX + 15, oy + posY + 15);
    }

    /**
     * The splash of the skill being cast.
     */
    public static void draw(Graphics g, int x, int y, int type) {
        // playAction ignores the current action, so calling this every frame keeps the animation
        // running.
        skillSprite.playAction(type);
        skillSprite.draw(g, x, y);
        skillSprite.update();
    }

    public final void release() {
        sprite = null;
        visible = false;
    }
}
