/*
 * Drives the title menu from outside the game. It reads MenuScreen's private fields through
 * GameDriver.get, sends keys through GameDriver and the canvas, and checks both the fields and
 * pixels painted into an off-screen 240×320 image. State -1 is the main menu, and entry n opens
 * state n + 1. waitActive blocks until a state, the active flag and the slide all agree. Because
 * open first returns to the main menu, each test starts from the same place whatever the previous
 * one left.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameUi;
import unnamed.Hud;
import unnamed.MenuScreen;
import unnamed.MusicPlayer;
import unnamed.Progress;

/**
 * The title menu's jobs, one JVM: each test opens its screen from the main menu and goes back,
 * so none depends on another. The static helpers also serve TitleExitTest and MessagePromptTest.
 */
public class TitleMenuTest {
    /**
     * UP, DOWN and LEFT are negative key codes sent as directions; PANEL is the 0xRRGGBB colour
     * whose pixel count shows whether the message panel is drawn.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, PANEL = 0x182030;

    /**
     * Runs once before this class's tests. Key 5 carries the game through loading to the splash,
     * key 5 again opens the main menu, and the method then waits for state -1 with its slide done.
     */
    @BeforeClass
    public static void title() {
        GameDriver.startToTitle(GameDriver.KEY_5);
        GameDriver.press(GameDriver.KEY_5); // the splash opens the main menu
        waitActive(-1);
    }

    /**
     * Looked up anew on every call from the canvas's titleMenu field, so each read sees the screen
     * object currently held there.
     */
    static MenuScreen menu() {
        return (MenuScreen) GameDriver.get(Mymid.instance.canvas, "titleMenu");
    }

    /**
     * A field holding anything other than an Integer makes the cast throw ClassCastException.
     */
    static int my(String name) {
        return ((Integer) GameDriver.get(menu(), name)).intValue();
    }

    static boolean active() {
        return ((Boolean) GameDriver.get(menu(), "active")).booleanValue();
    }

    /** The screen's slide done: the frame out on the main menu, in on a sub-screen. */
    static void waitActive(int state) {
        // The expected slideY is 0 on the main menu and 300 on a sub-screen; the condition is
        // polled for up to 5 s and the failure names the state.
        assertTrue("state " + state + " ready", GameDriver.waitUntil(
                () -> my("state") == state && active() && my("slideY") == (state == -1 ? 0 : 300), 5000));
    }

    /** Back to the main menu, the cursor to the entry, fire: the entry's screen, ready for keys. */
    static void open(int entry) {
        Mymid.instance.canvas.keyReleased(0); // no key left held by a failed test
        GameDriver.key(GameDriver.RIGHT_SOFT);
        waitActive(-1);
        // Relies on DOWN wrapping over six entries, so entry must be 0 to 5, and it is reached
        // within five presses from any index.
        while (my("menuIndex") != entry) {
            GameDriver.key(DOWN);
        }
        GameDriver.key(GameDriver.FIRE);
        // For example, open(2) waits for state 3 and open(1) for state 2.
        waitActive(entry + 1);
    }

    /** Paints one frame into an image; counts the pixels of colour rgb in the rectangle. */
    static int pixels(int rgb, int x, int y, int w, int h) {
        // The whole frame is painted, then only the w×h rectangle at (x, y) is copied out with
        // scanlength w.
        Image img = Image.createImage(240, 320);
        Mymid.instance.canvas.paint(img.getGraphics());
        int[] px = new int[w * h];
        img.getRGB(px, 0, w, x, y, w, h);
        int n = 0;
        for (int p : px) {
            // Alpha is masked off so the comparison is on 0xRRGGBB; for example, 0xff182030 counts
            // as PANEL.
            n += (p & 0xffffff) == rgb ? 1 : 0;
        }
        return n;
    }

    /** The flat colour of a placeholder image. */
    static int colour(String png) throws Exception {
        int[] px = new int[1];
        Image.createImage(png).getRGB(px, 0, 1, 0, 0, 1, 1);
        // The alpha is masked here as in pixels(), so the result can be passed straight to it.
        return px[0] & 0xffffff;
    }

