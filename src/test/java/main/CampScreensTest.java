/*
 * Covers the camp screens on one game started once for the class. The camp helper rebuilds a fresh
 * camp before each job: it waits out any load, resets the level grid to a new game's, brings the
 * canvas back if another screen is shown, and runs the loader into phase 4. The jobs press keys
 * and check menu states, cursor indexes, gold, purchases and toast text. Helpers check that the
 * camp paints and record which phases pass, to show whether a story scene came up. The paid-extras
 * job answers the payment form with each command and checks that nothing was granted.
 */
package main;

import static main.GameDriver.*;
import static org.junit.Assert.*;


import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.BattleScreen2;
import unnamed.GameData;
import unnamed.HeroTrainingScreen;
import unnamed.Hud;
import unnamed.LoadingScreen;
import unnamed.MainMenu;
import unnamed.PaymentScreen;
import unnamed.ShopScreen;

/** Camp jobs: camp menu, level select, hero screen, item shop, paid extras. */
public class CampScreensTest {
    /**
     * Camp key codes as the canvas receives them, beside the FIRE and soft keys from GameDriver.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    @BeforeClass
    public static void newGame() {
        toCamp();
    }

    /** A fresh camp menu (entry 0 chosen) with a new game's grid, through the loader. */
    static void camp() {
        // Phase 0 is the loader; starting a second load while one runs would race with it.
        assertTrue("no load running", waitUntil(() -> GameCanvas.phase != 0, 20000));
        // 24 cells in 4 rows of 6, so index i sits at row i/6 and column i%6 (index 8 is [1][2]);
        // only cell 0 stays open.
        for (int i = 0; i < 24; i++) {
            GameData.cellStates[i / 6][i % 6] = i == 0 ? 0 : -1;
        }
        if (current() != Mymid.instance.canvas) {
            // Screen 0 is the game canvas; the shop or payment form may still be showing from the
            // last job.
            Mymid.instance.switchScreen((byte) 0);
        }
        LoadingScreen.startLoad(4, 0);
        assertTrue("camp", waitPhase(4, 20000));
        // Gives the camp a moment to settle after the phase switch before its menu state is read.
        sleep(200);
        assertEquals(-1, MainMenu.state);
    }

    static void assertToast(String text) throws Exception {
        assertTrue("toast shown", Hud.toastActive);
        assertTrue(message(), message().contains(text));
    }

    /** The camp screen paints without an error. */
    static void assertPaints() {
        // Painted into an off-screen 240 by 320 image, so any exception in the camp's paint fails
        // the job.
        MainMenu.instance.paint(Image.createImage(240, 320).getGraphics(), 0, 0);
    }

    /** Phases seen until the given one is reached. */
    static String phasesUntil(int phase) {
        // Each phase is kept once as ",n", so a caller can look for ",1" to see whether a story
        // scene was passed through.
        StringBuilder seen = new StringBuilder();
        long end = System.currentTimeMillis() + 30000;
        while (GameCanvas.phase != phase && System.currentTimeMillis() < end) {
            if (seen.indexOf("," + GameCanvas.phase) < 0) {
                seen.append(',').append(GameCanvas.phase);
            }
            sleep(10);
        }
        // After 30 seconds the loop stops, and this assertion fails the job if the phase was never
        // reached.
        assertEquals(phase, GameCanvas.phase);
        return seen.toString();
    }

    @Test
    public void campMenu() {
        camp();
        press(UP); // wraps to entry 3, paid extras
        press(FIRE);
        assertTrue(waitUntil(() -> current() == Mymid.instance.shop, 3000));
        Mymid.instance.switchScreen((byte) 0);
        press(DOWN); // wraps to entry 0, level select
        press(FIRE);
        assertEquals(0, MainMenu.state);
        // Back from the level grid to the top menu, with the cursor still on entry 0.
        press(RIGHT_SOFT);
        press(DOWN); // entry 1, item shop
        press(FIRE);
        assertEquals(1, MainMenu.state);
        press(RIGHT_SOFT);
        assertEquals(-1, MainMenu.state);
        press(RIGHT_SOFT); // asks
        press(RIGHT_SOFT); // cancels
        press(FIRE); // so fire opens the entry again
        assertEquals(4, GameCanvas.phase);
        assertEquals(1, MainMenu.state);
        press(RIGHT_SOFT);
        press(RIGHT_SOFT);
        assertPaints();
        press(FIRE); // confirms: the title
        assertTrue(waitPhase(2, 20000));
    }

