/*
 * Builds a unit on the cursor's cell and upgrades it to level 3, checking the price taken at each
 * step. It also checks that food one short of the price is refused with a message and changes
 * nothing. Then it removes the unit, builds again on the freed cell and removes the new unit
 * through the menu's second choice. The ask helper checks that the first FIRE in the menu only
 * sets the confirmation flag.
 */
package main;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.*;

public class BattleUpgradeTest {
    private static final int FIRE = GameDriver.FIRE;
    /**
     * Set once from the cursor, with row taken from gridX and col from gridY; level() and the
     * removal checks read the unit at this cell.
     */
    private static int row, col;

    private static int level() {
        return BattleKit.unitAt(row, col).level;
    }

    /** Opens the menu on the unit and asks to upgrade: the question, nothing spent yet. */
    private static void ask(int food) {
        GameDriver.press(FIRE);
        assertEquals("upgrade/remove menu", 2, BattleKit.scene().battle.state);
        int lvl = level();
        GameDriver.press(FIRE);
        assertTrue("asks once", BattleKit.scene().battle.upgradeConfirm);
        assertEquals(lvl, level());
        assertEquals(food, Hud.food);
    }

    @Test
    public void upgradesToLevelThreeThenRemovesAndRebuilds() {
        GameDriver.toBattle();
        // A delay this long holds off the first wave, so no monster or kill reward changes food
        // while prices are checked.
        Hints.waveDelay = 100000;
        row = Cursor.gridX();
        col = Cursor.gridY();
        GameDriver.press(FIRE);
        GameDriver.press(FIRE);
        assertEquals("first type built", 1, level());
        // A new battle has 100 food, and building takes the type-0 level-0 price.
        int food = 100 - Hud.costs[0][0];
        assertEquals(food, Hud.food);

        ask(food);
        GameDriver.press(FIRE);
        assertEquals("upgraded", 2, level());
        food -= Hud.costs[0][1];
        assertEquals("level 1 price paid", food, Hud.food);
        assertEquals(-1, BattleScreen.menuState);

        // too few resources: said, nothing changes
        Hud.food = food = Hud.costs[0][2] - 1;
        ask(food);
        GameDriver.press(FIRE);
        assertEquals("Tài nguyên không đủ!", GameDriver.message());
        assertEquals(2, level());
        assertEquals(food, Hud.food);

        // Five over the price, so exactly 5 food is left after paying, as checked below.
        Hud.food = food = Hud.costs[0][2] + 5;
        ask(food);
        GameDriver.press(FIRE);
        assertEquals("level 3", 3, level());
        assertEquals("level 2 price paid", 5, Hud.food);

        // at level 3 removal is the only choice; it asks once, refunds 20 and frees the cell
        GameDriver.press(FIRE);
        GameDriver.press(BattleKit.RIGHT);
        assertEquals("one choice left", 0, BattleKit.scene().battle.actionIndex);
        GameDriver.press(FIRE);
        assertTrue("asks once", BattleKit.scene().battle.removeConfirm);
        GameDriver.press(FIRE);
        assertNull("removed", BattleKit.unitAt(row, col));
        // 5 food left after the last upgrade plus the refund of 20 gives 25.
        assertEquals("refund", 25, Hud.food);
        // A freed cell reads 2 in the map grid again.
        assertEquals("cell free", 2, BattleScene.mapGrid[row][col]);

        // a level 1 unit: right chooses removal
        GameDriver.press(FIRE);
        GameDriver.press(FIRE);
        assertEquals("built again on the freed cell", 1, level());
        GameDriver.press(FIRE);
        GameDriver.press(54);
        assertEquals("removal chosen", 1, BattleKit.scene().battle.actionIndex);
        GameDriver.press(FIRE);
        GameDriver.press(FIRE);
        assertNull("removed", BattleKit.unitAt(row, col));
        // Food is back at 25 after building and removing, so this removal returned what rebuilding
        // cost.
        assertEquals(25, Hud.food);
    }
}
