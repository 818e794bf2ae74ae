/*
 * Checks that starting with the fire key reaches the title, through GameDriver.startToTitle.
 */
package main;

import org.junit.Test;

public class StartFireTest {
    @Test
    public void fireGoesThroughLoadingToTitle() {
        GameDriver.startToTitle(GameDriver.FIRE);
    }
}
