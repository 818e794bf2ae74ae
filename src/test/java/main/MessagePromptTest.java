/*
 * Opens the camp's back prompt with RIGHT_SOFT. It checks that the prompt is no timed toast, that
 * its panel and white text stay long after any toast would end, and that a second RIGHT_SOFT drops
 * the prompt while the game stays in the camp. Pixel counts come from the title menu test's
 * helper.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Hud;

/** A message shown with (0, false): the camp's back prompt stays until the camp drops it. */
public class MessagePromptTest {
    @Test
    public void untimedMessageStaysUntilItsScreenDropsIt() {
        GameDriver.toCamp();
        GameDriver.sleep(500);
        // No panel-coloured pixel anywhere before the prompt opens.
        assertEquals(0, TitleMenuTest.pixels(TitleMenuTest.PANEL, 0, 0, 240, 320));
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertFalse("not a timed toast", Hud.toastActive);
        assertTrue("prompt text", TitleMenuTest.pixels(0xffffff, 75, 130, 90, 60) > 20);
        GameDriver.sleep(2500); // well past any toast's ticks
        assertTrue("prompt stays", TitleMenuTest.pixels(TitleMenuTest.PANEL, 0, 0, 240, 320) > 1000);
        assertTrue("its text stays", TitleMenuTest.pixels(0xffffff, 75, 130, 90, 60) > 20);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals("dropped", 0, TitleMenuTest.pixels(TitleMenuTest.PANEL, 0, 0, 240, 320));
        assertEquals("still the camp", 4, GameCanvas.phase);
    }
}
