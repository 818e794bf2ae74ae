/*
 * Starts to the title with the right soft key, then expects MusicPlayer.volume to be 0, so the
 * game begins with music off.
 */
package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.MusicPlayer;

public class StartRightSoftKeyTest {
    @Test
    public void rightSoftKeyStartsWithMusicOff() {
        GameDriver.startToTitle(GameDriver.RIGHT_SOFT);
        assertEquals("music volume", 0, MusicPlayer.volume);
    }
}
