/*
 * Runs the game's single canvas: a background thread ticks roughly every 30 ms, requests a repaint
 * and advances whichever screen the static phase selects, while key events and paint are routed by
 * the same phase value. A second field, state, overlays a pause screen that hideNotify turns on
 * and the next key press turns off. Each screen object is created lazily by a start method, reused
 * on later starts, and dropped by the matching end method. The startup phase shows a timed logo
 * sequence and then waits for a key before moving to loading.
 */
package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BattleScene;
import unnamed.BattleScreen;
import unnamed.GameUi;
import unnamed.Hud;
import unnamed.ImageLoader;
import unnamed.LoadingScreen;
import unnamed.MainMenu;
import unnamed.MenuScreen;
import unnamed.MusicPlayer;
import unnamed.Progress;
import unnamed.Shaker;
import unnamed.StageScene;
import unnamed.TextUtil;

public final class GameCanvas extends Canvas implements Runnable{

    /**
     * Kept apart from phase: S_GAME_RUNNING or S_PAUSE, and while paused paint draws only the
     * resume prompt and keys only leave the pause.
     */
    public int state = S_GAME_RUNNING;

    /**
     * Written by the UI callbacks and read by the game thread, so it is volatile; while true the
     * run loop blocks instead of ticking.
     */
    private volatile boolean paused = false;

    /**
     * Static and public, so screen code elsewhere can switch screens by assigning it; it starts at
     * STATE_STARTUP (-2), the logo sequence.
     */
    public static int phase = -2;

    private StageScene storyScene;
    private MenuScreen titleMenu;
    private BattleScene levelScene;

    private LoadingScreen loading;
    private MainMenu camp;

    public Progress sound;

    private Image[] logos;

    /**
     * Advanced only in the startup phase, once per tick; paint switches logos at 50 and 100, and
     * keys are accepted from 100 on.
     */
    private int frameCounter;

    private String versionText = "您好，该版本为体验版，所有版权归示例工作室所有，该版本仅对合作伙伴演示之用，不得用作各种渠道的申报评审，不得转发第三方！";

    /**
     * Wrapped once at construction to fit 220 px in the small font, with ' ' passed as the break
     * character; the disclaimer paint draws these lines.
     */
    private String[] versionLines = TextUtil.wrapText(GameUi.smallFont, versionText, ' ', 220);

    /**
     * Logos are loaded before the thread starts because the first ticks paint the startup phase,
     * which reads logos[0..4].
     */
    public GameCanvas() {
        loadLogos();
        this.startIntro();
        Hud.load();
        sound = new Progress();
        this.setFullScreenMode(true);
        new Thread(this).start();
    }

    private void loadLogos() {
        // Five images, logo0.png to logo4.png, matching the indexes 0 to 4 that the startup paint
        // uses.
        logos = new  Image[5];
        for (int i = 0; i < logos.length; i++) {
            logos[i] = ImageLoader.load("/logo/logo" + i + ".png");
        }
    }

    public final void startCamp() {
        // Each start method keeps one instance and reuses it after the first call; the end methods
        // null it so the next start builds a fresh one.
        if (camp == null) {
            camp = new MainMenu();
        }
        camp.reset();
    }

    public final void startIntro() {
        if (loading == null) {
            loading = new LoadingScreen();
        }
        LoadingScreen.setLoadMode();
    }

    public final void stopIntro() {
        LoadingScreen.logMarker();
    }

    public final void startScene(int index) {
        if (storyScene == null) {
            storyScene = new StageScene();
        }
        storyScene.enter(index);
    }

    public final void startMenu() {
        if (titleMenu == null) {
            titleMenu = new MenuScreen();
        }

        //恢复进度
        Progress.reset();
        Progress.load();

        Progress.start();

        titleMenu.loadImages();
    }

    public final void startLevel(int level) {
        if (levelScene == null) {
            levelScene = new BattleScene();
        }
        levelScene.enter(level);
        System.out.println("a=================" + level);
        // The battle HUD is loaded after the scene enters the level; endLevel unloads it before
        // releasing the scene.
        Hud.loadBattle();
    }

    public final void clearScene() {
        storyScene = null;
    }

    public final void endMenu() {
        // Needs a prior startMenu, since titleMenu is dereferenced without a null check; endLevel
        // and endCamp have the same precondition.
        titleMenu.unloadImages();
        titleMenu = null;
    }

    public final void endLevel() {
        Hud.unloadBattle();
        levelScene.release();
        levelScene = null;
    }

    public final void endCamp() {
        camp.unload();
        camp = null;
    }

    /**
     * Stops the music.
     */
    public final void stop() {
        MusicPlayer.instance.release();
    }

