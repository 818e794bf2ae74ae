package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Level grid state of the camp and the figures of the level being played.
 */
public final class GameData {
    // -1 locked, 0 open, 1 cleared; row * 6 + col is the level index
    public static int[][] cellStates = { { 0, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1 },
            { -1, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1 } };
    public static String[] levelLabels = new String[24];
    public static Image[] levelImages = new Image[24];
    public static Image[] menuImages;
    public static Image[] iconImages;
    public static AnimatedSprite cursor;

    // per level: starting resources, castle durability; row 24 is the training stage
    public static int[][] stageData = { { 100, 10 }, { 110, 10 }, { 120, 10 }, { 130, 12 }, { 140, 12 },
            { 150, 12 }, { 160, 14 }, { 170, 14 }, { 180, 14 }, { 190, 16 }, { 200, 16 }, { 210, 16 },
            { 220, 18 }, { 230, 18 }, { 240, 18 }, { 250, 20 }, { 260, 20 }, { 270, 20 }, { 280, 22 },
            { 290, 22 }, { 300, 22 }, { 310, 25 }, { 320, 25 }, { 330, 25 }, { 100, 10 } };
    // waves of each level: a digit a monster type, a comma between waves; the last is the training stage
    static String[] waves = { "000,0001,00001", "000,0000,00001", "000,0001,001116", "0000,00111,000111",
            "0000,00011,001222,0112222", "0000,01111,012222,00011226", "00011,000022,0001122,00011122",
            "00111,011122,0011112,00111222", "00000,111112,2222223,11122223,1122222336",
            "011111,1111222,12222333,111123333,1122222333", "011111,1112222,11123333,111233333,1112223333",
            "000011,1222222,11122333,111112333,11122222336",
            "0001222,22333333,222233344,2222233344,22333344444,222222334444",
            "0012222,22222333,223333344,2233333444,22222223344,222223334444",
            "0111122,22222333,222223344,2233334444,22222233444,2222222333446",
            "00000122,222223333,2222333444,22333344444,222333334444,2233333344444",
            "00111122,333333333,3333334444,33444555555,334444455555,3333333455555,33444444445555",
            "00000122,333333333,3334444444,33344445555,333344445555,3333344445555,333344455555556",
            "000122233,3333334444,33344445555,333333455555,3344444455555,33334444444555,333333333334455",
            "001111333,3333333444,33334455555,334444455555,3333334445555,33333344455555,333333334444555",
            "001222223,3333344444,33344445555,333344455555,3333334455555,33334444444455,333333444445555,33344444444455556",
            "0111111133,33333333444,333445555555,3333444455555,33333344444455,333344445555555,3333333444445555,33333344444444555",
            "0000022233,33333444444,344444555555,3344444455555,33333444445555,344445555555555,3333333344444555,33333333344455555",
            "0001122333,33333333444,334445555555,3333344444455,33344444555555,333444444445555,3333344444555555,334444444555555556",
            "0" };
    // the current level's waves, each a list of monster types in spawn order
    public static int[][] levelWaves;
    public static int lives;
    public static int totalKills;

    static {
        for (int i = 0; i < levelLabels.length; i++) {
            levelLabels[i] = (i / 6 + 1) + "-" + (i % 6 + 1);
        }
    }

    /**
     * Clears the battle figures before a save is loaded.
     */
    public static void resetState() {
        lives = 0;
        totalKills = 0;
        levelWaves = null;
    }

    /**
     * Counts the kills of the level just ended.
     */
    public static void endLevel() {
        totalKills += MonsterManager.killCount;
        MonsterManager.killCount = 0;
    }
}
