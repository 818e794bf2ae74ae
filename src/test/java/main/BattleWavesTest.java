/*
 * Runs three short waves of type-0 monsters and follows them in time. Monsters spawn one after
 * another, walk the path and take a life each at the castle. After a countdown the next wave
 * comes. A unit placed beside the spawn kills the next monster, which plays its death, drops food
 * and maybe gold, and leaves the castle untouched.
 */
package main;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.*;

public class BattleWavesTest {
    @Test
    public void monstersWalkUnitsKillTheyDropLootAndTheCastleIsHit() {
        GameDriver.toBattle();
        // Two monsters in the first wave and one in each of the next two, which is why the castle
        // loses two lives and the last countdown is wave index 2.
        BattleKit.waves(0, new int[][] { { 0, 0 }, { 0 }, { 0 } });
        int castle = GameData.lives;

        // one after another, along the path, into the castle
        assertTrue(GameDriver.waitUntil(() -> Hints.waveRunning, 3000));
        CharacterStats first = MonsterManager.monsters[0], second = MonsterManager.monsters[1];
        assertTrue("first walks", first.alive && first.moving);
        assertFalse("second waits", second.alive);
        // The second spawns only after the first has started; the position check then shows the
        // two are apart.
        assertTrue(GameDriver.waitUntil(() -> second.alive, 3000));
        assertTrue("first on its way", first.x != second.x || first.y != second.y);
        assertTrue("castle hit twice", GameDriver.waitUntil(() -> GameData.lives == castle - 2, 20000));
        assertEquals("enemy count", 0, Hud.enemiesLeft);

        // the next wave after its countdown
        assertTrue(GameDriver.waitUntil(() -> Hints.waveIndex == 1, 3000));
        assertFalse(Hints.waveRunning);
        assertTrue("countdown", Hints.waveDelay > 100);

        // a unit beside the spawn kills the next monster: death, resources always, gold maybe
        BattleKit.place(0, 2, BattleKit.besideSpawn());
        int food = Hud.food, gold = Hud.gold, lives = GameData.lives;
        // Ends the countdown at once so the next wave starts without waiting.
        Hints.waveDelay = 0;
        assertTrue(GameDriver.waitUntil(() -> Hints.waveRunning, 3000));
        CharacterStats m = MonsterManager.monsters[0];
        assertTrue("hit until it dies", GameDriver.waitUntil(() -> m.dead, 3000));
        // The monster's slot empties only after its death has played out, so dead comes first.
        assertTrue("death played out", GameDriver.waitUntil(() -> MonsterManager.monsters[0] == null, 3000));
        assertTrue("loot dropped", m.dropped);
        assertTrue("resources reach the top bar", GameDriver.waitUntil(() -> Hud.food == food + m.resourceDrop, 5000));
        GameDriver.sleep(1000);
        // Gold is checked after a second's extra wait because it is either unchanged or raised by
        // exactly the monster's gold drop.
        assertTrue("gold: none or the monster's drop", Hud.gold == gold || Hud.gold == gold + m.goldDrop);
        assertEquals("no castle damage", lives, GameData.lives);
        assertEquals("then the last wave's countdown", 2, Hints.waveIndex);
    }
}
