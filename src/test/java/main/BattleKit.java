package main;

import static org.junit.Assert.*;


import javax.microedition.lcdui.*;
import javax.microedition.media.Player;


import unnamed.*;

/** Shared steps of the battle tests, on level index 0. */
final class BattleKit {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    static BattleScene scene() {
        return BattleScene.instance;
    }

    /** A key, then the time the cursor needs to come to rest on a cell. */
    static void step(int key) {
        int x = Cursor.pixelX(), y = Cursor.pixelY();
        GameDriver.key(key);
        GameDriver.waitUntil(() -> Cursor.pixelX() != x || Cursor.pixelY() != y, 300);
        GameDriver.waitUntil(() -> Cursor.pixelX() % 30 == 0 && Cursor.pixelY() % 30 == 0, 2000);
    }

    static void moveTo(int row, int col) {
        for (int i = 0; i < 40 && (Cursor.gridX() != row || Cursor.gridY() != col); i++) {
            step(Cursor.gridX() < row ? DOWN : Cursor.gridX() > row ? UP : Cursor.gridY() < col ? RIGHT : LEFT);
        }
        assertEquals("cursor row", row, Cursor.gridX());
        assertEquals("cursor column", col, Cursor.gridY());
    }

    /** The first cell of the given map value within distance 1, else 2, ... of (row, col). */
    static int[] near(int value, int row, int col) {
        short[][] g = BattleScene.mapGrid;
        for (int d = 1; d < 40; d++) {
            for (int r = Math.max(0, row - d); r <= Math.min(g.length - 1, row + d); r++) {
                for (int c = Math.max(0, col - d); c <= Math.min(g[r].length - 1, col + d); c++) {
                    if (g[r][c] == value) {
                        return new int[] { r, c };
                    }
                }
            }
        }
        throw new IllegalStateException("no cell " + value);
    }

    /** A buildable cell beside the spawn: a unit there hits monsters as they come out. */
    static int[] besideSpawn() {
        return near(2, scene().camera.spawnRow, scene().camera.spawnCol);
    }

    /** The level's waves replaced by short ones; the first starts after delay ticks. */
    static void waves(int delay, int[][] waves) {
        GameData.levelWaves = waves;
        BattleScreen.waveCount = waves.length;
        Hints.waveDelay = delay;
    }

    static void place(int type, int level, int[] cell) {
        MonsterManager.spawnSquad(type, level, cell[1] * 30, cell[0] * 30, 1);
        BattleScene.mapGrid[cell[0]][cell[1]] = 10;
    }

    static Squad unitAt(int row, int col) {
        Squad found = null;
        for (int i = 0; i < MonsterManager.squads.size(); i++) {
            Squad s = (Squad) MonsterManager.squads.elementAt(i);
            found = s.gridX == row && s.gridY == col ? s : found;
        }
        return found;
    }

    static void assertShown(String what, Displayable d) {
        assertTrue(what, GameDriver.waitUntil(() -> GameDriver.current() == d, 5000));
    }

    /** Pixels of an area of the game canvas, drawn into an image. */
    static int[] pixels(int x, int y, int w, int h) {
        Image img = Image.createImage(240, 320);
        Mymid.instance.canvas.paint(img.getGraphics());
        int[] px = new int[w * h];
        img.getRGB(px, 0, w, x, y, w, h);
        return px;
    }

    static int musicState() {
        Player p = (Player) GameDriver.get(MusicPlayer.instance, "player");
        return p == null ? -1 : p.getState();
    }

    /** Victory or defeat shown and its slide finished. */
    static void waitOver(boolean victory) {
        assertTrue(victory ? "victory" : "defeat", GameDriver.waitUntil(
                () -> victory ? BattleScreen.victoryActive : BattleScreen.gameOverActive, 30000));
        assertTrue("the end screen slid in", GameDriver.waitUntil(() -> BattleScreen.overAnimationDone, 5000));
    }

    /** The level's only wave: one monster, killed at the spawn by a unit put beside it. */
    static void winQuickly() {
        place(0, 3, besideSpawn());
        waves(0, new int[][] { { 0 } });
        waitOver(true);
    }
}
