package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.BattleScene;
import unnamed.Hud;

public class StoryTrainingDeclinedTest {
    @Test
    public void declinedTrainingPlaysSceneOneThenLevelZero() {
        GameDriver.toCamp();
        GameDriver.press(GameDriver.KEY_5);
        GameDriver.press(GameDriver.KEY_5);
        GameDriver.press(GameDriver.KEY_5); // the training prompt
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertTrue(GameDriver.waitPhase(1, 20000));
        assertEquals(1, Story.scene());
        assertTrue(GameDriver.pressUntil(GameDriver.KEY_5, () -> GameCanvas.phase != 1, 20));
        assertTrue(GameDriver.waitPhase(3, 20000));
        assertEquals(0, Hud.stageId);
        assertEquals(1, BattleScene.instance.mode);
    }
}
