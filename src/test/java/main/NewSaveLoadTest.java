/*
 * Runs three jobs in name order on one title screen, each continuing from where the last left the
 * game. A new game must reset cells, purchases, hero rows and gold. A save must write gold and a
 * slot label to slot 0 and to record 1 of the record store, and overwriting asks first. A reload
 * from the store must give the same slot back. Loading slot 0 from the title must restore the
 * progress that setProgress(true) put in place.
 */
package main;

import static main.GameDriver.*;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.GameData;
import unnamed.Hud;
import unnamed.MainMenu;
import unnamed.Progress;
import unnamed.ShopScreen;

/** Progress jobs in one run: new game, then save game, then load game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewSaveLoadTest {
    static final int UP = -1, DOWN = -2;

    @BeforeClass
    public static void title() {
        // The game starts once for all three jobs.
        startToTitle(KEY_5);
    }

    /** The live progress a save made in b_saveGame holds: gold aside, cell 1 open, hero 2, item 7. */
    static void setProgress(boolean saved) {
        // With false, every value goes back to a new game's, so only the load in c_loadGame can
        // restore what assertProgress expects.
        GameData.cellStates[0][0] = saved ? 1 : 0;
        GameData.cellStates[0][1] = saved ? 0 : -1;
        Hud.heroStats[2][3] = saved ? 1 : 0;
        ShopScreen.purchased[3][1] = saved ? 1 : 0;
    }

    static void assertProgress(int gold) {
        assertEquals(gold, Hud.gold);
        assertEquals(1, GameData.cellStates[0][0]);
        assertEquals(0, GameData.cellStates[0][1]);
        assertEquals(1, Hud.heroStats[2][3]);
        assertEquals(1, ShopScreen.purchased[3][1]);
    }

    @Test
    public void a_newGame() {
        // Non-new values everywhere, so the checks below show that a new game reset each of them.
        for (int i = 0; i < 24; i++) {
            GameData.cellStates[i / 6][i % 6] = 1;
            ShopScreen.purchased[i % 15][i % 2] = 1;
        }
        for (int i = 0; i < 6; i++) {
            Hud.heroStats[i][1] = 9;
            Hud.heroStats[i][2] = 5;
            Hud.heroStats[i][3] = 1;
        }
        sleep(300);
        press(KEY_5);
        sleep(800);
        press(KEY_5);
        assertTrue("story 0", waitPhase(1, 20000));
        for (int i = 0; i < 24; i++) {
            assertEquals("cell " + i, i == 0 ? 0 : -1, GameData.cellStates[i / 6][i % 6]);
        }
        for (int i = 0; i < 30; i++) {
            assertEquals("item " + i, 0, ShopScreen.purchased[i / 2][i % 2]);
        }
        for (int i = 0; i < 6; i++) {
            // Each row is its index, level 1, no experience and the owned flag, which is set for
            // hero 0 only.
            assertArrayEquals(new int[] {i, 1, 0, i == 0 ? 1 : 0}, Hud.heroStats[i]);
        }
        assertEquals(0, Hud.gold);
        assertTrue(pressUntil(KEY_5, () -> GameCanvas.phase != 1, 20));
        assertTrue("camp", waitPhase(4, 20000));
        assertEquals(-1, MainMenu.state);
    }

    @Test
    public void b_saveGame() throws Exception {
        assertTrue(waitPhase(4, 1000));
        // Two DOWNs from entry 0 reach entry 2, the save screen.
        press(DOWN);
        press(DOWN);
        press(FIRE);
        assertEquals("save screen", 2, MainMenu.state);
        // -1 in a slot's first value marks it empty; that value is the saved gold.
        assertEquals("empty slot", -1, Progress.saveSlots[0][0]);
        Hud.gold = 1234;
        setProgress(true);
        press(FIRE);
        assertEquals(1234, Progress.saveSlots[0][0]);
        // The slot label is built from the progress; the same text must come back after the reload
        // below.
        assertEquals("\u1ea2i 2  -  T\u01b0\u1edbng 2/6", Progress.slotInfo[0]);
        RecordStore rs = RecordStore.openRecordStore("save", false);
        // Record 1 begins with the label written as UTF, then the gold as an int.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
        rs.closeRecordStore();
        assertEquals(Progress.slotInfo[0], in.readUTF());
        assertEquals(1234, in.readInt());

        Hud.gold = 99;
        press(FIRE); // asks to overwrite
        press(RIGHT_SOFT); // cancels
        assertEquals(2, MainMenu.state);
        press(FIRE); // asks again
        assertEquals(1234, Progress.saveSlots[0][0]);
        press(FIRE);
        // The confirmed overwrite writes the new gold; slot 1 stays empty.
        assertEquals(99, Progress.saveSlots[0][0]);
        assertEquals(-1, Progress.saveSlots[1][0]);
        MainMenu.instance.paint(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics(), 0, 0);

        // Clearing the slots and loading again reads them back from the record store, as a restart
        // would.
        Progress.reset(); // what a restart reads back
        assertEquals(-1, Progress.saveSlots[0][0]);
        Progress.load();
        assertEquals(99, Progress.saveSlots[0][0]);
        assertEquals("\u1ea2i 2  -  T\u01b0\u1edbng 2/6", Progress.slotInfo[0]);
        assertEquals(-1, Progress.saveSlots[1][0]);
        press(RIGHT_SOFT);
        assertEquals(-1, MainMenu.state);
    }

    @Test
    public void c_loadGame() throws Exception {
        // From the top menu, RIGHT_SOFT asks to leave and FIRE confirms, which goes to the title.
        press(RIGHT_SOFT);
        press(FIRE);
        assertTrue("title", waitPhase(2, 20000));
        setProgress(false);
        sleep(300);
        press(KEY_5);
        sleep(1000);
        press(DOWN);
        press(FIRE); // load
        sleep(1000);
        // Slot 1 was never written, so loading it must only show a toast and stay on the title.
        press(DOWN); // slot 1: empty
        press(FIRE);
        assertTrue(Hud.toastActive);
        assertTrue(message(), message().contains("Kh\u00f4ng c\u00f3 l\u01b0u tr\u1eef"));
        sleep(500);
        assertEquals("stays", 2, GameCanvas.phase);
        assertEquals(0, Hud.gold);
        // Slot 0 holds the save written with 99 gold, so the camp must open with that progress.
        press(UP);
        press(FIRE);
        assertTrue("camp", waitPhase(4, 20000));
        assertEquals(-1, MainMenu.state);
        assertProgress(99);
    }
}
