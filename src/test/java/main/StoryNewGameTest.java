/*
 * Starts a new game from the title and pages through story scene 0 with fire, then expects the
 * camp. Phase 1 is the story and phase 4 the camp. Each fire before the last page must advance
 * Dialogs.box.index by exactly one while the phase stays 1. Only the fire on the last page may
 * leave the story.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Dialogs;

public class StoryNewGameTest {
    @Test
    public void sceneZeroPagesThenCamp() {
        GameDriver.startToTitle(GameDriver.KEY_5);
        GameDriver.sleep(300);
        GameDriver.press(GameDriver.KEY_5);
        GameDriver.sleep(800);
        GameDriver.press(GameDriver.KEY_5);
        assertTrue(GameDriver.waitPhase(1, 20000));
        assertEquals(0, Story.scene());
        int pages = Dialogs.box.count;
        assertTrue("a scene of pages", pages > 1);
        for (int i = 1; i < pages; i++) {
            GameDriver.press(GameDriver.FIRE);
            assertEquals("page turned", i, Dialogs.box.index);
            assertEquals("still the story", 1, GameCanvas.phase);
        }
        GameDriver.press(GameDriver.FIRE);
        assertTrue("the camp loads after the last page", GameDriver.waitPhase(4, 20000));
    }
}
