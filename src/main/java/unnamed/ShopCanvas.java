/*
 * Shows paid-item screens: single purchase prompts in mode 1 and a two-row shop menu in mode 2.
 * open sets the static mode plus a prompt type or menu page, and loads the needed images only if
 * they are not already held. A background thread repaints every 30 ms, and paint and keyPressed
 * dispatch on the same mode and state pair. Key code -6 starts a purchase through a PaymentScreen,
 * and -7 leaves. onPurchaseResult applies the bought effect and sets flags that paint picks up on
 * the next frame to leave the screen and drop images. An activation flag is kept as a boolean in
 * record 1 of the "DH_DX" record store: the constructor creates it, a successful item-0 purchase
 * rewrites it, and loadActivation reads it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import main.Mymid;

public final class ShopCanvas extends Canvas implements Runnable, PurchaseListener {
    private Image promptImage, background;
    private Image[] options;
    private Image goldPriceImage, heroPriceImage;
    /**
     * selection is the highlighted menu row (0 or 1); menuState is the menu page (0 list, 1 gold
     * price, 2 hero price); promptType is the mode-1 screen (1 offers item 0, 2 offers item 3, 3
     * offers item 1).
     */
    private int selection, menuState, promptType;
    /**
     * Static display mode, 1 for a single prompt and 2 for the menu. It is -1 until open is first
     * called, so until then paint and keyPressed match no case and do nothing.
     */
    private static int mode = -1;
    /**
     * Billing codes passed unchanged into every PaymentScreen.
     */
    private String billingId, billingItem, billingChannel, billingExtra;
    /**
     * Set per item by startPurchase; the constructor value stays only until the first purchase.
     */
    private int price;
    private String itemName, itemDescription, servicePhone;
    /**
     * Item whose result onPurchaseResult handles; startPurchase sets it before the payment screen
     * appears.
     */
    private int purchaseItem;
    private PaymentScreen paymentScreen;
    /**
     * Set by a successful item-0 purchase; paint for prompt 1 then leaves the screen instead of
     * drawing.
     */
    private boolean activationDone;
    /**
     * Activation flag stored as the only boolean in record 1 of the record store.
     */
    public static boolean isStudioLogo;

    // vertical bounce offsets for the selection arrows
    private static int[] bounceOffsets;
    /**
     * Set by successful purchases of items 1, 2 and 3; paint watches it to leave the screen and
     * drop images.
     */
    public static boolean purchaseDone;

    static {
        // Index 3 keeps the default 0, which gives the cycle -3, -2, -1, 0, -1, -2.
        int[] ints = new int[6];
        ints[0] = -3;
        ints[1] = -2;
        ints[2] = -1;
        ints[4] = -1;
        ints[5] = -2;
        bounceOffsets = ints;
    }

    public ShopCanvas() {
        this.billingId = "117";
        this.billingItem = "003";
        this.billingChannel = "00";
        this.billingExtra = "000";
        this.price = 4;
        this.itemName = "【道具名称或产品名称】";
        this.itemDescription = "*******************(这里由cp来填写道具或者激活说明)。";
        this.servicePhone = "000-12345678";
        this.purchaseItem = 0;
        RecordStore recordStore = null;
        try {
            // Opening with create set to false throws when the store does not exist, which sends
            // the first run into the catch that creates it.
            recordStore = RecordStore.openRecordStore("DH_DX", false);
        } catch (Exception ex) {
            try {
                recordStore = RecordStore.openRecordStore("DH_DX", true);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                dataOutputStream.writeBoolean(isStudioLogo);
                byte[] b = byteArrayOutputStream.toByteArray();
                // The first record added to a new store gets id 1, which setRecord and getRecord
                // in this class rely on.
                recordStore.addRecord(b, 0, b.length);
                byteArrayOutputStream.close();
                dataOutputStream.close();
                System.out.println("没有物品一览记录 创建新纪录完毕");
            } catch (Exception ex2) {
                System.out.println("创建新存档物品一览出错");
            }
        } finally {
            try {
                recordStore.closeRecordStore();
            } catch (Exception ex) {
                System.out.println("关闭创建新RecordStore存档物品一览出错");
            }
        }
        this.setFullScreenMode(true);
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * Repaints forever at about 30 ms per frame. paint also acts on purchaseDone and
     * activationDone, so changes made by the payment callback take effect on the next frame.
     */
    @Override
    public final void run() {
        while (true) {
            this.repaint();
            try {
                Thread.sleep(30L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    protected final void paint(Graphics g) {
        switch (ShopCanvas.mode) {
            case 1: {
                switch (this.promptType) {
                    case 1: {
                        // After a successful activation, the screen is left instead of redrawing
                        // the prompt.
                        if (this.activationDone) {
                            Mymid.instance.switchScreen((byte) 0);
                            return;
                        }
                        if (this.promptImage == null) {
                            return;
                        }
                        g.drawImage(this.promptImage, 0, 0, 20);
                        break;
                    }
                    case 2: {
                        if (this.promptImage == null) {
                            return;
                        }
                        // After a paid revive, the battle restarts here: monsters are cleared,
                        // game-over and wave flags are reset, images are reloaded and the cursor
                        // is placed on the hero. purchaseDone is cleared so this runs only once.
                        if (purchaseDone) {
                            Mymid.instance.switchScreen((byte) 0);
                            if (MonsterManager.monsters != null) {
                                for (int n8 = 0; n8 < MonsterManager.monsters.length; ++n8) {
                                    if (MonsterManager.monsters[n8] != null) {
                                        MonsterManager.monsters[n8] = null;
                                    }
                                }
                            }
                            BattleScreen.gameOverActive = false;
                            Hints.waveRunning = false;
                            Hints.allSpawned = false;
                            BattleScene.instance.battle.loadImages();
                            BattleScreen.bottomBarOffsetY = 0;
                            Cursor.setPosition(BattleScene.instance.hero.posX, BattleScene.instance.hero.posY);
                            purchaseDone = false;
                            return;
                        }
                        g.drawImage(this.promptImage, 0, 0, 20);
                        break;
                    }
                    case 3: {
                        // Prompt 3 draws the background with the gold price image on top; both are
                        // dropped after a purchase so the next open reloads them.
                        if (this.goldPriceImage == null) {
                            return;
                        }
                        if (purchaseDone) {
                            Mymid.instance.switchScreen((byte) 0);
                            this.background = null;
                            this.goldPriceImage = null;
                            return;
                        }
                        g.drawImage(this.background, 0, 0, 20);
                        g.drawImage(this.goldPriceImage, 120, 186, 17);
                        break;
                    }
                }
                break;
            }
            case 2: {
                if (this.background == null) {
                    return;
                }
                // Anchor 20 is TOP|LEFT, 17 is TOP|HCENTER and 3 is HCENTER|VCENTER.
                g.drawImage(this.background, 0, 0, 20);
                switch (this.menuState) {
                    case 0: {
                        g.setColor(10241349);
                        // The highlight bar's top is 205 + selection*35, so row 0 lands at 205 and
                        // row 1 at 240, matching where the two option images are drawn. The bar is
                        // sized from options[0].
                        g.fillRect(120 - this.options[0].getWidth() / 2, 205 + this.selection * 35, this.options[0].getWidth(), this.options[0].getHeight());
                        // The arrows move with bounceOffsets in opposite directions: the upper one
                        // at 198 plus the offset, the lower one at 278 minus it. For an offset of
                        // -3 they sit at 195 and 281.
                        g.drawImage(Hud.labelIcons[2], 120, 198 + ShopCanvas.bounceOffsets[GameUi.index % ShopCanvas.bounceOffsets.length], 3);
                        g.drawImage(Hud.labelIcons[3], 120, 278 - ShopCanvas.bounceOffsets[GameUi.index % ShopCanvas.bounceOffsets.length], 3);
                        g.drawImage(this.options[0], 120, 205, 17);
                        g.drawImage(this.options[1], 120, 240, 17);
                        return;
                    }
                    case 1: {
                        // A price page leaves the shop once its purchase succeeded and drops its
                        // price image.
                        if (purchaseDone) {
                            Mymid.instance.switchScreen((byte) 0);
                            this.goldPriceImage = null;
                            return;
                        }
                        g.drawImage(this.goldPriceImage, 120, 186, 17);
                        return;
                    }
                    case 2: {
                        if (purchaseDone) {
                            Mymid.instance.switchScreen((byte) 0);
                            this.heroPriceImage = null;
                            return;
                        }
                        g.drawImage(this.heroPriceImage, 120, 186, 17);
                        return;
                    }
                }
                break;
            }
        }
    }

    /**
     * On every screen, -6 starts the matching purchase and -7 leaves or goes back; on the menu
     * list, -1 and -2 both toggle the selection.
     */
    @Override
    protected final void keyPressed(int keyc) {
        switch (ShopCanvas.mode) {
            case 1: {
                switch (this.promptType) {
                    case 1: {
                        switch (keyc) {
                            case -7: {
                                Mymid.instance.switchScreen((byte) 0);
                                // Declining the item-0 prompt starts a load into mode 4 with id
                                // -1, the same as a failed item-0 purchase.
                                LoadingScreen.startLoad(4, -1);
                                this.promptImage = null;
                                break;
                            }
                            case -6: {
                                this.startPurchase(0);
                                break;
                            }
                        }
                        break;
                    }
                    case 2: {
                        switch (keyc) {
                            case -7: {
                                Mymid.instance.switchScreen((byte) 0);
                                // Leaving the revive prompt: if a revive was already bought, the
                                // battle restarts as in paint. Otherwise the game-over state is
                                // set again with its animation marked finished.
                                if (purchaseDone) {
                                    if (MonsterManager.monsters != null) {
                                        for (int n = 0; n < MonsterManager.monsters.length; ++n) {
                                            if (MonsterManager.monsters[n] != null) {
                                                MonsterManager.monsters[n] = null;
                                            }
                                        }
                                    }
                                    BattleScreen.gameOverActive = false;
                                    Hints.waveRunning = false;
                                    Hints.allSpawned = false;
                                    BattleScene.instance.battle.loadImages();
                                    BattleScreen.bottomBarOffsetY = 0;
                                    Cursor.setPosition(BattleScene.instance.hero.posX, BattleScene.instance.hero.posY);
                                } else {
                                    BattleScreen.gameOverActive = true;
                                    BattleScreen.overAnimationDone = true;
                                }
                                this.promptImage = null;
                                return;
                            }
                            case -6: {
                                this.startPurchase(3);
                                break;
                            }
                        }
                        break;
                    }
                    case 3: {
                        switch (keyc) {
                            case -7: {
                                Mymid.instance.switchScreen((byte) 0);
                                this.background = null;
                                this.goldPriceImage = null;
                                return;
                            }
                            case -6: {
                                this.startPurchase(1);
                                return;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (this.menuState) {
                    case 0: {
                        switch (keyc) {
                            case -7: {
                                Mymid.instance.switchScreen((byte) 0);
                                // Dropping every image lets the next open reload them.
                                this.options = null;
                                this.goldPriceImage = null;
                                this.heroPriceImage = null;
                                this.background = null;
                                break;
                            }
                            case -6: {
                                // Selection 0 opens the gold price page and selection 1 opens the
                                // hero price page.
                                switch (this.selection) {
                                    case 0: {
                                        this.menuState = 1;
                                        return;
                                    }
                                    case 1: {
                                        this.menuState = 2;
                                        break;
                                    }
                                }
                                break;
                            }
                            case -2:
                            case -1: {
                                // With only two rows, both keys simply flip the selection between
                                // 0 and 1.
                                this.selection = ((this.selection != 1) ? 1 : 0);
                                break;
                            }
                        }
                        break;
                    }
                    case 1: {
                        switch (keyc) {
                            case -7: {
                                // Back returns to the list without resetting the selection.
                                this.menuState = 0;
                                break;
                            }
                            case -6: {
                                this.startPurchase(1);
                                return;
                            }
                        }
                        break;
                    }
                    case 2: {
                        switch (keyc) {
                            case -7: {
                                this.menuState = 0;
                                return;
                            }
                            case -6: {
                                this.startPurchase(2);
                                return;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    private void startPurchase(int n) {
        // Stored so onPurchaseResult knows which effect to apply when the payment screen reports
        // back.
        this.purchaseItem = n;
        switch (n) {
            case 0: {
                // Item 0 costs 4 and items 1 to 3 cost 2; any other number keeps the previous
                // price, name and description.
                this.price = 4;
                this.itemName = "Kích hoạt bản chính";
                this.itemDescription = "Kích hoạt toàn bộ trò chơi.";
                break;
            }
            case 1: {
                this.price = 2;
                this.itemName = "Vàng";
                this.itemDescription = "Lập tức đạt được 30000 vàng!";
                break;
            }
            case 2: {
                this.price = 2;
                this.itemName = "Anh hùng đầy cấp";
                this.itemDescription = "Lập tức mở ra tất cả anh hùng, đồng thời toàn bộ đầy cấp!";
                break;
            }
            case 3: {
                this.price = 2;
                this.itemName = "Tại chỗ sống lại";
                this.itemDescription = "Thành trì đang bị công hãm, chiến tranh còn chưa kết thúc, để bạn đứng lên tiếp tục chiến đấu!";
                break;
            }
        }
        // A new PaymentScreen is built for each purchase, given this object as its listener and
        // made current on the display. The outcome therefore arrives through onPurchaseResult.
        this.paymentScreen = new PaymentScreen(Mymid.instance, Mymid.instance.shop, this.billingId, this.billingItem, this.billingChannel, this.billingExtra, this.price, this.itemName, this.itemDescription, this.servicePhone);
        this.paymentScreen.setListener(this);
        Display.getDisplay(Mymid.instance).setCurrent(this.paymentScreen);
    }

    public final void open(int mode, int state, int id) {
        // Cleared so the prompt-1 paint does not leave at once because of an earlier activation.
        this.activationDone = false;
        ShopCanvas.mode = mode;
        switch (mode) {
            case 1: {
                // For mode 1, state is the prompt type. Images are loaded only when absent, so a
                // reopened prompt reuses what is still held.
                this.promptType = state;
                switch (this.promptType) {
                    case 1: {
                        if (this.promptImage == null) {
                            this.promptImage = ImageLoader.load("/dx/jihuo.png");
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (this.promptImage == null) {
                            this.promptImage = ImageLoader.load("/dx/fuhuo.png");
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (this.background == null) {
                            this.background = ImageLoader.load("/dx/ditu.png");
                        }
                        if (this.goldPriceImage == null) {
                            this.goldPriceImage = ImageLoader.load("/dx/jifei1.png");
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 2: {
                // For mode 2, state is the menu page shown first, and the selection always
                // restarts at row 0.
                this.menuState = state;
                this.selection = 0;
                if (this.background == null) {
                    this.background = ImageLoader.load("/dx/ditu.png");
                }
                if (this.options == null) {
                    this.options = new Image[2];
                    for (int i = 0; i < this.options.length; ++i) {
                        // Option images are numbered from 1, so index 0 loads the first one.
                        this.options[i] = ImageLoader.load(new StringBuffer("/dx/biao").append(i + 1).append(".png").toString());
                    }
                }
                if (this.goldPriceImage == null) {
                    this.goldPriceImage = ImageLoader.load("/dx/jifei1.png");
                }
                if (this.heroPriceImage == null) {
                    this.heroPriceImage = ImageLoader.load("/dx/jifei2.png");
                    break;
                }
                break;
            }
        }
        // Starts another repaint loop for this canvas on every open.
        Thread thread = new Thread(this);
        thread.start();
    }

    @Override
    public final void onPurchaseResult(boolean b) {
        // Each branch applies the bought effect on success; on failure it leaves the screen and
        // logs.
        switch (this.purchaseItem) {
            case 0: {
                if (b) {
                    this.activationDone = true;
                    // Writes fixed values into the first row of GameData.cellStates.
                    GameData.cellStates[0][0] = 1;
                    GameData.cellStates[0][1] = 0;
                    isStudioLogo = true;
                    // persist the flag in record 1 of the store
                    RecordStore recordStore = null;
                    try {
                        recordStore = RecordStore.openRecordStore("DH_DX", false);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                        dataOutputStream.writeBoolean(isStudioLogo);
                        byte[] data = byteArrayOutputStream.toByteArray();
                        // Overwrites record 1, created by the constructor, so loadActivation reads
                        // the new value.
                        recordStore.setRecord(1, data, 0, data.length);
                        byteArrayOutputStream.close();
                        dataOutputStream.close();
                    } catch (Exception ex) {
                        System.out.println("存储中出错");
                    } finally {
                        try {
                            recordStore.closeRecordStore();
                        } catch (Exception ex2) {
                            System.out.println("存储中关闭RecordStore出错");
                        }
                    }
                    // Success and failure both start a load into mode 4 with id -1.
                    LoadingScreen.startLoad(4, -1);
                    BattleScreen.gameOverActive = false;
                    BattleScreen.overHandled = false;
                    System.out.println("Mua thành công");
                    break;
                }
                Mymid.instance.switchScreen((byte) 0);
                LoadingScreen.startLoad(4, -1);
                System.out.println("Mua thất bại");
                this.activationDone = false;
                break;
            }
            case 1: {
                if (b) {
                    // Adds 30000 gold at once; purchaseDone then lets paint release the price
                    // image.
                    Hud.gold += 30000;
                    Mymid.instance.switchScreen((byte) 0);
                    purchaseDone = true;
                    System.out.println("Mua thành công");
                    break;
                }
                Mymid.instance.switchScreen((byte) 0);
                System.out.println("Mua thất bại");
                break;
            }
            case 2: {
                if (b) {
                    for (int i = 0; i < Hud.heroStats.length; ++i) {
                        // Applied to every row of Hud.heroStats. A zero-length array changes
                        // nothing.
                        Hud.heroStats[i][1] = 30;
                        Hud.heroStats[i][3] = 1;
                    }
                    Mymid.instance.switchScreen((byte) 0);
                    purchaseDone = true;
                    System.out.println("Mua thành công");
                    break;
                }
                Mymid.instance.switchScreen((byte) 0);
                System.out.println("Mua thất bại");
                break;
            }
            case 3: {
                if (b) {
                    System.out.println("Mua thành công");
                    Hints.waveRunning = false;
                    Hints.allSpawned = false;
                    Hints.waveDelay = 200;
                    Hints.waveTimer = 0;
                    Hints.bossAlive = false;
                    // Lives are reset to the current stage's value from column 1 of
                    // GameData.stageData.
                    GameData.lives = GameData.stageData[Hud.stageId][1];
                    // Kills from the lost attempt are added to the total before killCount is
                    // zeroed. For example, 12 kills on a total of 100 gives 112, and the count
                    // restarts at 0.
                    GameData.totalKills += MonsterManager.killCount;
                    // The gauge gains 300 on each revive, with no cap applied here.
                    Gauge.value += 300;
                    BattleScreen.overHandled = false;
                    BattleScreen.gameOverActive = false;
                    BattleScreen.damageFlash = false;
                    BattleScene.instance.battle.loadImages();
                    if (MonsterManager.monsters != null) {
                        for (int j = 0; j < MonsterManager.monsters.length; ++j) {
                            if (MonsterManager.monsters[j] != null) {
                                MonsterManager.monsters[j] = null;
                            }
                        }
                    }
                    Mymid.instance.switchScreen((byte) 0);
                    purchaseDone = true;
                    MonsterManager.killCount = 0;
                    break;
                }
                Mymid.instance.switchScreen((byte) 0);
                // Clearing purchaseDone keeps paint from running the battle restart.
                purchaseDone = false;
                System.out.println("Mua thất bại");
                break;
            }
        }
    }

    /**
     * Reads the activation flag from record 1 into isStudioLogo. On any exception the message is
     * printed and the flag keeps its previous value.
     */
    public static void loadActivation() {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("DH_DX", false);
            byte[] b;
            // The record's byte length is logged before the boolean is parsed from it.
            System.out.println(new StringBuffer("b.length:    ").append((b = recordStore.getRecord(1)).length).toString());
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(b);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            isStudioLogo = dataInputStream.readBoolean();
            byteArrayInputStream.close();
            dataInputStream.close();
        } catch (Exception ex) {
            System.out.println("读取出错ReadSC");
        } finally {
            try {
                recordStore.closeRecordStore();
            } catch (Exception ex2) {
                System.out.println("读取中关闭RecordStore出错");
            }
        }
    }
}
