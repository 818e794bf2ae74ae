package main;

import org.junit.Test;

import unnamed.GameData;

public class StoryBeforeLevelTest {
    @Test
    public void levelThreePlaysSceneTwoThenItsBattle() {
        GameDriver.toCamp();
        GameData.cellStates[0][3] = 0;
        GameDriver.press(GameDriver.KEY_5); // level grid, on the last open cell: index 3
        GameDriver.press(GameDriver.KEY_5); // hero screen
        GameDriver.press(GameDriver.KEY_5); // start
        GameDriver.storyToBattle(2, 3);
    }
}
