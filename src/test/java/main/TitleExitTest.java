package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit: its image shows, the right soft key returns, fire ends the MIDlet. */
public class TitleExitTest {
    @Test
    public void exitImageThenBackThenFireEndsTheMidlet() throws Exception {
        TitleMenuTest.title();
        TitleMenuTest.open(5);
        int c = TitleMenuTest.colour("/menu/exit_0.png");
        assertTrue("exit image", TitleMenuTest.pixels(c, 30, 140, 180, 40) > 7000);
        GameDriver.key(GameDriver.RIGHT_SOFT);
        assertEquals("back to the menu", -1, TitleMenuTest.my("state"));
        assertNotNull("still running", MIDletBridge.getMIDletContext(Mymid.instance));
        TitleMenuTest.open(5);
        GameDriver.key(GameDriver.FIRE);
        // MicroEmulator drops the MIDlet's context once it is destroyed (and starts its launcher)
        assertTrue("MIDlet destroyed", GameDriver.waitUntil(() -> MIDletBridge.getMIDletContext(Mymid.instance) == null, 5000));
    }
}
