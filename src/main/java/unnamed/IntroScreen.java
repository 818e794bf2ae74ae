package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The world layer above the map: the hero and the flashes of attacks.
 */
public final class IntroScreen {
    private static int[] colours = { 0xffffff, 0xc0c0ff, 0xffe060, 0xff60ff, 0x60ff60, 0xff4020 };
    // x, y, kind and ticks left of each flash
    private static int[][] hits = new int[16][4];

    static void hit(int x, int y, int kind) {
        for (int i = 0; i < hits.length; i++) {
            if (hits[i][3] <= 0) {
                hits[i][0] = x;
                hits[i][1] = y;
                hits[i][2] = kind;
                hits[i][3] = 6;
                return;
            }
        }
    }

    /**
     * Flashes drift up a little while they last.
     */
    public final void update() {
        for (int i = 0; i < hits.length; i++) {
            hits[i][1]--;
        }
    }

    public final void render(Graphics g, int x, int y) {
        BattleScene.instance.hero.paint(g, x, y);
        for (int i = 0; i < hits.length; i++) {
            if (hits[i][3] > 0) {
                int r = 12 - hits[i][3];
                g.setColor(colours[hits[i][2]]);
                g.drawArc(x + hits[i][0] - r, y + hits[i][1] - r, r * 2, r * 2, 0, 360);
                hits[i][3]--;
            }
        }
    }
}
