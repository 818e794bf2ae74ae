/*
 * Keeps a static pool of 20 chests that appear on map cells, carry a two-number reward and count
 * down until they expire. initChests must run first, since spawnChest, drawChests and updateChests
 * all walk the pool it creates; releaseChests empties the entries and drops the shared image and
 * sprite. spawnChest picks a cell of BattleScene.mapGrid holding 1 and gives the first inactive
 * chest that cell and a reward of type and value drawn from rewardTables. Each update compares the
 * hero's 30-pixel cell with every active chest, shows the reward once when they match, and
 * otherwise ticks the chest's timer toward its warning and expired flags.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChestSpawner {
    /**
     * Static so the static draw and update methods can reach it; the slots are reused, because
     * spawnChest only fills a chest whose active flag is false.
     */
    private static Chest[] chestPool;
    /**
     * Loaded in initChests and nulled in releaseChests; every chest is built with a reference to
     * this spawner.
     */
    Image chestImage;
    AnimatedSprite chestSprite;
    /**
     * Cell chosen by the latest spawnChest call, as grid row and column.
     */
    int row;
    int col;
    private int[][] currentRewards;
    /**
     * Two stage bands, each with one row per reward type; each row holds ten reward values read by
     * rewardIndex 0 to 9.
     */
    private int[][][] rewardTables;
    private int rewardType;
    private int rewardIndex;

    public ChestSpawner() {
        this.currentRewards = new int[0][];
        this.rewardTables = new int[][][] {
        	{ { 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 }, { 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 } },
            { { 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 }, { 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 } } };
    }
    
    public final void releaseChests() {
        for (int i = 0; i < ChestSpawner.chestPool.length; ++i) {
            ChestSpawner.chestPool[i] = null;
        }
        this.chestImage = null;
        this.chestSprite = null;
    }
    
    public final void initChests() {
        ChestSpawner.chestPool = new Chest[20];
        for (int i = 0; i < ChestSpawner.chestPool.length; ++i) {
            ChestSpawner.chestPool[i] = new Chest(this);
        }
        this.chestImage = ImageLoader.load("/bxiang/baoxiang.png");
        this.chestSprite = new AnimatedSprite("/bxiang/b_0.sprite", "/bxiang/b_0.png");
    }
    
    public final void spawnChest() {
        // Up to ten passes over the grid, and each cell holding 1 gets a 5-in-100 roll per pass,
        // so cells scanned earlier win more often; if no roll succeeds in all ten passes no chest
        // spawns.
        for (int i = 0; i < 10; ++i) {
            for (int j = 0; j < BattleScene.mapGrid.length; ++j) {
                for (int k = 0; k < BattleScene.mapGrid[j].length; ++k) {
                    if (BattleScene.mapGrid[j][k] == 1 && TextUtil.random(100) < 5) {
                        this.row = j;
                        this.col = k;
                        // Only the first successful cell is used: the method returns whether or
                        // not a free chest is found, so at most one chest spawns per call.
                        for (int l = 0; l < ChestSpawner.chestPool.length; ++l) {
                            if (!ChestSpawner.chestPool[l].active) {
                                final Chest chest = ChestSpawner.chestPool[l];
                                final int row = this.row;
                                final int col = this.col;
                                final int[] rewards = new int[2];
                                this.rewardType = 0;
                                this.rewardIndex = 0;
                                // Stages below 12 use the first band, later stages the second.
                                if (Hud.stageId < 12) {
                                    this.currentRewards = this.rewardTables[0];
                                }
                                else {
                                    this.currentRewards = this.rewardTables[1];
                                }
                                // Rolls below 30 give type 0 and the rest give type 1.
                                if (TextUtil.random(100) < 30) {
                                    this.rewardType = 0;
                                }
                                else {
                                    this.rewardType = 1;
                                }
                                // Lower rolls give higher indices: a roll of 3 fails the test
                                // against 2 and passes the one against 5, giving index 8, while 60
                                // gives index 1; a roll that matches no band keeps the 0 set
                                // above.
                                final int randomInt = TextUtil.random(100);
                                if (randomInt < 2) {
                                    this.rewardIndex = 9;
                                }
                                else if (randomInt < 5) {
                                    this.rewardIndex = 8;
                                }
                                else if (randomInt < 10) {
                                    this.rewardIndex = 7;
                                }
                                else if (randomInt < 16) {
                                    this.rewardIndex = 6;
                                }
                                else if (randomInt < 23) {
                                    this.rewardIndex = 5;
                                }
                                else if (randomInt < 31) {
                                    this.rewardIndex = 4;
                                }
                                else if (randomInt < 40) {
                                    this.rewardIndex = 3;
                                }
                                else if (randomInt < 50) {
                                    this.rewardIndex = 2;
                                }
                                else if (randomInt < 70) {
                                    this.rewardIndex = 1;
                                }
                                else if (randomInt < 100) {
                                    this.rewardIndex = 0;
                                }
                                rewards[0] = this.rewardType;
                                // For type 1 and index 8 this reads row 1, slot 8 of the chosen
                                // band, which is 19.
                                rewards[1] = this.currentRewards[this.rewardType][this.rewardIndex];
                                chest.activate(row, col, rewards);
                                return;
                            }
                        }
                        // Every chest is active, so the chosen cell gets nothing; a console
                        // message is printed and the scan ends without trying other cells.
                        System.out.println("\u5b9d\u7bb1\u6ee1\u4e86...");
                        return;
                    }
                }
            }
        }
    }
    
    public static void drawChests(final Graphics graphics, final int offsetX, final int offsetY) {
        // The font is set once for all chest drawing; the offsets pass through to each chest
        // unchanged.
        graphics.setFont(GameUi.smallFont);
        for (int i = 0; i < ChestSpawner.chestPool.length; ++i) {
            if (ChestSpawner.chestPool[i].active) {
                ChestSpawner.chestPool[i].draw(graphics, offsetX, offsetY);
            }
        }
    }
    
    public static void updateChests() {
        for (int i = 0; i < ChestSpawner.chestPool.length; ++i) {
            if (ChestSpawner.chestPool[i].active && ChestSpawner.chestPool[i].active) {
                // Integer division maps pixels to 30-pixel cells: a hero at posX 95 is in column
                // 3.
                if (BattleScene.instance.hero.posX / 30 == ChestSpawner.chestPool[i].cell.col && BattleScene.instance.hero.posY / 30 == ChestSpawner.chestPool[i].cell.row) {
                    // The rewarded flag makes the message appear only once, however long the hero
                    // stays on the chest.
                    if (!ChestSpawner.chestPool[i].rewarded) {
                        BattleScene.instance.battle.showMessage(20, true, ChestSpawner.chestPool[i].rewards, 2);
                        ChestSpawner.chestPool[i].opened = true;
                        ChestSpawner.chestPool[i].rewarded = true;
                    }
                }
                else {
                    // The timer only drops while the hero is off the chest's cell, one tick per
                    // call.
                    final Chest chest = ChestSpawner.chestPool[i];
                    --chest.timer;
                    // At 60 or fewer ticks the chest is flagged to warn, and at 0 or below it is
                    // flagged expired; neither flag is cleared here.
                    if (ChestSpawner.chestPool[i].timer <= 60) {
                        ChestSpawner.chestPool[i].warning = true;
                    }
                    if (ChestSpawner.chestPool[i].timer <= 0) {
                        ChestSpawner.chestPool[i].expired = true;
                    }
                }
            }
        }
    }
}
