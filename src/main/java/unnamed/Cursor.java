package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The map cursor on 30 px cells. A key starts a move of one cell, which runs smoothly; while the
 * key is held the cursor goes on cell by cell. startMove runs a scripted move that keys cannot
 * interrupt.
 */
public final class Cursor {
    private static int px;
    private static int py;
    private static int targetX;
    private static int targetY;
    private static int dx;
    private static int dy;
    private static boolean scripted;
    public boolean active = true;

    public static void setPosition(int x, int y) {
        px = targetX = x;
        py = targetY = y;
        dx = 0;
        dy = 0;
    }

    public static void startMove(int x, int y) {
        targetX = x;
        targetY = y;
        dx = 0;
        dy = 0;
        scripted = true;
    }

    public static int pixelX() {
        return px;
    }

    public static int pixelY() {
        return py;
    }

    public static int gridX() {
        return py / 30;
    }

    public static int gridY() {
        return px / 30;
    }

    /**
     * Moves take 2/4/6/8 or the arrows; in the tutorial any other key tells the lesson that it
     * was not the key it asked for.
     */
    public final void handleKey(int key) {
        if (!active || scripted) {
            return;
        }
        switch (key) {
            case -1:
            case Canvas.KEY_NUM2:
                dx = 0;
                dy = -30;
                break;
            case -2:
            case Canvas.KEY_NUM8:
                dx = 0;
                dy = 30;
                break;
            case -3:
            case Canvas.KEY_NUM4:
                dx = -30;
                dy = 0;
                break;
            case -4:
            case Canvas.KEY_NUM6:
                dx = 30;
                dy = 0;
                break;
            default:
                if (BattleScene.instance.mode == -1) {
                    BattleScene.instance.wrongKey = true;
                }
                return;
        }
        step();
    }

    public final void handleRelease() {
        dx = 0;
        dy = 0;
    }

    private static void step() {
        if (px != targetX || py != targetY) {
            return;
        }
        int nx = px + dx;
        int ny = py + dy;
        if (nx >= 0 && ny >= 0 && ny < BattleScene.mapGrid.length * 30 && nx < BattleScene.mapGrid[0].length * 30) {
            targetX = nx;
            targetY = ny;
        }
    }

    public final void update() {
        px += toward(targetX - px);
        py += toward(targetY - py);
        if (px == targetX && py == targetY) {
            if (scripted) {
                scripted = false;
                active = true;
            } else if (dx != 0 || dy != 0) {
                step();
            }
        }
    }

    private static int toward(int d) {
        return d > 6 ? 6 : (d < -6 ? -6 : d);
    }

    public final void render(Graphics g, int x, int y) {
        g.setColor(GameUi.index % 10 < 5 ? 0xffff00 : 0xffffff);
        g.drawRect(x + px, y + py, 29, 29);
        g.drawRect(x + px + 1, y + py + 1, 27, 27);
    }

    public final void release() {
        dx = 0;
        dy = 0;
        scripted = false;
    }
}
