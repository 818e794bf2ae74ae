package main;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.*;

public class BattleDefeatTest {
    private static int[][] wave;

    /** One monster against a castle of durability 1: game-over, then the revive offer. */
    private static void lose() {
        BattleKit.waves(0, wave = new int[][] { { 0 } });
        GameData.lives = 1;
        BattleKit.waitOver(false);
        assertEquals(0, GameData.lives);
        BattleKit.assertShown("revive offer", Mymid.instance.shop);
    }

    private static void assertGameOverStays() {
        BattleKit.assertShown("game-over screen", Mymid.instance.canvas);
        GameDriver.sleep(300);
        assertEquals(3, GameCanvas.phase);
        assertTrue(BattleScreen.gameOverActive && BattleScreen.overAnimationDone);
        assertEquals("offer not opened again", Mymid.instance.canvas, GameDriver.current());
    }

    @Test
    public void gameOverReviveOfferRetryAndCamp() {
        GameDriver.toBattle();
        lose();
        // right soft key on the offer: back to the game-over screen
        GameDriver.screenKey(GameDriver.RIGHT_SOFT);
        assertGameOverStays();
        // left soft key there: the level again, from its start
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertTrue("restart", GameDriver.waitPhase(3, 20000));
        GameDriver.sleep(300);
        assertFalse(BattleScreen.gameOverActive);
        assertEquals("castle restored", GameData.stageData[0][1], GameData.lives);
        assertEquals(0, Hints.waveIndex);
        assertNotSame("the level's own waves", wave, GameData.levelWaves);

        lose();
        // left soft key on the offer: billing stand-in, unpaid, the game-over screen stays
        GameDriver.screenKey(GameDriver.LEFT_SOFT);
        GameDriver.billingSoftKey(1);
        assertGameOverStays();
        assertEquals("not revived", 0, GameData.lives);
        // right soft key there: the camp
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertTrue("camp", GameDriver.waitPhase(4, 20000));
    }
}
