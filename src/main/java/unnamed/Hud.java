package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared UI images and drawers, the message box and the player's state.
 */
public final class Hud {

    // soft keys: [0] OK, [1] back, [2] key bar, [3] recruit
    public static Image[] buttonImages;
    // digits 0-9, then + - : / %
    public static Image[] numberFont;
    // [2] up arrow, [3] down arrow, [4] gold
    public static Image[] labelIcons;
    // battle top bar: gold, resources, enemies left, wave
    public static Image[] hudIcons;
    public static Image lockedIcon;
    // [0..3] hero card corners, [4] camp top bar
    public static Image[] frameImages;
    // [0] empty slot, [1] used slot; loaded when first drawn
    public static Image[] slotImages;
    public static Image[] skillIcons;
    // [1] the build effect
    public static AnimatedSprite[] effects;
    public static AnimatedSprite selectorData;
    public static int arrowFrames;

    public static boolean toastActive;
    private static int toastTicks;
    private static String[] messageLines = new String[0];
    private static int messageColour = 0xffffff;

    public static int gold;
    // per hero: [0] index, [1] level 1..30, [2] exp, [3] owned
    public static int[][] heroStats = new int[6][4];
    public static int stageId;
    public static int food;
    public static int enemiesLeft;

    static {
        for (int i = 0; i < heroStats.length; i++) {
            heroStats[i][0] = i;
            heroStats[i][1] = 1;
        }
        heroStats[0][3] = 1;
    }

    private static Image[] loadSet(String prefix, int n) {
        Image[] a = new Image[n];
        for (int i = 0; i < n; i++) {
            a[i] = ImageLoader.load(new StringBuffer(prefix).append(i).append(".png").toString());
        }
        return a;
    }

    /** Title-time images, kept for the whole run (the lock icon and the selector serve camp and battle). */
    public static void load() {
        buttonImages = loadSet("/ui/key_", 4);
        numberFont = loadSet("/ui/num_", 15);
        labelIcons = loadSet("/ui/label_", 5);
        lockedIcon = ImageLoader.load("/ui/lock.png");
        // BattleScene.enter copies it before loadBattle() runs, so it cannot wait for the battle
        selectorData = new AnimatedSprite("/ui/select.sprite", "/ui/select.png");
    }

    public static void loadCommon() {
        frameImages = loadSet("/ui/frame_", 5);
        skillIcons = new Image[24];
        GameData.cursor = new AnimatedSprite("/ui/cursor.sprite", "/ui/cursor.png");
    }

    public static void unloadCommon() {
        frameImages = null;
        skillIcons = null;
        slotImages = null;
        GameData.cursor = null;
    }

    public static void loadBattle() {
        hudIcons = loadSet("/ui/top_", 4);
        effects = new AnimatedSprite[2];
        effects[1] = new AnimatedSprite("/effect/e_1.sprite", "/effect/e_1.png");
        arrowFrames = 0;
    }

    public static void unloadBattle() {
        hudIcons = null;
        effects = null;
    }

    public static void update() {
        if (toastActive && --toastTicks <= 0) {
            toastActive = false;
        }
    }

    /**
     * timed: shown by drawToast for ticks updates; otherwise only the text of a prompt.
     * colour is the text colour; 0 (black, unreadable on the panel) marks a warning, drawn red.
     */
    public static void showMessage(int ticks, boolean timed, String text, int colour) {
        messageLines = TextUtil.wrapText(GameUi.smallFont, text, '@', 180);
        messageColour = colour == 0 ? 0xff4040 : colour & 0xffffff;
        toastTicks = ticks;
        toastActive = timed && ticks > 0;
    }

    public static void drawToast(Graphics g, int x, int y) {
        drawMessage(g, x, y, false);
    }

    public static void drawPrompt(Graphics g, int x, int y) {
        drawMessage(g, x, y, true);
    }

    private static void drawMessage(Graphics g, int x, int y, boolean prompt) {
        Font f = GameUi.smallFont;
        int lh = f.getHeight() + 2;
        int rows = messageLines.length + (prompt ? 1 : 0);
        int h = rows * lh + 12;
        int top = y - h / 2;
        drawPanel(g, x - 100, top, 200, h);
        g.setFont(f);
        g.setColor(messageColour);
        for (int i = 0; i < messageLines.length; i++) {
            g.drawString(messageLines[i], x, top + 6 + i * lh, Graphics.TOP | Graphics.HCENTER);
        }
        if (prompt) {
            g.setColor(0xffffff);
            int ly = top + 6 + messageLines.length * lh;
            g.drawString("\u0110\u1ed3ng \u00fd", x - 92, ly, Graphics.TOP | Graphics.LEFT);
            g.drawString("H\u1ee7y", x + 92, ly, Graphics.TOP | Graphics.RIGHT);
        }
    }