    @Test
    public void levelSelect() throws Exception {
        camp();
        // Index is row*6+column: [1][2] is 8, [1][5] is 11 and [3][2] is 20; cleared cells can be
        // chosen as well as open ones.
        GameData.cellStates[0][0] = 1;
        GameData.cellStates[0][1] = 0;
        GameData.cellStates[1][2] = 0; // the last open cell, index 8
        GameData.cellStates[1][5] = 1;
        GameData.cellStates[3][2] = 1;
        // Reset so that each check shows the index a FIRE set, not one left over.
        BattleScreen2.selectedIndex = -1;
        press(FIRE);
        assertEquals(0, MainMenu.state);
        assertPaints();
        press(FIRE);
        assertEquals("cursor starts on the last open cell", 8, BattleScreen2.selectedIndex);
        assertEquals("hero screen", 3, MainMenu.state);
        press(RIGHT_SOFT);
        assertEquals(0, MainMenu.state);
        press(LEFT);
        press(LEFT);
        // From cell 8 at column 2: columns 1 and 0, then a wrap to column 5, which is cell 11.
        press(LEFT); // wraps to column 5
        press(FIRE);
        assertEquals(11, BattleScreen2.selectedIndex);
        press(RIGHT_SOFT);
        press(UP);
        press(UP); // wraps to row 3
        press(FIRE);
        // 20 is row 3, column 2, so the cursor was back on cell 8: UP goes to row 0, and a second
        // UP wraps to row 3.
        assertEquals(20, BattleScreen2.selectedIndex);
        press(RIGHT_SOFT);
        for (int i = 0; i < 6; i++) {
            press(RIGHT); // a full turn right
        }
        for (int i = 0; i < 4; i++) {
            press(DOWN); // a full turn down
        }
        BattleScreen2.selectedIndex = -1;
        press(FIRE);
        // Six moves right and four down each make a full turn, so the cursor ends where it began,
        // on cell 8.
        assertEquals(8, BattleScreen2.selectedIndex);
        press(RIGHT_SOFT);
        // Index 9 is [1][3], still locked at -1.
        press(RIGHT); // index 9, locked
        BattleScreen2.selectedIndex = -1;
        press(FIRE);
        assertToast("Cửa ải chưa mở");
        // A locked cell only shows the toast, sets no index and leaves the grid open.
        assertEquals(-1, BattleScreen2.selectedIndex);
        assertEquals(0, MainMenu.state);
        press(RIGHT_SOFT);
        assertEquals(-1, MainMenu.state);
        assertEquals(4, GameCanvas.phase);
    }

    @Test
    public void heroScreen() throws Exception {
        camp();
        press(FIRE);
        press(FIRE); // cell 0
        assertEquals(3, MainMenu.state);
        assertEquals(0, HeroTrainingScreen.selected);
        // Moving left from hero 0 wraps to hero 5, the last of six.
        press(LEFT);
        assertEquals(5, HeroTrainingScreen.selected);
        press(RIGHT);
        press(RIGHT);
        assertEquals(1, HeroTrainingScreen.selected);
        // Column 3 of a hero row is the owned flag; a new game owns only hero 0.
        assertEquals(0, Hud.heroStats[1][3]);
        assertPaints(); // not owned: its price
        // The price is 2000, since 2500 drops to 500 below, so 1999 is one short.
        Hud.gold = 1999;
        press(FIRE); // asks to recruit
        assertEquals(0, Hud.heroStats[1][3]);
        press(FIRE);
        assertToast("Vàng không đủ");
        assertEquals(0, Hud.heroStats[1][3]);
        assertEquals(1999, Hud.gold);
        Hud.gold = 2500;
        press(FIRE);
        press(FIRE);
        assertToast("Chiêu mộ thành công!");
        assertEquals(1, Hud.heroStats[1][3]);
        assertEquals(500, Hud.gold);
        assertPaints(); // owned: level, exp, skills, biography
        press(RIGHT_SOFT);
        assertEquals("back to the level grid", 0, MainMenu.state);

        press(FIRE); // cell 0 again
        press(FIRE); // asks about the training stage
        assertEquals(4, GameCanvas.phase);
        assertEquals(3, MainMenu.state);
        // Third FIRE accepts the training stage, which must open with no story phase in between.
        press(FIRE);
        assertFalse(phasesUntil(3).contains(",1"));
        // The training stage has its own id, 24, past the grid's indexes 0 to 23.
        assertEquals("training stage", 24, Hud.stageId);

        camp();
        GameData.cellStates[0][3] = 0;
        press(FIRE);
        // The grid cursor starts on the last open cell, which is now cell 3, so this FIRE opens
        // its hero screen.
        press(FIRE);
        press(FIRE); // index 3: its story first
        phasesUntil(1);
        assertTrue(pressUntil(KEY_5, () -> GameCanvas.phase != 1, 20));
        phasesUntil(3);
        assertEquals(3, Hud.stageId);

        camp();
        GameData.cellStates[0][4] = 0;
        press(FIRE);
        press(FIRE);
        press(FIRE); // index 4: straight to the battle
        assertFalse(phasesUntil(3).contains(",1"));
        assertEquals(4, Hud.stageId);
        // Leaves a fresh camp behind the battle this job opened.
        camp();
    }

