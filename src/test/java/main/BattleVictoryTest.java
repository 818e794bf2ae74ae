/*
 * Wins the first battle without the activated flag and confirms the result. The activation prompt
 * must open, and answering the payment form with its first command must lead back to the game and
 * the camp. Snapshots taken before the win show that no level state or hero stat was written.
 */
package main;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.*;

/** Victory while the game is not activated: the activation prompt, nothing recorded. */
public class BattleVictoryTest {
    @Test
    public void notActivatedOpensThePromptAndRecordsNothing() {
        GameDriver.toBattle();
        assertFalse(ShopCanvas.isStudioLogo);
        // Copies, because the live arrays are what the game would change.
        int[] levels = GameData.cellStates[0].clone();
        int index = BattleKit.scene().hero.heroIndex;
        int[] hero = Hud.heroStats[index].clone();
        BattleKit.winQuickly();
        assertTrue("the kill gave the hero exp", BattleKit.scene().hero.experience > hero[2]);

        GameDriver.press(GameDriver.KEY_5);
        BattleKit.assertShown("activation prompt", Mymid.instance.shop);
        GameDriver.screenKey(GameDriver.LEFT_SOFT);
        // The first command of the payment form, which leaves the flag unset, as checked below.
        GameDriver.billingSoftKey(0);
        assertEquals("game shown again", Mymid.instance.canvas, GameDriver.current());
        assertTrue("camp", GameDriver.waitPhase(4, 20000));
        assertFalse(ShopCanvas.isStudioLogo);
        assertArrayEquals("no level cleared or opened", levels, GameData.cellStates[0]);
        assertEquals("level 0 still open", 0, GameData.cellStates[0][0]);
        // The kill raised the live hero's experience, but the stored row must still equal the copy
        // taken before the battle.
        assertArrayEquals("hero level and exp not recorded", hero, Hud.heroStats[index]);
    }
}
