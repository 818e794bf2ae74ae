package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.PaymentScreen;

/**
 * Starts the real MIDlet in this JVM through MicroEmulator's Headless launcher and drives the
 * game canvas. The game keeps its state in statics, so one MIDlet per JVM (one test class per
 * forked JVM, see the surefire configuration in pom.xml).
 */
public final class GameDriver {
    public static final int KEY_5 = 53, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private static long startedAt;

    /** Headless.main starts the MIDlet (startApp included) and returns. */
    public static Mymid start() {
        startedAt = System.currentTimeMillis();
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "main.Mymid"});
        if (!waitUntil(() -> Mymid.instance != null && Mymid.instance.canvas != null, 20000)) {
            throw new IllegalStateException("the MIDlet did not start");
        }
        return Mymid.instance;
    }

    /**
     * Starts the game and keys through the logos with the given key: the key is ignored while the
     * two timed logos play (100 ticks of at least 30 ms), then it leads to loading and the title.
     */
    public static void startToTitle(int code) {
        start();
        long ms = skipLogos(code, 20000);
        assertTrue("the logos never ended", ms > 0);
        assertTrue("a key ended the timed logos after " + ms + " ms", ms >= 3000);
        assertEquals("loading screen", 0, GameCanvas.phase);
        assertTrue("title menu reached", waitPhase(2, 20000));
    }

    /** Press and release, as MicroEmulator sends a key. */
    public static void key(int code) {
        GameCanvas canvas = Mymid.instance.canvas;
        canvas.keyPressed(code);
        canvas.keyReleased(code);
    }

    /**
     * Presses the key every 100 ms while the logos show, until the game leaves them; returns the
     * milliseconds since start(), or -1 if it never did.
     */
    public static long skipLogos(int code, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (GameCanvas.phase == -2) {
            if (System.currentTimeMillis() > end) {
                return -1;
            }
            key(code);
            sleep(100);
        }
        return System.currentTimeMillis() - startedAt;
    }

    public static boolean waitPhase(final int phase, long ms) {
        return waitUntil(() -> GameCanvas.phase == phase, ms);
    }

    public static boolean waitUntil(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            sleep(20);
        }
        return true;
    }

    /** A key, then a pause long enough for the game to act on it. */
    public static void press(int code) {
        key(code);
        sleep(200);
    }

    /** Presses the key until the condition holds; false if it never did in max presses. */
    public static boolean pressUntil(int code, BooleanSupplier condition, int max) {
        for (int i = 0; i < max && !condition.getAsBoolean(); i++) {
            press(code);
        }
        return condition.getAsBoolean();
    }

    /** Title, new game, story scene 0 paged through, camp menu. */
    public static void toCamp() {
        startToTitle(KEY_5);
        sleep(300);
        press(KEY_5);
        sleep(800);
        press(KEY_5);
        assertTrue("story 0", waitPhase(1, 20000));
        assertTrue("story 0 ends", pressUntil(KEY_5, () -> GameCanvas.phase != 1, 20));
        assertTrue("camp", waitPhase(4, 20000));
    }

    /** From a new game to the training stage, offered on level index 0. */
    public static void toTraining() {
        toCamp();
        press(KEY_5);
        press(KEY_5);
        press(KEY_5);
        press(KEY_5);
        assertTrue("training stage", waitPhase(3, 20000));
    }

    /** From a new game to the battle of level index 0, declining the training stage. */
    public static void toBattle() {
        toCamp();
        campToBattle();
    }

    /** From the camp menu to level index 0 with its training stage declined: story 1, the battle. */
    public static void campToBattle() {
        press(KEY_5);
        press(KEY_5);
        press(KEY_5);
        press(RIGHT_SOFT);
        storyToBattle(1, 0);
    }

    /** Story scene shows; paged through, it opens the battle of the level in cursor mode. */
    public static void storyToBattle(int scene, int level) {
        assertTrue("story " + scene, waitPhase(1, 20000));
        assertEquals("story scene", scene, Story.scene());
        assertTrue("story " + scene + " ends", pressUntil(KEY_5, () -> GameCanvas.phase != 1, 20));
        assertTrue("battle", waitPhase(3, 20000));
        assertEquals("level", level, unnamed.Hud.stageId);
        assertEquals("cursor mode", 1, unnamed.BattleScene.instance.mode);
        sleep(300);
    }

    public static Displayable current() {
        return Display.getDisplay(Mymid.instance).getCurrent();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(Mymid.instance).getDisplayAccess();
    }

    /** A key to the screen shown. */
    static void screenKey(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
        sleep(300);
    }

    /** A soft key on the billing stand-in: one of its two commands. */
    static void billingSoftKey(int index) {
        Displayable d = current();
        assertTrue("billing stand-in shown: " + d, d instanceof PaymentScreen);
        try {
            Method m = Displayable.class.getDeclaredMethod("getCommands");
            m.setAccessible(true);
            display().commandAction((Command) ((Vector) m.invoke(d)).elementAt(index), d);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        sleep(300);
    }

    /** The text of the last message box (private in Hud: nothing public shows it). */
    public static String message() {
        return String.join(" ", (String[]) get(unnamed.Hud.class, "messageLines"));
    }

    /** A private field's value; o is the object, or its class for a static field. */
    public static Object get(Object o, String name) {
        try {
            return field(o, name).get(o instanceof Class ? null : o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    public static void set(Object o, String name, Object value) {
        try {
            field(o, name).set(o instanceof Class ? null : o, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object o, String name) {
        try {
            Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