    @Test
    public void upDownWrapOverSixEntriesAndKeysDuringSlideAreDropped() {
        // After open(3) the sub-screen is fully in: panel offset 0, frame slideY 300, and the back
        // button slid in to the width of Hud.buttonImages[2].
        open(3);
        assertEquals("panel down", 0, my("slideOffset"));
        assertEquals("frame in", 300, my("slideY"));
        assertEquals("back button in", Hud.buttonImages[2].getWidth(), my("slideX2"));
        GameDriver.key(GameDriver.RIGHT_SOFT);
        // The slide back makes active false; the three keys below arrive while it runs and must
        // leave menuIndex and state unchanged.
        assertTrue("slide starts", GameDriver.waitUntil(() -> !active(), 2000));
        assertTrue("panel rising", my("slideOffset") < 110);
        GameDriver.key(DOWN);
        // 56 and 50 are the character codes of digits 8 and 2, taken here as alternatives to DOWN
        // and UP.
        GameDriver.key(56);
        GameDriver.key(GameDriver.FIRE);
        assertEquals("keys during the slide dropped", 3, my("menuIndex"));
        assertEquals(-1, my("state"));
        waitActive(-1);
        assertEquals("panel up", 110, my("slideOffset"));
        // Twelve downs from index 3, alternating 56 and DOWN. At i = 3 the expected index is (3 +
        // 3) % 6 = 0, the wrap past entry 5; after all twelve the index is back at 3.
        for (int i = 1; i <= 12; i++) {
            GameDriver.key(i % 2 == 0 ? DOWN : 56);
            assertEquals("down", (3 + i) % 6, my("menuIndex"));
        }
        // Starting from 3, up number i gives (15 - i) % 6: i = 3 gives 0, and i = 4 gives 11 % 6 =
        // 5, the wrap below entry 0.
        for (int i = 1; i <= 12; i++) {
            GameDriver.key(i % 2 == 0 ? UP : 50);
            assertEquals("up", (15 - i) % 6, my("menuIndex"));
        }
    }

    @Test
    public void settingsVolumeStepsToZeroAndUpToHundredThenBack() throws Exception {
        open(2);
        int c = colour("/tiao/t_1.png");
        // 40 + 120 is the slider image's top y on screen; adding its height minus 1 gives the last
        // row, where the filled width is counted.
        int row = 40 + 120 + Image.createImage("/tiao/t_1.png").getHeight() - 1; // the slider's bottom row
        int start = MusicPlayer.volume, track = MusicPlayer.instance.currentTrack;
        assertTrue(start > 0);
        assertNotNull(GameDriver.get(MusicPlayer.instance, "player"));
        // A full slider is 79 pixels wide. Volume 60, for example, shows 79 * 60 / 100 = 47
        // pixels, using integer division.
        assertEquals("slider width", 79 * start / 100, pixels(c, 0, row, 240, 1));
        // keyPressed without keyReleased holds LEFT, so the volume keeps stepping; after 200 ms it
        // must lie strictly between 0 and the start, not jump straight to 0.
        Mymid.instance.canvas.keyPressed(LEFT);
        GameDriver.sleep(200);
        assertTrue("step by step", MusicPlayer.volume > 0 && MusicPlayer.volume < start);
        assertTrue("down to 0", GameDriver.waitUntil(() -> MusicPlayer.volume == 0, 5000));
        // Holding 300 ms past zero shows that the volume stays at 0 rather than going below it.
        GameDriver.sleep(300);
        Mymid.instance.canvas.keyReleased(LEFT);
        assertEquals(0, MusicPlayer.volume);
        assertNull("player released", GameDriver.get(MusicPlayer.instance, "player"));
        assertEquals("slider empty", 0, pixels(c, 0, row, 240, 1));
        Mymid.instance.canvas.keyPressed(UP);
        // Raising the volume from 0 must create a player again, for the same currentTrack as
        // before.
        assertTrue("up from 0 restarts the track",
                GameDriver.waitUntil(() -> GameDriver.get(MusicPlayer.instance, "player") != null, 3000));
        assertTrue(MusicPlayer.volume > 0);
        assertEquals(track, MusicPlayer.instance.currentTrack);
        assertTrue("up to 100", GameDriver.waitUntil(() -> MusicPlayer.volume == 100, 8000));
        // Held past 100 so the assertion below shows that the volume is capped there.
        GameDriver.sleep(300);
        Mymid.instance.canvas.keyReleased(UP);
        assertEquals("at most 100", 100, MusicPlayer.volume);
        assertEquals("slider full", 79, pixels(c, 0, row, 240, 1));
        GameDriver.key(GameDriver.RIGHT_SOFT);
        assertEquals("back", -1, my("state"));
    }

