/*
 * Opens the training battle and presses key 5 until the cursor reaches pixel x 180. The right soft
 * key then opens the options overlay (mode 2), where three presses of key -4 and two of key 5 must
 * load the camp (phase 4). The test then enters a later battle, where the right soft key toggles
 * that battle's overlay between modes 2 and 1.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.BattleScene;

public class TrainingExitTest {
    @Test
    public void optionsExitTabLoadsTheCamp() {
        GameDriver.toTraining();
        GameDriver.sleep(3000);
        assertTrue(GameDriver.pressUntil(GameDriver.KEY_5, () -> unnamed.Cursor.pixelX() == 180, 12));
        GameDriver.sleep(1000);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(2, BattleScene.instance.mode);
        for (int i = 0; i < 3; i++) {
            GameDriver.press(-4);
        }
        GameDriver.press(GameDriver.KEY_5);
        GameDriver.press(GameDriver.KEY_5);
        assertTrue("the camp loads", GameDriver.waitPhase(4, 20000));

        // a later battle's options overlay goes back to that battle, not to a lesson
        GameDriver.campToBattle();
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(2, BattleScene.instance.mode);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(1, BattleScene.instance.mode);
    }
}
