/*
 * Parses a text map into a grid of cell codes and keeps the static view origin x, y over it. It
 * draws the map with the monsters, bosses and chests on top. loadMap fills the grid and the spawn
 * and castle cells and resets the view. update or scrollTo then move the view and clamp it to the
 * map, and render draws the rows from top to bottom.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The battle map and the view over it. Map files hold one line a row: '.' ground, '#' path,
 * '+' buildable, 'S' the spawn (a path cell) and 'C' the castle at the path's end.
 */
public final class Camera {
    /**
     * The view origin is in map pixels and is static, so every instance shares it.
     */
    public static int x;
    public static int y;

    public short[][] grid;
    public int spawnRow;
    public int spawnCol;
    public int castleRow;
    public int castleCol;
    private Image[] tiles;
    private byte state;

    public final void loadMap(int id) {
        Vector rows = new Vector();
        try {
            rows = AnimatedSprite.readLines("/map/m_" + id + ".txt");
        } catch (Exception e) {
            System.out.println("map " + id + " not read");
        }
        // If the file could not be read, rows is empty and the grid has no rows.
        grid = new short[rows.size()][];
        for (int r = 0; r < grid.length; r++) {
            String line = (String) rows.elementAt(r);
            grid[r] = new short[line.length()];
            for (int c = 0; c < grid[r].length; c++) {
                switch (line.charAt(c)) {
                    // Falls through, so the spawn cell is also stored as path code 1. Unmatched
                    // characters, such as '.', stay 0.
                    case 'S':
                        spawnRow = r;
                        spawnCol = c;
                    case '#':
                        grid[r][c] = 1;
                        break;
                    case '+':
                        grid[r][c] = 2;
                        break;
                    case 'C':
                        castleRow = r;
                        castleCol = c;
                        grid[r][c] = 3;
                        break;
                }
            }
        }
        // Tiles load once and are kept across later maps until release.
        if (tiles == null) {
            tiles = new Image[4];
            for (int i = 0; i < tiles.length; i++) {
                tiles[i] = ImageLoader.load("/map/tile_" + i + ".png");
            }
        }
        x = 0;
        y = 0;
    }

    public final void scrollTo(int px, int py) {
        x = px;
        y = py;
        clamp();
    }

    /**
     * 2 leaves the view to a script, 5 follows the cursor.
     */
    public final void setState(byte s) {
        state = s;
    }

    public final void update() {
        if (state == 5) {
            // The target puts the cursor cell's centre (+15) at the middle of the 240 by 320 view.
            // The view then moves at most 10 px a tick toward it.
            int tx = Cursor.pixelX() + 15 - 120;
            int ty = Cursor.pixelY() + 15 - 160;
            x += limit(tx - x);
            y += limit(ty - y);
        }
        clamp();
    }

    private static int limit(int d) {
        return d > 10 ? 10 : (d < -10 ? -10 : d);
    }

    private void clamp() {
        // A map 10 cells wide gives maxX = 300 - 240 = 60. A map narrower than 240 px gives a
        // negative bound, and the zero checks after it win, leaving 0.
        int maxX = grid[0].length * 30 - 240;
        int maxY = grid.length * 30 - 320;
        if (x > maxX) {
            x = maxX;
        }
        if (y > maxY) {
            y = maxY;
        }
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
    }

    /**
     * Cells row by row with the monsters and units of each row, then bosses and chests.
     */
    public final void render(Graphics g, int ox, int oy) {
        int left = ox - x;
        int top = oy - y;
        for (int r = 0; r < grid.length; r++) {
            for (int c = 0; c < grid[r].length; c++) {
                // Code 10 draws with the buildable tile 2.
                int v = grid[r][c];
                g.drawImage(tiles[v == 10 ? 2 : v], left + c * 30, top + r * 30, Graphics.TOP | Graphics.LEFT);
            }
            // Each row's monsters are drawn right after its tiles, so later rows draw over earlier
            // ones.
            MonsterManager.drawMonsters(g, r, left, top);
        }
        MonsterManager.drawBosses(g, left, top);
        ChestSpawner.drawChests(g, left, top);
    }

    public final void release() {
        tiles = null;
        grid = null;
    }
}