    /** Key help and credits: drawn, scroll up by themselves, faster with down, back with up, wrap. */
    static void scrolls(int entry, String field) {
        open(entry);
        String[] lines = (String[]) GameDriver.get(menu(), field);
        // The scroll end: each line takes fontHeight + 2 pixels, plus 240 more. For example, 20
        // lines with a 14-pixel font give -20 * 16 - 240 = -560.
        int limit = -lines.length * (GameUi.fontHeight + 2) - 240;
        int t = GameUi.index, o = my("scrollOffset");
        GameDriver.sleep(300);
        // The speed is measured in offset units per GameUi.index tick, so it does not depend on
        // frame timing; the offset decreases as the text scrolls.
        float free = (o - my("scrollOffset")) / (float) (GameUi.index - t);
        assertTrue("scrolls by itself", free > 0);
        Mymid.instance.canvas.keyPressed(DOWN);
        t = GameUi.index;
        o = my("scrollOffset");
        GameDriver.sleep(300);
        float fast = (o - my("scrollOffset")) / (float) (GameUi.index - t);
        Mymid.instance.canvas.keyReleased(DOWN);
        assertTrue("faster with down: " + fast + " vs " + free, fast > 2.5f * free);
        Mymid.instance.canvas.keyPressed(UP);
        o = my("scrollOffset");
        GameDriver.sleep(150);
        // Holding UP must raise the offset within 150 ms, which means scrolling backwards.
        assertTrue("back with up", my("scrollOffset") > o);
        Mymid.instance.canvas.keyReleased(UP);
        Mymid.instance.canvas.keyPressed(DOWN);
        assertTrue(GameDriver.waitUntil(() -> my("scrollOffset") < -150, 5000));
        Mymid.instance.canvas.keyReleased(DOWN);
        // White pixels in the 150×230 area at (45, 45) are counted only after the offset has
        // passed -150.
        assertTrue("lines drawn", pixels(0xffffff, 45, 45, 150, 230) > 100);
        // A one-element array lets the lambda record the lowest offset seen before the wrap. That
        // lowest offset must fall between 5 below and 40 above limit.
        final int[] min = {0};
        Mymid.instance.canvas.keyPressed(DOWN);
        assertTrue("wraps to the start", GameDriver.waitUntil(() -> {
            min[0] = Math.min(min[0], my("scrollOffset"));
            return my("scrollOffset") > -40;
        }, 10000));
        assertTrue("after the end: " + min[0] + " vs " + limit, min[0] >= limit - 5 && min[0] < limit + 40);
        Mymid.instance.canvas.keyReleased(DOWN);
        Mymid.instance.canvas.keyPressed(UP);
        // Holding UP past the start must jump to near the end, within 60 above limit.
        assertTrue("back past the start wraps to the end", GameDriver.waitUntil(() -> my("scrollOffset") < limit + 60, 5000));
        Mymid.instance.canvas.keyReleased(UP);
        GameDriver.key(GameDriver.RIGHT_SOFT);
        assertEquals("back", -1, my("state"));
    }

    @Test
    public void keyHelpScrolls() {
        scrolls(3, "helpLines");
    }

    @Test
    public void creditsDrawnAndScroll() {
        scrolls(4, "creditLines");
    }

    @Test
    public void timedMessageDisappearsByItself() {
        open(1);
        // The load screen's selected slot holds -1 as its first element, and no panel pixels show
        // before fire is pressed.
        assertEquals("empty slot", -1, Progress.saveSlots[my("slotIndex")][0]);
        assertEquals(0, pixels(PANEL, 0, 0, 240, 320));
        GameDriver.key(GameDriver.FIRE);
        // The tick is taken right after fire; the toast must be gone 28 to 40 ticks later,
        // allowing for polling around its 30.
        int t = GameUi.index;
        assertTrue(Hud.toastActive);
        assertTrue("message shown", pixels(PANEL, 0, 0, 240, 320) > 1000);
        assertTrue(GameDriver.waitUntil(() -> !Hud.toastActive, 5000));
        int ticks = GameUi.index - t;
        assertTrue("gone after its 30 ticks: " + ticks, ticks >= 28 && ticks <= 40);
        assertEquals("message gone", 0, pixels(PANEL, 0, 0, 240, 320));
        assertEquals("still the load screen", 2, my("state"));
        GameDriver.key(GameDriver.RIGHT_SOFT);
    }
}
