/*
 * Checks that starting with key 5 reaches the title, through GameDriver.startToTitle.
 */
package main;

import org.junit.Test;

public class StartKey5Test {
    @Test
    public void key5GoesThroughLoadingToTitle() {
        GameDriver.startToTitle(GameDriver.KEY_5);
    }
}
