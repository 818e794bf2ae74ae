package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.BattleScene;
import unnamed.GameData;
import unnamed.Hud;

public class StoryBeforeLevelTest {
    @Test
    public void levelThreePlaysSceneTwoThenItsBattle() {
        GameDriver.toCamp();
        GameData.cellStates[0][3] = 0;
        GameDriver.press(GameDriver.KEY_5); // level grid, on the last open cell: index 3
        GameDriver.press(GameDriver.KEY_5); // hero screen
        GameDriver.press(GameDriver.KEY_5); // start
        assertTrue(GameDriver.waitPhase(1, 20000));
        assertEquals(2, Story.scene());
        assertTrue(GameDriver.pressUntil(GameDriver.KEY_5, () -> GameCanvas.phase != 1, 20));
        assertTrue(GameDriver.waitPhase(3, 20000));
        assertEquals(3, Hud.stageId);
        assertEquals(1, BattleScene.instance.mode);
    }

}
