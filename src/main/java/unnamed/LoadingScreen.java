/*
 * Runs a timed loading phase between game modes and draws its animated label. startLoad records
 * the current GameCanvas phase, switches the canvas to phase 0 and stores the target mode and id.
 * update is then called once per frame: at tick 20 it tears down the old mode, starts the new one
 * and queues a track, and at tick 55 it hands control to the target phase and starts the music.
 * Mode numbers 1 to 4 serve both as the phase being left and the one being entered, so each switch
 * pairs one end call with one start call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.Mymid;

public final class LoadingScreen {
    /**
     * Phase set on GameCanvas when loading ends; it also picks which start call runs and which
     * track is queued.
     */
    private static int targetMode;
    /**
     * GameCanvas phase captured by startLoad; it chooses which teardown runs at tick 20.
     */
    private static int previousPhase;
    /**
     * Passed to startScene or startLevel; startLoad also logs it.
     */
    private static int loadId;
    private static String[] loadingChars;
    /**
     * Index of the raised character in loadingChars; it stays within 0 to length-1.
     */
    private static int highlight;
    private int textOffset;
    /**
     * Frames since loading began; it is reset only at tick 55, so each load lasts 55 update calls.
     */
    private int ticks;
    /**
     * Counts level loads over this object's lifetime to rotate the battle music.
     */
    private int trackCounter;

    public static void logMarker() {
        System.out.println("1111111111111111111111");
    }

    public static void setLoadMode() {
        // Changes only the destination; phase, previousPhase and loadId keep their values.
        targetMode = 2;
    }

    public final void drawTips(Graphics g) {
        // Because of the short-circuit, the increment runs only when GameUi.index is a multiple of
        // 3. The highlight therefore steps once every three frames and wraps from 5 back to 0 over
        // the six entries.
        if (GameUi.index % 3 == 0 && ++LoadingScreen.highlight > LoadingScreen.loadingChars.length - 1) {
            LoadingScreen.highlight = 0;
        }
        this.textOffset = 0;
        g.setColor(-1);
        g.setFont(GameUi.smallFont);
        for (int i = 0; i < LoadingScreen.loadingChars.length; ++i) {
            if (i < 4) {
                this.textOffset += 18;
            } else {
                this.textOffset += 8;
            }
            // the highlighted character is drawn a few pixels higher
            if (i == LoadingScreen.highlight) {
                // Anchor 36 is BOTTOM|LEFT. Characters sit one sampleCharWidth apart, starting six
                // widths left of x 240; with a width of 10 they start at 180, 190, and so on up to
                // 230.
                g.drawString(LoadingScreen.loadingChars[i], 240 - GameUi.sampleCharWidth * 6 + i * GameUi.sampleCharWidth, 313, 36);
            } else {
                g.drawString(LoadingScreen.loadingChars[i], 240 - GameUi.sampleCharWidth * 6 + i * GameUi.sampleCharWidth, 318, 36);
            }
        }
    }

    public final void update() {
        ++this.ticks;
        // At tick 55 the new phase takes over and the track queued at tick 20 starts playing.
        if (this.ticks >= 55) {
            GameCanvas.phase = targetMode;
            this.ticks = 0;
            MusicPlayer.instance.start();
            return;
        }
        // Teardown of the old mode runs before the new mode's start call, so its resources are
        // released before the new ones load.
        if (this.ticks == 20) {
            switch (LoadingScreen.previousPhase) {
                case 1: {
                    Mymid.instance.canvas.clearScene();
                    break;
                }
                case 2: {
                    Mymid.instance.canvas.endMenu();
                    break;
                }
                case 3: {
                    // On stage 24 endLevel is skipped.
                    if (Hud.stageId != 24) {
                        Mymid.instance.canvas.endLevel();
                        break;
                    }
                    break;
                }
                case 4: {
                    Mymid.instance.canvas.endCamp();
                    break;
                }
            }
            System.out.println("资源释放完毕");
            switch (targetMode) {
                case 1: {
                    Mymid.instance.canvas.startScene(LoadingScreen.loadId);
                    break;
                }
                case 2: {
                    Mymid.instance.canvas.startMenu();
                    break;
                }
                case 3: {
                    Mymid.instance.canvas.startLevel(LoadingScreen.loadId);
                    MainMenu.enterGame(LoadingScreen.loadId);
                    break;
                }
                case 4: {
                    Mymid.instance.canvas.startCamp();
                    break;
                }
            }
            System.out.println("资源加载完毕");
            // Picks the track for the new mode; it only begins playing at tick 55.
            switch (targetMode) {
                case 1: {
                    MusicPlayer.instance.playTrack(3);
                    break;
                }
                case 2: {
                    MusicPlayer.instance.playTrack(4);
                    break;
                }
                case 3: {
                    ++this.trackCounter;
                    // trackCounter is incremented first, so the first level load gets track 1, the
                    // second track 2, the third track 0, and the cycle repeats.
                    switch (this.trackCounter % 3) {
                        case 0: {
                            MusicPlayer.instance.playTrack(0);
                            break;
                        }
                        case 1: {
                            MusicPlayer.instance.playTrack(1);
                            break;
                        }
                        case 2: {
                            MusicPlayer.instance.playTrack(2);
                            break;
                        }
                    }
                    break;
                }
                case 4: {
                    MusicPlayer.instance.playTrack(3);
                    break;
                }
            }
        }
    }

    public static void startLoad(int mode, int id) {
        // Music is released before the phase changes, so nothing plays during the load.
        MusicPlayer.instance.release();
        LoadingScreen.previousPhase = GameCanvas.phase;
        // Phase 0 holds until update sets targetMode at tick 55.
        GameCanvas.phase = 0;
        LoadingScreen.targetMode = mode;
        LoadingScreen.loadId = id;
        System.out.println(new StringBuffer("id==").append(LoadingScreen.loadId).toString());
    }

    static {
        LoadingScreen.loadingChars = new String[] { "\u0110", "\u1ecd", "c ", ".", ".", "." };
        LoadingScreen.highlight = 0;
    }
}
