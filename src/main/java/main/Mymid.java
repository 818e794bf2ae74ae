/*
 * Entry point of the MIDlet: the constructor publishes the static instance and builds the game and
 * shop canvases, and startApp shows the game canvas through switchScreen, which swaps the display
 * between the two.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.ShopCanvas;

public class Mymid extends MIDlet{

    private Display display;

    public GameCanvas canvas;
    public static Mymid instance;
    public ShopCanvas shop;

    public Mymid() {
        // Set before the canvases are built; GameCanvas uses Mymid.instance to close the app.
        instance = this;
        canvas = new GameCanvas();
        shop = new ShopCanvas();

        ShopCanvas.loadActivation();
    }

    protected void destroyApp(boolean unconditional){
    }

    protected void pauseApp() {
    }

    protected void startApp() {
        switchScreen((byte)0);
    }

    /**
     * Screen 0 shows the game and forces it out of any pause and clears purchaseDone; screen 1
     * shows the shop; other values change nothing.
     */
    public final void switchScreen(byte screen) {
        if (display == null) {
            display = Display.getDisplay(this);
        }

        switch (screen) {
            case 0:
                display.setCurrent(canvas);
                System.out.println("设置游戏状态");

                //设置游戏状态
                canvas.state = GameCanvas.S_GAME_RUNNING;

                ShopCanvas.purchaseDone = false;
                break;

            case 1:
                display.setCurrent(shop);
                break;
        }
    }
}
