package main;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.*;

public class BattleBuildTest {
    private static final int FIRE = GameDriver.FIRE;

    private static void assertMenu(String what, boolean open) {
        assertEquals(what, open ? 1 : -1, BattleScreen.menuState);
        assertEquals(what + ": cursor frozen while open", !open, BattleScene.cursorActive);
    }

    @Test
    public void buildMenuChoosesTypeChecksLockAndResourcesAndBuilds() {
        GameDriver.toBattle();
        Hints.waveDelay = 100000;
        int row = Cursor.gridX(), col = Cursor.gridY();

        // fire on a path cell: no menu
        int[] path = BattleKit.near(1, row, col);
        BattleKit.moveTo(path[0], path[1]);
        GameDriver.press(FIRE);
        assertMenu("path cell", false);

        // fire on a buildable cell opens the build menu; the right soft key closes it
        BattleKit.moveTo(row, col);
        GameDriver.press(FIRE);
        assertMenu("build menu", true);
        assertEquals("build, not upgrade", 1, BattleKit.scene().battle.state);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertMenu("closed by the right soft key", false);
        assertEquals("still the battle", 1, BattleKit.scene().mode);

        // left from the first type wraps to the fifth, locked on level 0: said, menu stays
        GameDriver.press(FIRE);
        GameDriver.press(BattleKit.LEFT);
        Hud.toastActive = false;
        GameDriver.press(FIRE);
        assertTrue(Hud.toastActive);
        assertEquals("Binh chủng chưa mở!", GameDriver.message());
        assertMenu("locked type keeps the menu", true);
        assertEquals(0, MonsterManager.squads.size());

        // right wraps back to the first type, then the second; too few resources: said, closed
        GameDriver.press(BattleKit.RIGHT);
        GameDriver.press(BattleKit.RIGHT);
        Hud.food = Hud.costs[1][0] - 1;
        GameDriver.press(FIRE);
        assertEquals("Tài nguyên không đủ!", GameDriver.message());
        assertMenu("too few resources closes the menu", false);
        assertEquals(0, MonsterManager.squads.size());
        assertEquals(2, BattleScene.mapGrid[row][col]);

        // built: the chosen type on the cell, its price paid, the build effect plays
        Hud.food = 100;
        GameDriver.press(FIRE);
        GameDriver.press(54);
        GameDriver.key(FIRE);
        assertTrue("build effect", (Boolean) GameDriver.get(BattleKit.scene().battle, "showBuildEffect"));
        GameDriver.sleep(200);
        Squad unit = BattleKit.unitAt(row, col);
        assertNotNull("unit built", unit);
        assertEquals("the second type", 1, unit.unitType);
        assertEquals(1, unit.level);
        assertEquals("cell holds a unit", 10, BattleScene.mapGrid[row][col]);
        assertEquals("price paid", 100 - Hud.costs[1][0], Hud.food);
        assertMenu("menu closed after the build", false);
        assertTrue("effect plays out", GameDriver.waitUntil(() -> !(Boolean) GameDriver.get(BattleKit.scene().battle,
                "showBuildEffect"), 3000));
    }
}
