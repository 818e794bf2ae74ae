/*
 * Wins the first battle with the activated flag set, then confirms the result screen. It checks
 * that the game returns to the camp, that level 0 is marked cleared, level 1 open and level 2
 * still locked, and that the hero's level and experience reached the saved hero table.
 */
package main;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.*;

/** Victory with the game activated (only test code may make it so): progress recorded. */
public class BattleVictoryActivatedTest {
    @Test
    public void activatedClearsTheLevelOpensTheNextAndKeepsTheHero() {
        GameDriver.toBattle();
        // Setting this static is what counts as activated here.
        ShopCanvas.isStudioLogo = true;
        Effects hero = BattleKit.scene().hero;
        BattleKit.winQuickly();
        // Read after the win, so any level gained from the kill is included in what must be kept.
        int level = hero.level, exp = hero.experience;
        assertTrue("the kill gave the hero exp", exp > 0);

        GameDriver.press(GameDriver.KEY_5);
        assertTrue("camp", GameDriver.waitPhase(4, 20000));
        assertEquals("game shown", Mymid.instance.canvas, GameDriver.current());
        // In cellStates, 1 is cleared, 0 is open and -1 is locked.
        assertEquals("level 0 cleared", 1, GameData.cellStates[0][0]);
        assertEquals("level 1 opened", 0, GameData.cellStates[0][1]);
        assertEquals("level 2 still locked", -1, GameData.cellStates[0][2]);
        assertEquals("hero level kept", level, Hud.heroStats[hero.heroIndex][1]);
        assertEquals("hero exp kept", exp, Hud.heroStats[hero.heroIndex][2]);
    }
}
