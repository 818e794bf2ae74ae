/*
 * Drives one running battle of level index 0 through key presses on the game canvas, checking the
 * hero's walk, skills, experience, loot, chests and the options overlay. The tests share that
 * battle: toBattle enters it once, and calm resets the hero, the mode and the wave countdown
 * before each test, after waiting out effects left by the test before. JUnit's name order fixes
 * the sequence, which matters because e_ starts the waves and f_ leaves for the camp. Game state
 * is read and set directly, or by field name through GameDriver.get and set; the helpers turn
 * single keys into finished steps.
 */
package main;

import static main.GameDriver.FIRE;
import static main.GameDriver.get;
import static main.GameDriver.set;
import static main.GameDriver.RIGHT_SOFT;
import static main.GameDriver.key;
import static main.GameDriver.press;
import static main.GameDriver.sleep;
import static main.GameDriver.waitPhase;
import static main.GameDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.BattleScene;
import unnamed.Camera;
import unnamed.CharacterStats;
import unnamed.Chest;
import unnamed.ChestSpawner;
import unnamed.Cursor;
import unnamed.Effects;
import unnamed.GameData;
import unnamed.Gauge;
import unnamed.Hints;
import unnamed.Hud;
import unnamed.MonsterManager;
import unnamed.MusicPlayer;

