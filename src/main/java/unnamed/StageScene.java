/*
 * Shows story scene n as text pages in the shared Dialogs.box over a background image. enter picks
 * the scene's text and sizes the box, update advances a tick counter used only for blinking, and
 * draw paints the background, the panel, the key bar and the page. Each press of the fire keys
 * turns a page. Once the box runs past its last page, the scene starts loading its next screen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Story scene n (phase 1): its lines page by page in Dialogs.box; fire turns the page and after
 * the last page scenes 0 and 9 go to the camp, scene k (1-8) to the battle of level 3(k-1).
 */
public final class StageScene {

    /**
     * There is one entry per scene, indexed by n, so enter accepts only 0 to 9; a larger n throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] LINES = {
        "Thi\u00ean h\u1ea1 \u0111\u1ea1i lo\u1ea1n, gi\u1eb7c gi\u00e3 n\u1ed5i l\u00ean kh\u1eafp n\u01a1i.@Ch\u1ee7 c\u00f4ng h\u00e3y chi\u00eau m\u1ed9 anh h\u00f9ng, x\u00e2y d\u1ef1ng qu\u00e2n \u0111\u1ed9i v\u00e0 b\u1ea3o v\u1ec7 th\u00e0nh tr\u00ec!",
        "Qu\u00e2n gi\u1eb7c \u0111\u00e3 k\u00e9o \u0111\u1ebfn bi\u00ean \u1ea3i.@H\u00e3y b\u1ed1 tr\u00ed binh l\u00ednh d\u1ecdc \u0111\u01b0\u1eddng, \u0111\u1eebng \u0111\u1ec3 ch\u00fang \u0111\u1ebfn g\u1ea7n th\u00e0nh!",
        "Bi\u00ean \u1ea3i \u0111\u00e3 y\u00ean, nh\u01b0ng gi\u1eb7c tr\u00e0n v\u00e0o \u0111\u1ed3ng b\u1eb1ng.@L\u00e0ng m\u1ea1c b\u1ecb \u0111\u1ed1t ph\u00e1, d\u00e2n ch\u00fang \u0111ang ch\u1edd ch\u1ee7 c\u00f4ng c\u1ee9u gi\u00fap.",
        "R\u1eebng s\u00e2u \u0111\u1ea7y mai ph\u1ee5c.@Qu\u00e2n gi\u1eb7c \u1ea9n m\u00ecnh sau t\u1eebng g\u1ed1c c\u00e2y.@H\u00e3y c\u1ea9n th\u1eadn t\u1eebng b\u01b0\u1edbc.",
        "Gi\u1eb7c chi\u1ebfm gi\u1eef b\u1ebfn s\u00f4ng, ch\u1eb7n \u0111\u01b0\u1eddng ti\u1ebfp t\u1ebf.@Kh\u00f4ng c\u00f3 l\u01b0\u01a1ng th\u1ea3o, qu\u00e2n ta kh\u00f3 tr\u1ee5 l\u00e2u.@Ph\u1ea3i \u0111\u00e1nh b\u1eadt ch\u00fang kh\u1ecfi b\u1ebfn thuy\u1ec1n.",
        "Th\u1ee7 l\u0129nh gi\u1eb7c t\u1eadp h\u1ee3p binh m\u00e3 tr\u00ean n\u00fai cao.@\u0110\u01b0\u1eddng l\u00ean n\u00fai hi\u1ec3m tr\u1edf, h\u00e3y gi\u1eef v\u1eefng tr\u1eadn tuy\u1ebfn.",
        "Tin b\u00e1o: kinh th\u00e0nh \u0111ang b\u1ecb v\u00e2y h\u00e3m!@Qu\u00e2n gi\u1eb7c \u0111\u00f4ng nh\u01b0 ki\u1ebfn, th\u1ebf tr\u1eadn nguy c\u1ea5p.@Ch\u1ee7 c\u00f4ng h\u00e3y mau ti\u1ebfn qu\u00e2n gi\u1ea3i v\u00e2y.",
        "Kinh th\u00e0nh \u0111\u00e3 \u0111\u01b0\u1ee3c gi\u1ea3i v\u00e2y.@T\u00e0n qu\u00e2n gi\u1eb7c r\u00fat v\u1ec1 s\u00e0o huy\u1ec7t.@H\u00e3y truy k\u00edch, kh\u00f4ng \u0111\u1ec3 ch\u00fang k\u1ecbp h\u1ed3i s\u1ee9c.",
        "Tr\u1eadn chi\u1ebfn cu\u1ed1i c\u00f9ng \u0111\u00e3 \u0111\u1ebfn.@To\u00e0n qu\u00e2n \u0111\u00e3 s\u1eb5n s\u00e0ng, ch\u1ec9 ch\u1edd l\u1ec7nh ch\u1ee7 c\u00f4ng.@\u0110\u00e1nh b\u1ea1i th\u1ee7 l\u0129nh gi\u1eb7c, thi\u00ean h\u1ea1 s\u1ebd th\u00e1i b\u00ecnh!",
        "Th\u1ee7 l\u0129nh gi\u1eb7c \u0111\u00e3 b\u1ea1i tr\u1eadn, thi\u00ean h\u1ea1 tr\u1edf l\u1ea1i th\u00e1i b\u00ecnh.@C\u00f4ng lao c\u1ee7a ch\u1ee7 c\u00f4ng s\u1ebd \u0111\u01b0\u1ee3c mu\u00f4n \u0111\u1eddi ghi nh\u1edb!"
    };

    /**
     * The scene number, kept to choose the destination once the last page is passed.
     */
    private int scene;
    private int ticks;
    private Image background;

