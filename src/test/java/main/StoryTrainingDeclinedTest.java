/*
 * Drives the game to the camp, then from the camp into a battle.
 */
package main;

import org.junit.Test;

public class StoryTrainingDeclinedTest {
    @Test
    public void declinedTrainingPlaysSceneOneThenLevelZero() {
        GameDriver.toCamp();
        GameDriver.campToBattle();
    }
}