/**
 * The battle extras, in one battle of level index 0 (map 0: 13 columns, 7 rows, the
 * hero starts on row 5, column 9). The tests run in name order; the last one leaves for the camp.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleExtrasTest {
    /**
     * 48 to 56 are the MIDP codes of the number keys 0 to 8. K0 toggles hero control, and 2, 4, 6
     * and 8 move up, left, right and down, as test a shows.
     */
    static final int K0 = 48, K1 = 49, K2 = 50, K3 = 51, K4 = 52, K6 = 54, K8 = 56;
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    @BeforeClass
    public static void toBattle() {
        GameDriver.toBattle();
    }

    /** Cursor mode, no wave yet (the countdown held), the hero at level 1 on its start cell. */
    @Before
    public void calm() {
        // A castle this strong keeps monsters that reach it from ending the shared battle.
        GameData.lives = 9999;
        // Once e_ has started the waves, the countdown is left alone; before that, a huge delay
        // keeps monsters away.
        if (!Hints.waveRunning) {
            Hints.waveDelay = 1000000;
        }
        // Waiting for a running skill, and for flying icons of types 1 and 2, to end stops the
        // last test's damage or rewards from changing values this test reads.
        assertTrue("skill ended", waitUntil(() -> !Effects.visible, 3000));
        assertTrue("no loot in flight", waitUntil(() -> effect(1) == null && effect(2) == null, 5000));
        sleep(300);
        Effects h = hero();
        h.level = 1;
        h.experience = 0;
        // The start cell is row 5, column 9, at 30 pixels a cell: 9 * 30 = 270 and 5 * 30 = 150.
        h.posX = Hud.startX;
        h.posY = Hud.startY;
        // Mode 1 is cursor control, 0 is hero control and 2 is the options overlay, as the tests
        // check.
        BattleScene.instance.mode = 1;
        Hud.toastActive = false;
        assertEquals(270, Hud.startX);
        assertEquals(150, Hud.startY);
    }

    @Test
    public void a_key0_heroWalksCellByCell_viewFollows_key0_backToCursor() {
        BattleScene s = BattleScene.instance;
        Effects h = hero();
        press(K0);
        assertEquals("hero control", 0, s.mode);
        step(K4);
        assertEquals("one cell left", 240, h.posX);
        assertEquals(150, h.posY);
        assertEquals("walking left", 2, get(get(h, "sprite"), "action"));
        // The direction keys move the hero as the number keys do.
        step(LEFT);
        assertEquals(210, h.posX);
        // The view centres the hero's cell on a 240-pixel-wide screen: 210 + 15 - 120 = 105.
        assertTrue("view follows: 210 + 15 - 120", waitUntil(() -> Camera.x == 105, 2000));
        step(K8);
        assertEquals(180, h.posY);
        step(UP);
        step(K2);
        assertEquals(120, h.posY);
        step(K6);
        assertEquals(240, h.posX);
        // At x 240 the view is 240 + 15 - 120 = 135; at y 120 the centring value 120 + 15 - 160 is
        // negative and is held at 0.
        assertTrue(waitUntil(() -> Camera.x == 135 && Camera.y == 0, 2000));
        press(K0);
        assertEquals("back to the cursor", 1, s.mode);
        assertEquals("cursor where the hero is", 240, Cursor.pixelX());
        assertEquals(120, Cursor.pixelY());
        // 8 then 0 at once, the releases after (as MicroEmulator sends them): the hero stops on
        // the next cell and the cursor is there
        press(K0);
        roll(K8, K0);
        assertEquals(1, s.mode);
        assertEquals("the hero stops", 150, h.posY);
        assertEquals("the cursor on its cell", 150, Cursor.pixelY());
        assertEquals(240, Cursor.pixelX());
        // the same with the right soft key: the options overlay, back to the cursor
        press(K0);
        // Walking up from 150 with the right soft key pressed mid-step: the hero ends on 120 and
        // the overlay opens.
        roll(K2, RIGHT_SOFT);
        assertEquals(2, s.mode);
        press(RIGHT_SOFT);
        // The pause lets the overlay close before the mode and positions are read.
        sleep(400);
        assertEquals(1, s.mode);
        assertEquals(120, h.posY);
        assertEquals(120, Cursor.pixelY());
    }

    @Test
    public void b_skills_castWithEnergy_lockedOrTooLittleEnergyOnlySaySo() {
        Effects h = hero();
        // Row 1, column 12 is far from the hero, so only the skill reaches it; it starts with 90
        // health.
        CharacterStats m = monster(3, 1, 12);
        assertEquals("the first hero: Trợ lực, Vũ tiễn, ...", 0, h.heroIndex);
        press(K0);
        // A full gauge shows that the refusal below comes from the lock, not from the energy.
        Gauge.value = 100;
        press(K3);
        assertFalse("slot 1 is locked below level 5", Effects.visible);
        assertEquals("Kỹ năng chưa mở!", toast());
        assertEquals(100, Gauge.value);
        assertEquals(90, m.getHealth());
        h.level = 5;
        press(K3);
        assertTrue("Vũ tiễn plays", Effects.visible);
        assertEquals("its splash", 1, Effects.effectType);
        // The range allows the gauge to refill a little between the cast and the read.
        assertTrue("costs 30 energy: " + Gauge.value, Gauge.value >= 70 && Gauge.value <= 73);
        assertEquals("40 damage to every monster", 50, m.getHealth());
        assertTrue(waitUntil(() -> !Effects.visible, 3000));
        // The flag is cleared so that toast() checks for the new message, not the lock message.
        Gauge.value = 10;
        Hud.toastActive = false;
        press(K1);
        assertFalse(Effects.visible);
        assertEquals("Năng lượng không đủ!", toast());
        assertTrue(Gauge.value >= 10 && Gauge.value <= 13);
        assertEquals(50, m.getHealth());
    }

    @Test
    public void c_killGivesExp_levelUpAtLevelBonus() {
        Effects h = hero();
        // Experience is one short of levelExp[9], so the kill levels up and the surplus,
        // resourceDrop - 1, is carried into level 11.
        h.level = 10;
        h.experience = Effects.levelExp[9] - 1;
        // Row 5, column 8 is the cell beside the hero's start, where the hero kills it without
        // moving.
        CharacterStats m = monster(0, 5, 8);
        assertTrue("the hero kills it", waitUntil(() -> MonsterManager.monsters[0] == null, 5000));
        assertEquals(11, h.level);
        assertEquals(m.resourceDrop - 1, h.experience);
        assertTrue("level 11 needs " + Effects.levelExp[10], h.experience < Effects.levelExp[10]);
    }

    @Test
    public void d_lootFliesToTheTopBar_thenAddedOnce() {
        // With the bonuses at zero, the amount added is exactly the monster's resourceDrop.
        Hud.goldBonus = 0;
        Hud.foodBonus = 0;
        final int food = Hud.food, gold = Hud.gold;
        hero().level = 10;
        CharacterStats m = monster(0, 5, 8);
        assertTrue("killed", waitUntil(() -> m.dead, 5000));
        final Object[] fx = new Object[1];
        // Icon type 2 is the resource icon; it is caught while in flight so its final position can
        // be read later.
        assertTrue("a resource icon flies", waitUntil(() -> (fx[0] = effect(2)) != null, 5000));
        assertEquals("not added while it flies", food, Hud.food);
        assertTrue(waitUntil(() -> Hud.food != food, 3000));
        int[] p = (int[]) get(fx[0], "position");
        // The icon ends at the resource slot, at 65, 5 on screen, which is stored in map pixels by
        // adding the view's offset.
        assertEquals("at the resource slot", 65 + Camera.x, p[0]);
        assertEquals(5 + Camera.y, p[1]);
        assertEquals(food + m.resourceDrop, Hud.food);
        assertEquals("the slot plays", Boolean.TRUE, get(fx[0], "finished"));
        assertTrue(waitUntil(() -> Boolean.FALSE.equals(get(fx[0], "active")), 3000));
        // The wait after the icon goes inactive shows that no second payment arrives later.
        sleep(500);
        assertEquals("added once", food + m.resourceDrop, Hud.food);
        assertTrue("gold drop, if any, once", Hud.gold == gold || Hud.gold == gold + m.goldDrop);
    }

    @Test
    public void e_chestAppearsInAWave_heroTakesItOnce_untouchedBlinksAndGoes() {
        final Chest[] pool = (Chest[]) get(ChestSpawner.class, "chestPool");
        // A delay of zero starts the first wave.
        Hints.waveDelay = 0;
        assertTrue("a wave runs", waitUntil(() -> Hints.active, 5000));
        final Chest[] c = new Chest[1];
        assertTrue("a chest appears", waitUntil(() -> {
            for (int i = 0; i < pool.length; i++) {
                if (pool[i].active) {
                    c[0] = pool[i];
                    return true;
                }
            }
            set(BattleScene.instance, "ticks", 799);
            return false;
        }, 5000));
        Chest chest = c[0];
        int row = cell(chest, "row"), col = cell(chest, "col");
        // Map value 1 is a path cell.
        assertEquals("on a path cell", 1, BattleScene.mapGrid[row][col]);
        assertEquals("Bảo rương xuất hiện!", get(BattleScene.instance.battle, "messageText"));

        // rewards[0] of 0 means gold and any other value means resources; rewards[1] is the
        // amount.
        int gold = Hud.gold, food = Hud.food, n = chest.rewards[1];
        Effects h = hero();
        // The hero stands one cell left of the chest, so K6 walks onto it.
        h.posX = (col - 1) * 30;
        h.posY = row * 30;
        press(K0);
        step(K6);
        assertTrue("taken", waitUntil(() -> chest.rewarded, 2000));
        assertEquals((chest.rewards[0] == 0 ? "Vàng: " : "Tài nguyên: ") + n,
                get(BattleScene.instance.battle, "messageText"));
        assertTrue("gone after opening", waitUntil(() -> !chest.active, 3000));
        sleep(300);
        assertEquals("gold once", gold + (chest.rewards[0] == 0 ? n : 0), Hud.gold);
        assertEquals("resources once", food + (chest.rewards[0] == 0 ? 0 : n), Hud.food);

        Chest other = pool[chest == pool[0] ? 1 : 0];
        // Column 3, or 4 when the first chest was on row 4, column 3, so the second chest isn't on
        // the first one's cell; it holds 11 resources.
        other.activate(4, row == 4 && col == 3 ? 4 : 3, new int[] {1, 11});
        // A short timer brings the warning and the end within the waits.
        other.timer = 70;
        assertTrue("blinks near its end", waitUntil(() -> other.warning, 3000));
        assertTrue(other.active);
        assertTrue("disappears", waitUntil(() -> !other.active, 5000));
        assertTrue(other.expired);
        assertFalse(other.rewarded);
        // Food shows only the first chest's reward, because an expired chest pays nothing.
        assertEquals(food + (chest.rewards[0] == 0 ? 0 : n), Hud.food);
    }

    @Test
    public void f_optionsOverlay_tabs_volume_back_leave() {
        BattleScene s = BattleScene.instance;
        // The overlay's y starts above the screen and slides down to 20.
        key(RIGHT_SOFT);
        int y0 = (Integer) get(s, "optionsY");
        assertEquals("overlay", 2, s.mode);
        assertTrue("slides down from " + y0, y0 < 0);
        assertTrue(waitUntil(() -> (Integer) get(s, "optionsY") == 20, 2000));
        Object o = get(s, "optionsMenu");
        assertEquals(0, get(o, "selectedIndex"));
        // The overlay's kill count is the saved kills plus this battle's kills.
        assertEquals("kills", GameData.totalKills + MonsterManager.killCount, Hud.kills);
        assertEquals("castle", GameData.lives, Hud.castleLives);

        press(RIGHT);
        assertEquals("key help", 1, get(o, "selectedIndex"));
        int a = (Integer) get(o, "scrollOffset");
        // Holding DOWN for half a second scrolls the help by more than 20 pixels, so the scroll
        // keeps going while the key is held.
        hold(DOWN, 500);
        int b = (Integer) get(o, "scrollOffset");
        assertTrue("down scrolls on, fast: " + a + " " + b, b < a - 20);
        hold(UP, 200);
        assertTrue("up steers it back", (Integer) get(o, "scrollOffset") > b);

        press(RIGHT);
        assertEquals("volume", 2, get(o, "selectedIndex"));
        // FIRE enters the volume control; LEFT and RIGHT then change MusicPlayer.volume while
        // held, and the right soft key returns to the tab row, state -1.
        press(FIRE);
        int v = MusicPlayer.volume;
        hold(LEFT, 300);
        assertTrue("left: quieter", MusicPlayer.volume < v);
        v = MusicPlayer.volume;
        hold(RIGHT, 300);
        assertTrue("right: louder", MusicPlayer.volume > v);
        press(RIGHT_SOFT);
        assertEquals(-1, get(o, "state"));

        press(RIGHT);
        assertEquals("leave", 3, get(o, "selectedIndex"));
        // On the leave tab, FIRE asks for confirmation; RIGHT then FIRE picks the other answer,
        // which stays in the battle.
        press(FIRE);
        press(RIGHT);
        press(FIRE);
        assertEquals("no: the tab row again", -1, get(o, "state"));
        press(RIGHT_SOFT);
        assertEquals("back to the battle", 1, s.mode);
        assertEquals(3, GameCanvas.phase);

        // After reopening the overlay, LEFT and two FIREs confirm leaving, and phase 4 is the
        // camp; as the last test by name, this ends the shared battle.
        press(RIGHT_SOFT);
        press(LEFT);
        press(FIRE);
        press(FIRE);
        assertTrue("the camp", waitPhase(4, 20000));
    }

    static Effects hero() {
        return BattleScene.instance.hero;
    }

    /** A standing monster of the type on the cell, the only one on the map. */
    static CharacterStats monster(int type, int row, int col) {
        CharacterStats m = new CharacterStats(type, row, col);
        m.alive = true;
        m.visible = true;
        // The whole monster array is replaced, so any monster of a running wave is dropped and the
        // new one sits at index 0, where test c waits for it to go.
        MonsterManager.monsters = new CharacterStats[] {m};
        return m;
    }

    /** One key to the hero; waits until its step of one cell has ended. */
    static void step(int code) {
        final Effects h = hero();
        final int x = h.posX, y = h.posY;
        key(code);
        // The step is over when the position has changed and both coordinates are multiples of 30
        // again; the short sleep lets the next frame settle.
        waitUntil(() -> (h.posX != x || h.posY != y) && h.posX % 30 == 0 && h.posY % 30 == 0, 2000);
        sleep(60);
    }

    /** A walk key, then the other key before the walk key's release, as MicroEmulator sends them. */
    static void roll(int walk, int then) {
        GameCanvas canvas = Mymid.instance.canvas;
        canvas.keyPressed(walk);
        sleep(60);
        canvas.keyPressed(then);
        // Both releases come after the second press, so the second key arrives while the walk key
        // is still down; 600 ms lets the started step end.
        canvas.keyReleased(walk);
        canvas.keyReleased(then);
        sleep(600);
    }

    /**
     * Press, wait, release, so the game sees the key held for ms; the 100 ms afterwards lets it
     * handle the release before values are read.
     */
    static void hold(int code, long ms) {
        Mymid.instance.canvas.keyPressed(code);
        sleep(ms);
        Mymid.instance.canvas.keyReleased(code);
        sleep(100);
    }

    /** The toast's text. */
    static String toast() {
        assertTrue("a message shows", Hud.toastActive);
        return GameDriver.message();
    }

    /** An active flying icon of the type in the loot pool, or null. */
    static Object effect(int type) {
        // The pool and each icon's fields are read by name.
        Object[] pool = (Object[]) get(BattleScene.instance.loot, "pool");
        for (int i = 0; i < pool.length; i++) {
            if (Boolean.TRUE.equals(get(pool[i], "active")) && (Integer) get(pool[i], "type") == type) {
                return pool[i];
            }
        }
        return null;
    }

    static int cell(Chest c, String name) {
        // The chest's row and column live in its cell object.
        return (Integer) get(get(c, "cell"), name);
    }
}