    /** A dark box with a border, (x, y) its top-left corner. */
    public static void drawPanel(Graphics g, int x, int y, int w, int h) {
        g.setColor(0x182030);
        g.fillRect(x, y, w, h);
        g.setColor(0xc8a050);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /** A slider track or underline bar, centred on x, its top at y. */
    public static void drawTrack(Graphics g, int x, int y, int width) {
        g.setColor(0x303030);
        g.fillRect(x - width / 2, y, width, 5);
        g.setColor(0xc8a050);
        g.drawRect(x - width / 2, y, width - 1, 4);
    }

    /** A square frame of side w centred on (x, y), under the hero portrait. */
    public static void drawHeroCard(Graphics g, int x, int y, int w) {
        int l = x - w / 2;
        int t = y - w / 2;
        drawPanel(g, l, t, w, w);
        g.drawImage(frameImages[0], l, t, Graphics.TOP | Graphics.LEFT);
        g.drawImage(frameImages[1], l + w, t, Graphics.TOP | Graphics.RIGHT);
        g.drawImage(frameImages[2], l, t + w, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(frameImages[3], l + w, t + w, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /** A 200x100 slot box whose top-left is (x - 90, y + 10); slot null draws an empty slot. */
    public static void paintSaveSlot(Graphics g, int x, int y, int[] slot, String info) {
        if (slotImages == null) {
            slotImages = loadSet("/ui/slot_", 2);
        }
        int top = y + 10;
        g.drawImage(slotImages[slot == null ? 0 : 1], x - 90, top, Graphics.TOP | Graphics.LEFT);
        g.setFont(GameUi.smallFont);
        g.setColor(0xffffff);
        if (slot == null) {
            g.drawString("Tr\u1ed1ng", x + 10, top + 40, Graphics.TOP | Graphics.HCENTER);
            return;
        }
        if (info != null) {
            g.drawString(info, x + 10, top + 25, Graphics.TOP | Graphics.HCENTER);
        }
        TextUtil.drawNumber(g, numberFont, labelIcons[4], slot[0], x + 10, top + 60);
    }

    // build price and the upgrade prices from level 1 and level 2, per unit type
    public static int[][] costs = { { 20, 30, 50 }, { 30, 40, 60 }, { 40, 50, 70 }, { 50, 60, 80 }, { 40, 50, 60 } };
    // 1 where a unit type can be built in a level (row 24 is the training stage)
    public static int[][] unitUnlocked = new int[25][5];
    public static int spawnX;
    public static int spawnY;
    public static int startX;
    public static int startY;
    public static int gaugeStart;
    public static int waveNumber;
    public static int kills;
    public static int castleLives;
    public static int goldBonus;
    public static int foodBonus;
    public static int selectedHero;

    static {
        // the level from which each unit type opens
        int[] opens = { 0, 0, 3, 6, 12 };
        for (int i = 0; i < 24; i++) {
            for (int t = 0; t < 5; t++) {
                unitUnlocked[i][t] = i >= opens[t] ? 1 : 0;
            }
        }
        unitUnlocked[24][0] = 1;
    }

    /**
     * Sets up level stageId on the loaded map: its waves, castle, resources, the spawn point and
     * the cursor's start beside the castle.
     */
    public static void initLevel() {
        String w = GameData.waves[stageId];
        int n = 1;
        for (int i = 0; i < w.length(); i++) {
            if (w.charAt(i) == ',') {
                n++;
            }
        }
        GameData.levelWaves = new int[n][];
        int start = 0;
        for (int k = 0; k < n; k++) {
            int end = w.indexOf(',', start);
            if (end < 0) {
                end = w.length();
            }
            GameData.levelWaves[k] = new int[end - start];
            for (int i = start; i < end; i++) {
                GameData.levelWaves[k][i - start] = w.charAt(i) - '0';
            }
            start = end + 1;
        }
        BattleScreen.waveCount = n;
        GameData.lives = GameData.stageData[stageId][1];
        food = GameData.stageData[stageId][0];
        enemiesLeft = 0;
        waveNumber = 0;
        goldBonus = 0;
        foodBonus = 0;
        gaugeStart = 50;
        MonsterManager.killCount = 0;
        Camera map = BattleScene.instance.camera;
        spawnX = map.spawnCol * 30;
        spawnY = map.spawnRow * 30;
        for (int r = map.castleRow - 1; r <= map.castleRow + 1; r++) {
            for (int c = map.castleCol - 1; c <= map.castleCol + 1; c++) {
                if (r >= 0 && c >= 0 && r < map.grid.length && c < map.grid[r].length && map.grid[r][c] == 2) {
                    startX = c * 30;
                    startY = r * 30;
                }
            }
        }
        // the training stage sends its monster as soon as the lesson asks
        if (stageId == 24) {
            Hints.waveDelay = 0;
        }
    }

    public static void initHeroes() {
        BattleScene.instance.hero.init(selectedHero);
    }
}