    protected final void showNotify() {
        super.showNotify();
        // The flag is cleared and the waiting thread notified under the lock run waits on; state
        // is left at S_PAUSE so the player still has to press a key.
        synchronized (this) {
            this.notify();
            paused = false;
        }
    }

    protected final void hideNotify() {
        super.hideNotify();
        paused = true;
        // Besides stopping the tick loop, this puts up the pause overlay and pauses the music,
        // which the resuming key press restarts.
        state = S_PAUSE;

        MusicPlayer.instance.pause();
    }

    protected final void keyPressed(int keyCode) {
        switch (state) {

            case S_GAME_RUNNING:

                switch (phase) {
                    case GameCanvas.STATE_DISCLAIMER:
                    {
                        switch (keyCode) {
                            // Key 5 and codes -5 and -6 accept the disclaimer; -7 closes the
                            // MIDlet through Mymid.instance, and every other key is ignored.
                            case KEY_NUM5:
                            case -5:
                            case -6:
                                phase = STATE_STARTUP;
                                return;
                            case -7:
                                Mymid.instance.notifyDestroyed();
                                break;
                        }
                        return;
                    }

                    case GameCanvas.STATE_STARTUP:
                        // Keys do nothing until the full logo screen has appeared, i.e. after 100
                        // ticks of at least 30 ms each, so at least 3 seconds.
                        if (frameCounter >= 100) {
                            switch (keyCode) {
                                case KEY_NUM5:
                                case -5:
                                case -6:
                                    phase = STATE_LOADING;
                                    // Dropping the logo images is possible because paint reads
                                    // them only in the startup phase, which is never re-entered
                                    // here.
                                    logos = null;
                                    return;
                                case -7:
                                    // right soft key starts the game with the music off
                                    MusicPlayer.volume = 0;
                                    phase = STATE_LOADING;
                                    logos = null;
                                    break;
                            }
                        }
                        return;

                    case GameCanvas.STATE_LOADING:
                        return;

                    case GameCanvas.STATE_STAGE:
                        storyScene.onKeyPressed(keyCode);
                        return;

                    case GameCanvas.STATE_MENU:
                        titleMenu.handleKey(keyCode);
                        return;

                    case GameCanvas.STATE_BATTLE:
                        levelScene.handleKey(keyCode);
                        return;

                    case GameCanvas.STATE_MAIN_MENU:
                        camp.onKeyPressed(keyCode);
                        return;
                }
                break;

            case S_PAUSE:
                // Any key ends the pause, and that key is consumed rather than passed to the
                // current screen.
                state = S_GAME_RUNNING;
                MusicPlayer.instance.resume();
                break;
        }
    }

    protected final void keyReleased(int keyCode) {
        // Unlike keyPressed, releases are routed by phase alone, even during the pause overlay;
        // only the menu and battle screens receive them.
        switch (phase) {
            case GameCanvas.STATE_STARTUP:
                return;

            case GameCanvas.STATE_LOADING:
                return;

            case GameCanvas.STATE_STAGE:
                return;

            case GameCanvas.STATE_MENU:
                titleMenu.handleKeyReleased();
                return;

            case GameCanvas.STATE_BATTLE:
                levelScene.handleKeyRelease(keyCode);
                break;
        }
    }

