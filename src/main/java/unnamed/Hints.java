/*
 * Runs the battle's waves. While no wave runs, each update counts waveDelay down; at zero it fills
 * MonsterManager.monsters with the digits of GameData.levelWaves[waveIndex], as parsed by
 * Hud.initLevel, all placed at the camera's spawn cell. It then releases them one at a time every
 * 45 ticks until allSpawned is set. init must run first to reset these shared flags and the delay.
 */
package unnamed;

/**
 * The wave controller: counts down to wave waveIndex of GameData.levelWaves, then lets its monsters
 * out of the spawn one after another.
 */
public final class Hints {
    public static boolean waveRunning;
    public static boolean allSpawned;
    public static int waveDelay;
    public static int waveTimer;
    public static boolean bossAlive;
    public static int waveIndex;
    public static boolean active;
    public static boolean disabled;
    private static int spawned;

    public static void init() {
        waveRunning = false;
        allSpawned = false;
        waveDelay = 200;
        waveTimer = 0;
        bossAlive = false;
        waveIndex = 0;
        active = false;
        disabled = false;
        // leaving the battle before its first wave releases an empty wave
        MonsterManager.monsters = new CharacterStats[0];
    }

    public static void update() {
        if (!waveRunning) {
            active = false;
            disabled = false;
            if (waveDelay > 0) {
                waveDelay--;
                return;
            }
            int[] wave = GameData.levelWaves[waveIndex];
            Camera map = BattleScene.instance.camera;
            MonsterManager.monsters = new CharacterStats[wave.length];
            for (int i = 0; i < wave.length; i++) {
                // Each monster starts on the spawn cell and only joins the fight once the release
                // step below sets it alive, visible and moving.
                MonsterManager.monsters[i] = new CharacterStats(wave[i], map.spawnRow, map.spawnCol);
            }
            Hud.enemiesLeft = wave.length;
            // waveIndex counts from 0, while the number shown counts from 1.
            Hud.waveNumber = waveIndex + 1;
            spawned = 0;
            waveTimer = 0;
            waveRunning = true;
            active = true;
            disabled = true;
        }
        // one monster leaves the spawn every 45 ticks
        if (!allSpawned && waveTimer++ % 45 == 0) {
            // Because waveTimer is 0 here on a wave's first update, monster 0 leaves at once,
            // monster 1 at tick 45 and monster 2 at tick 90.
            CharacterStats m = MonsterManager.monsters[spawned];
            if (m != null) {
                m.alive = true;
                m.visible = true;
                m.moving = true;
                if (m.boss) {
                    bossAlive = true;
                }
            }
            // A null entry is skipped but still counted. For a wave of 3, allSpawned becomes true
            // on the third release.
            allSpawned = ++spawned >= MonsterManager.monsters.length;
        }
    }
}