    @Test
    public void itemShop() throws Exception {
        camp();
        press(DOWN);
        press(FIRE);
        assertEquals(1, MainMenu.state);
        // Item 0 costs 100, so 99 is one short.
        Hud.gold = 99;
        press(FIRE);
        press(FIRE); // item 0 costs 100
        assertToast("Vàng không đủ");
        assertEquals(0, ShopScreen.purchased[0][0]);
        assertEquals(99, Hud.gold);
        Hud.gold = 1000;
        press(FIRE);
        press(RIGHT_SOFT); // cancel
        assertEquals(0, ShopScreen.purchased[0][0]);
        press(FIRE);
        press(FIRE);
        assertEquals(1, ShopScreen.purchased[0][0]);
        // 1000 less item 0's price of 100.
        assertEquals(900, Hud.gold);
        assertPaints(); // the bought marker
        press(FIRE);
        assertToast("Đã mua!");
        // A bought item only shows the toast and takes no gold again.
        assertEquals(900, Hud.gold);
        for (int i = 0; i < 20; i++) {
            press(DOWN); // scrolls, capped at the last row
        }
        // Column 1 of the last row, purchased[14][1]; its price is 400, since 10000 drops to 9600.
        press(RIGHT);
        Hud.gold = 10000;
        press(FIRE);
        press(FIRE);
        assertEquals(1, ShopScreen.purchased[14][1]);
        assertEquals(9600, Hud.gold);
        assertPaints();
        for (int i = 0; i < 20; i++) {
            press(UP);
        }
        // Back at row 0, column 0, which is item 0, bought earlier.
        press(LEFT);
        press(FIRE);
        assertToast("Đã mua!");
        press(RIGHT_SOFT);
        assertEquals(-1, MainMenu.state);
        // Statics outlive each job in this JVM, so the purchases made here are cleared.
        ShopScreen.resetPurchases();
    }

    /** Opens the chosen offer's billing stand-in and answers it with command c. */
    static void answer(String item, int c) throws Exception {
        // The first LEFT_SOFT must leave the shop showing; the second opens the payment form
        // titled with the item, checked below.
        screenKey(LEFT_SOFT);
        assertSame(Mymid.instance.shop, current());
        screenKey(LEFT_SOFT);
        assertTrue(waitUntil(() -> current() instanceof PaymentScreen, 3000));
        Form pay = (Form) current();
        assertEquals(item, pay.getTitle());
        // The chosen command must lead back to the camp's top menu in phase 4.
        billingSoftKey(c);
        assertTrue("back in the camp", waitUntil(() -> current() == Mymid.instance.canvas, 3000));
        assertEquals(4, GameCanvas.phase);
        assertEquals(-1, MainMenu.state);
    }

    @Test
    public void paidExtras() throws Exception {
        camp();
        // Zero gold and a copy of every hero row let the checks below show that neither command
        // granted anything.
        Hud.gold = 0;
        int[][] heroes = new int[6][];
        for (int i = 0; i < 6; i++) {
            heroes[i] = Hud.heroStats[i].clone();
        }
        // UP from entry 0 wraps to entry 3, the paid extras.
        press(UP);
        press(FIRE);
        assertTrue(waitUntil(() -> current() == Mymid.instance.shop, 3000));
        screenKey(LEFT_SOFT); // gold price
        screenKey(RIGHT_SOFT); // back to the offers
        screenKey(DOWN); // flips to the hero offer
        answer("Anh hùng đầy cấp", 0);
        // The top menu's cursor is still on entry 3, so FIRE reopens the paid extras.
        press(FIRE);
        screenKey(DOWN);
        screenKey(DOWN);
        screenKey(UP);
        screenKey(UP); // the gold offer
        answer("Vàng", 1);
        assertEquals("no gold granted", 0, Hud.gold);
        for (int i = 0; i < 6; i++) {
            assertArrayEquals("no hero granted", heroes[i], Hud.heroStats[i]);
        }
        press(FIRE);
        // RIGHT_SOFT on the offers closes the shop and returns to the canvas.
        screenKey(RIGHT_SOFT);
        assertTrue(waitUntil(() -> current() == Mymid.instance.canvas, 3000));
        assertEquals(-1, MainMenu.state);
    }
}