    protected final void paint(Graphics g) {
        try {
            g.setColor(0);
            // The whole screen is cleared to black every frame, so each phase draws onto an empty
            // background.
            g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            if (state == S_PAUSE) {
                g.setColor(0xffffff);
                g.drawString("按任意键继续", SCREEN_WIDTH >> 1, SCREEN_HEIGHT/2, Graphics.TOP | Graphics.HCENTER);
            } else {
                switch (phase) {
                    case GameCanvas.STATE_DISCLAIMER:
                    {
                        g.setColor(0);
                        // Literal 240 and 320 here equal SCREEN_WIDTH and SCREEN_HEIGHT, and the
                        // soft-key labels sit on baseline 319 at the left and right edges.
                        g.fillRect(0, 0, 240, 320);
                        g.setColor(0xff0000);
                        g.setFont(GameUi.smallFont);
                        g.drawString("声    明", 240 / 2, 40, Graphics.TOP | Graphics.HCENTER);
                        g.setColor(0xffffff);
                        g.setFont(GameUi.smallFont);
                        for (int i = 0; i < versionLines.length; i++) {
                            // Lines start at y 80 and are fontHeight + 2 apart; with a 12 px font
                            // the third line (i = 2) is drawn at 80 + 2 * 14 = 108.
                            g.drawString(versionLines[i], 10, 80 + i * (GameUi.fontHeight + 2),
                                    Graphics.TOP | Graphics.LEFT);
                        }
                        g.drawString("同意", 1, 319, Graphics.BASELINE | Graphics.LEFT);
                        g.drawString("不同意", 239, 319, Graphics.BASELINE | Graphics.RIGHT);
                    }
                    break;

                    case GameCanvas.STATE_STARTUP: {
                        g.setFont(GameUi.smallFont);
                        // Ticks 0 to 49 show logo 4 on white, ticks 50 to 99 show logo 1 on black,
                        // then logo 0 stays centred with logos 2 and 3 in the bottom corners.
                        if (frameCounter < 50) {
                            g.setColor(0xffffff);
                            g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                            g.drawImage(logos[4], SCREEN_WIDTH >> 1, SCREEN_HEIGHT >> 1, Graphics.VCENTER | Graphics.HCENTER);
                        } else if (frameCounter >= 50 && frameCounter < 100) {
                            g.setColor(0, 0, 0);
                            g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                            g.drawImage(logos[1], SCREEN_WIDTH >> 1, SCREEN_HEIGHT >> 1, Graphics.VCENTER | Graphics.HCENTER);
                        } else {
                            g.drawImage(logos[0], SCREEN_WIDTH >> 1, SCREEN_HEIGHT >> 1, Graphics.VCENTER | Graphics.HCENTER);
                            g.drawImage(logos[2], 0, SCREEN_HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
                            g.drawImage(logos[3], SCREEN_WIDTH, SCREEN_HEIGHT, Graphics.BOTTOM | Graphics.RIGHT);
                        }
                    }
                    break;

                    case GameCanvas.STATE_LOADING:
                        loading.drawTips(g);
                        break;

                    case GameCanvas.STATE_STAGE:
                        storyScene.draw(g);
                        break;

                    case GameCanvas.STATE_MENU:
                        titleMenu.paint(g, SCREEN_WIDTH >> 1, 20);
                        break;

                    case GameCanvas.STATE_BATTLE:
                        // The battle view alone is drawn shifted by Shaker's offsets, so a shake
                        // moves the battlefield without moving the other screens.
                        levelScene.render(g, 0 + Shaker.offsetX, 0 + Shaker.offsetY);
                        break;

                    case GameCanvas.STATE_MAIN_MENU:
                        camp.paint(g, 0, 0);
                        break;
                }
            }
        } catch (Exception e) {
            System.out.println("出现错误");
        }
    }

    public final void run() {
        while (true) {
            // Blocks until showNotify clears the flag and calls notify, both under the same lock.
            synchronized(this) {
                // The flag is rechecked after every wake-up, so a notify or interrupt while still
                // paused puts the thread back to waiting.
                while (paused) {
                    try {
                        this.wait();
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // Counts every tick in every phase, unlike frameCounter.
            GameUi.index++;

            try {
                // The tick length is this 30 ms sleep plus the time spent in repaint and updates,
                // so a tick is never shorter than 30 ms.
                Thread.sleep(30);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            this.repaint();

            try {
                // Disclaimer, menu and main-menu phases have no per-tick update here and change
                // only through key presses; only Hud.update runs for them.
                switch (phase) {
                    case GameCanvas.STATE_STARTUP:
                        frameCounter++;
                        break;

                    case GameCanvas.STATE_LOADING:
                        loading.update();
                        break;

                    case GameCanvas.STATE_STAGE:
                        this.storyScene.update();
                        break;

                    case GameCanvas.STATE_BATTLE:
                        BattleScene scene = levelScene;
                        // While a game-over or victory result is showing, the scene is frozen and
                        // continue skips Hud.update for that tick.
                        if (BattleScreen.gameOverActive || BattleScreen.victoryActive)
                        {
                            // the HUD is not updated while the result is being reported
                            BattleScreen.finishIfResolved();
                            continue;
                        } else {
                            scene.update();
                        }
                        break;
                }

                Hud.update();
            } catch (Exception e) {
                System.out.println("出现错误");
            }
        }
    }

    /**
     * 0x35 is the character code of '5', the same value as the MIDP Canvas.KEY_NUM5 constant.
     */
    private static final int KEY_NUM5 = 0x35;

    private static final int SCREEN_WIDTH = 240;
    private static final int SCREEN_HEIGHT = 320;

    /**
     * Package-visible so Mymid can set state back to running when it shows this canvas.
     */
    static final int S_GAME_RUNNING = -4;

    /**
     * S_PAUSE and STATE_DISCLAIMER both equal -3 but are compared against different fields, state
     * and phase, so they never collide.
     */
    private static final int S_PAUSE = -3;

    private static final int STATE_DISCLAIMER = -3;

    private static final int STATE_STARTUP = -2;

    private static final int STATE_LOADING = 0;

    private static final int STATE_STAGE = 1;

    private static final int STATE_MENU = 2;

    private static final int STATE_BATTLE = 3;

    private static final int STATE_MAIN_MENU = 4;
}
