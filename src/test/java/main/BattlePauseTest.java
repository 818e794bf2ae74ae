/*
 * Starts a battle, then hides and reshows the canvas so that it pauses. While paused, the music
 * must be stopped and only grey pause text may show. One key must bring back the music, the
 * coloured battle picture and phase 3.
 */
package main;

import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class BattlePauseTest {
    /** The middle band of the drawn screen: [grey (text) pixels, coloured pixels]. */
    private static int[] band() {
        int[] px = BattleKit.pixels(0, 150, 240, 30);
        int[] n = new int[2];
        for (int i = 0; i < px.length; i++) {
            int r = (px[i] >> 16) & 255, g = (px[i] >> 8) & 255, b = px[i] & 255;
            // Black pixels add to neither count. Any other pixel goes to the grey count when its
            // three channels match, so 0x808080 adds 1 to n[0] and 0xff0000 adds 1 to n[1].
            n[r == g && g == b ? 0 : 1] += r + g + b == 0 ? 0 : 1;
        }
        return n;
    }

    @Test
    public void hiddenGamePausesAndAnyKeyResumes() {
        GameDriver.toBattle();
        GameCanvas canvas = Mymid.instance.canvas;
        assertEquals("music plays", Player.STARTED, BattleKit.musicState());
        assertTrue("the battle drawn", band()[1] > 1000);

        // The hide must come before the show: the state is read only after both, and it must then
        // be the pause state.
        canvas.hideNotify();
        canvas.showNotify();
        assertEquals("paused", -3, canvas.state);
        int[] pause = band();
        assertTrue("only the pause text", pause[0] > 0 && pause[1] == 0);
        assertTrue("music stopped", BattleKit.musicState() != Player.STARTED);

        GameDriver.press(GameDriver.KEY_5);
        assertEquals("running", -4, canvas.state);
        assertEquals("music again", Player.STARTED, BattleKit.musicState());
        assertTrue("the battle drawn again", band()[1] > 1000);
        assertEquals(3, GameCanvas.phase);
    }
}
