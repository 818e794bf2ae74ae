/*
 * Checks that starting with the left soft key reaches the title, through GameDriver.startToTitle.
 */
package main;

import org.junit.Test;

public class StartLeftSoftKeyTest {
    @Test
    public void leftSoftKeyGoesThroughLoadingToTitle() {
        GameDriver.startToTitle(GameDriver.LEFT_SOFT);
    }
}
