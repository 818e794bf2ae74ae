package main;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.*;

public class BattleCursorTest {
    private static void assertCell(String what, int row, int col) {
        assertEquals(what + ": x", col * 30, Cursor.pixelX());
        assertEquals(what + ": y", row * 30, Cursor.pixelY());
    }

    /** The view settles where the cursor's cell is centred, held inside the map. */
    private static void assertView(int x) {
        int maxY = BattleScene.mapGrid.length * 30 - 320;
        int y = Math.max(0, Math.min(maxY, Cursor.pixelY() + 15 - 160));
        assertTrue("view at " + x + "," + y + ", is " + Camera.x + "," + Camera.y,
                GameDriver.waitUntil(() -> Camera.x == x && Camera.y == y, 2000));
    }

    @Test
    public void movesCellByCellSmoothlyAndTheViewStopsAtTheEdges() {
        GameDriver.toBattle();
        int row = Cursor.gridX(), col = Cursor.gridY();
        int lastRow = BattleScene.mapGrid.length - 1, lastCol = BattleScene.mapGrid[0].length - 1;
        int maxView = (lastCol + 1) * 30 - 240;

        // one press, one cell, in steps smaller than a cell
        GameDriver.key(52);
        assertTrue("smooth move", GameDriver.waitUntil(
                () -> Cursor.pixelX() < (col * 30) && Cursor.pixelX() > (col - 1) * 30, 500));
        GameDriver.sleep(300);
        assertCell("4 left", row, col - 1);
        BattleKit.step(54);
        assertCell("6 right", row, col);
        BattleKit.step(50);
        assertCell("2 up", row - 1, col);
        BattleKit.step(56);
        assertCell("8 down", row, col);

        // the view follows the cursor
        BattleKit.moveTo(row, 6);
        assertView(6 * 30 + 15 - 120);

        // right edge: the cursor stays on the last column, the view at the map's edge
        BattleKit.moveTo(row, lastCol);
        BattleKit.step(54);
        assertCell("at the right edge", row, lastCol);
        assertView(maxView);

        // left edge
        BattleKit.moveTo(row, 0);
        BattleKit.step(52);
        assertCell("at the left edge", row, 0);
        assertView(0);

        // top and bottom edges
        BattleKit.moveTo(0, 0);
        BattleKit.step(50);
        assertCell("at the top edge", 0, 0);
        BattleKit.moveTo(lastRow, 0);
        BattleKit.step(56);
        assertCell("at the bottom edge", lastRow, 0);
        assertView(0);
    }
}