    public final void enter(int n) {
        scene = n;
        ticks = 0;
        // The image is loaded on the first entry and kept for later scenes. If loading fails it
        // stays null and is tried again on the next enter.
        if (background == null) {
            background = ImageLoader.load("/story/bg.png");
        }
        // two lines a page
        Dialogs.box.show(GameUi.smallFont, LINES[n], 10, 232, 220, 2 * (GameUi.fontHeight + 2));
    }

    /**
     * Ticks only drive the blink of the "more" marker in draw.
     */
    public final void update() {
        ticks++;
    }

    public final void draw(Graphics g) {
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        Hud.drawPanel(g, 0, 220, 240, 100);
        Dialogs.box.drawAt(g, 10, 232);
        // The key bar sits at the bottom-left of a 320-pixel-high screen, and the OK button is
        // drawn on it.
        g.drawImage(Hud.buttonImages[2], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(Hud.buttonImages[0], 7, 315, Graphics.BOTTOM | Graphics.LEFT);
        // blinking "more" marker while pages remain
        if (Dialogs.box.index < Dialogs.box.count - 1 && (ticks & 8) == 0) {
            // With (ticks & 8) == 0 the marker shows for ticks 0 to 7 and hides for ticks 8 to 15,
            // so it repeats every 16 ticks.
            g.drawImage(Hud.labelIcons[3], 228, 306, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    /**
     * Only the keypad 5 and the raw codes -5 and -6 act; any other key is ignored.
     */
    public final void onKeyPressed(int key) {
        switch (key) {
            case Canvas.KEY_NUM5:
            case -5:
            case -6:
                Dialogs.box.advance();
                // The box has been advanced past its last page, count - 1, so the story is over.
                if (Dialogs.box.index > Dialogs.box.count - 1) {
                    if (scene == 0 || scene == 9) {
                        LoadingScreen.startLoad(4, 0);
                    } else {
                        // For example, scene 1 loads level 0 and scene 4 loads level (4 - 1) * 3 =
                        // 9.
                        LoadingScreen.startLoad(3, (scene - 1) * 3);
                    }
                }
                break;
        }
    }
}
