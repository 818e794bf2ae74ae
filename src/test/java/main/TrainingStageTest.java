/*
 * Progress is read from BattleScene's private phase and step fields through GameDriver.get and
 * combined by lesson(). fireTo advances with key 5, waitLesson only waits for scripted steps, and
 * walk repeats a movement key. The lessons run in a fixed order, each block starting where the
 * previous one left off, so a change in the script shifts every later assertion. Between lessons
 * the test checks the effects: the pan, the overlay, a built squad on the map, hero movement,
 * energy spent by a skill, and the squad upgrade. It ends with GameDriver.storyToBattle(1, 0).
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.BattleScene;
import unnamed.BattleScreen;
import unnamed.Camera;
import unnamed.Cursor;
import unnamed.Gauge;
import unnamed.Hud;
import unnamed.MonsterManager;
import unnamed.Squad;

/** Plays the training stage by keys, from the pan to the story scene after it. */
public class TrainingStageTest {
    /** The lesson as phase * 10 + step. */
    private static int lesson() {
        // For example, phase 4, step 6 reads as 46, the value asserted after the militia upgrade.
        return (Integer) GameDriver.get(BattleScene.instance, "phase") * 10 + (Integer) GameDriver.get(BattleScene.instance, "step");
    }

    /**
     * Presses key 5 at most 10 times, stopping once lesson() equals the target; a failure reports
     * the lesson actually reached.
     */
    private static void fireTo(int lesson) {
        assertTrue("lesson " + lesson + ", at " + lesson(), GameDriver.pressUntil(GameDriver.KEY_5, () -> lesson() == lesson, 10));
    }

    /**
     * Each press is followed by 300 ms, so walk(key, 4) takes at least 1.2 s.
     */
    private static void walk(int key, int times) {
        for (int i = 0; i < times; i++) {
            GameDriver.press(key);
            GameDriver.sleep(300);
        }
    }

    /**
     * Unlike fireTo, it sends no keys and waits up to 20 s for the scene's own script to reach the
     * lesson.
     */
    private static void waitLesson(int lesson) {
        assertTrue("lesson " + lesson + ", at " + lesson(), GameDriver.waitUntil(() -> lesson() == lesson, 20000));
    }

    @Test
    public void wholeTrainingStage() {
        GameDriver.toTraining();
        assertEquals(-1, BattleScene.instance.mode);
        assertEquals(24, Hud.stageId);
        assertTrue("the view starts at the map's right end", Camera.x > 0);
        assertTrue("and pans to its left", GameDriver.waitUntil(() -> Camera.x == 0, 20000));
        waitLesson(1);

        fireTo(10);
        fireTo(11);
        assertTrue("scripted cursor move", GameDriver.waitUntil(() -> Cursor.pixelX() == 180 && Cursor.pixelY() == 90, 5000));
        GameDriver.press(GameDriver.FIRE);
        // Fire is not the key lesson 11 expects, so the scene drops back to lesson 10 and
        // fireTo(11) must be repeated.
        assertEquals("an unwanted key shows the message again", 10, lesson());
        fireTo(11);
        GameDriver.sleep(1000);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals("options overlay", 2, BattleScene.instance.mode);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals("back to the same lesson", -1, BattleScene.instance.mode);
        assertEquals(11, lesson());
        walk(52, 2);
        waitLesson(20);

        fireTo(21);
        GameDriver.press(GameDriver.KEY_5);
        assertEquals("build menu", 1, BattleScreen.menuState);
        fireTo(23);
        GameDriver.press(GameDriver.KEY_5);
        assertEquals(30, lesson());
        assertEquals("a militia is built", 1, MonsterManager.squads.size());
        // The build marks map cell row 3, column 4 with 10.
        assertEquals(10, BattleScene.mapGrid[3][4]);

        fireTo(31);
        GameDriver.press(48);
        assertEquals(32, lesson());
        fireTo(33);
        walk(52, 4);
        waitLesson(34);
        // Four presses of key 52 leave the hero at posX 60.
        assertEquals(60, BattleScene.instance.hero.posX);

        fireTo(35);
        int energy = Gauge.value;
        GameDriver.press(49);
        waitLesson(36);
        // Energy is read just before key 49, and it must be lower once lesson 36 is reached.
        assertTrue("the skill costs energy", Gauge.value < energy);

        fireTo(40);
        fireTo(41);
        assertTrue(MonsterManager.monsters[0].moving);
        waitLesson(42);

        fireTo(43);
        GameDriver.press(GameDriver.KEY_5);
        assertEquals(44, lesson());
        fireTo(45);
        GameDriver.press(GameDriver.KEY_5);
        GameDriver.press(GameDriver.KEY_5);
        assertEquals(46, lesson());
        assertEquals("the militia is upgraded", 2, ((Squad) MonsterManager.squads.elementAt(0)).level);

        fireTo(47);
        fireTo(48);
        fireTo(49);
        GameDriver.press(GameDriver.KEY_5);
        GameDriver.storyToBattle(1, 0);
    }
}
