/*
 * Runs the main menu as a small state machine keyed on the static state field: onKeyPressed and
 * paint both switch on it and either act on the menu itself (-1), the save screen (2), or hand the
 * key or the Graphics to the level-select, shop or hero sub-screen. Leaving the menu frees the
 * icon images, so loadIcons (called by the constructor, reset and the save screen's exit) must run
 * before the menu is painted again. The static enterGame loads a battle map and sets up the shared
 * HUD, cursor and gauge; its normal path reads shopScreen, which only reset creates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Mymid;

public final class MainMenu {

    /**
     * Each slot table holds four positions that trace a one-pixel diamond around a base point,
     * e.g. (100,60), (101,59), (102,60), (101,61); paint walks the selected entry's table so its
     * label wobbles.
     */
    private int[][] firstSlots = new int[][]   { {100,60},{100+1,60-1},{100+2,60},{100+1,60+1}};

    private int[][] secondSlots = new int[][]  { {150,130},{150+1,130-1},{150+2,130},{150+1,130+1}};

    /**
     * thirdSlots and fourthSlots hold the same points; paint gives them different vertical
     * offsets.
     */
    private int[][] thirdSlots = new int[][]   { {150,160+50},{150+1,160+50-1},{150+2,160+50},{150+1,160+50+1}};

    private int[][] fourthSlots = new int[][]  { {150,160+50},{150+1,160+50-1},{150+2,160+50},{150+1,160+50+1}};
    
    /**
     * Screen state shared by key handling and painting: -1 main menu, 0 level select, 1 item
     * shop, 2 save screen, 3 hero screen.
     */
    public static int state = -1;
    /**
     * Sub-screens are created on demand by openLevelSelect, openHeroScreen and reset, and stay
     * null until then.
     */
    private BattleScreen2 levelSelect;
    private HeroTrainingScreen heroScreen;
    public ShopScreen shopScreen;

    private Image background;
    private Image saveIcon;

    public static MainMenu instance = null;
    private Image[] icons;
    /**
     * Highlighted main-menu entry, kept in 0..3 by wrap-around in onKeyPressed.
     */
    private int selection;
    /**
     * Save screen slot, only ever 0 or 1.
     */
    private int saveSlot;

    /**
     * Pending yes/no prompts: confirmOpen on the main menu, overwriteConfirm on the save screen;
     * while set, keys act on the prompt.
     */
    private boolean confirmOpen;
    private boolean overwriteConfirm;

    /**
     * Indexes into the four slot tables, each in 0..3; only the selected entry's counter advances,
     * once per paint.
     */
    private int frameA;
    private int frameB;
    private int frameC;
    private int frameD;

    public MainMenu() {
        // The static instance is what enterGame reaches through, so the most recent MainMenu is
        // the one whose shopScreen gets used.
        instance = this;
        
        loadIcons();
    }

    /**
     * Drops the menu icons and the shared HUD resources; reset reloads both.
     */
    public void unload() {
        icons = null;
        Hud.unloadCommon();
    }

    public void reset() {
       confirmOpen = false;
       state = -1;
       // A fresh shop screen is created on every reset, and the shared resources are reloaded
       // along with the icons.
       shopScreen = new ShopScreen();
       Hud.loadCommon();
       loadIcons();
    }

    /**
     * A new level-select screen is built each time and loads its own cell images.
     */
    public void openLevelSelect() {
        levelSelect = new BattleScreen2();
        levelSelect.loadCellImages();
    }

 
public void openHeroScreen() {
    heroScreen = new HeroTrainingScreen();  
    heroScreen.loadImages();           
}

/**
 * Dereferences levelSelect, so calling it before openLevelSelect throws a NullPointerException.
 */
public void closeLevelSelect() {
        levelSelect.cellImages = null;
        levelSelect = null;
    }

    /**
     * Loads only when icons is null, so repeated calls are cheap; file xx_i.png fills icons[i] for
     * i from 0 to 10.
     */
    public void loadIcons() {
         if (icons == null) 
        {
            icons = new Image[11];
            for (int i=0; i<icons.length; i++) 
            {
                icons[i] = ImageLoader.load("/choice/xx_"+i+".png");
            }
        }  
    }

    /**
     * Keys are handled per state; codes 50, 56 and 53 are the digit keys 2, 8 and 5, paired with
     * negative device key codes.
     */
    public void onKeyPressed(int keyCode) {
        
        switch (state) {
            case -1:
                switch (keyCode) {
                    case 50:
                    case -1:
                        if (!confirmOpen)
                        {
                            // Wraps around: from entry 0, moving back gives -1, which becomes 3.
                            selection--;
                            if (selection < 0) selection = 3;
                        }
                        break;
                    case 56:
                    case -2:
                        if (!confirmOpen)
                        {
                            selection++;
                            if (selection > 3) selection = 0;
                        }
                        break;
                    case 53:
                    case -5:
                    case -6:
                        // With the prompt closed, the fire keys open the highlighted entry; with
                        // it open, they confirm it.
                        if (!confirmOpen) 
                        {
                            switch (selection) {
                                case 0:
                                    openLevelSelect();
                                    state = 0;
                                    // Icons are released on leaving the menu, which is why they
                                    // must be reloaded before painting state -1 again.
                                    icons = null;
                                    return;
                                case 1:
                                    shopScreen.open();
                                    state = 1;
                                    icons = null;
                                    return;
                                case 2:
                                   saveIcon = ImageLoader.load("/menu/save.png");
                                   state = 2;
                                   icons = null;
                                    break;
                                case 3:
                                    // This entry leaves state at -1 and hands control to another
                                    // screen through the midlet.
                                    Mymid.instance.shop.open(2,0,0);
                                    Mymid.instance.switchScreen((byte)1);
                                    break;    
                            }
                        } 
                        else
                        {
                            // Confirming the prompt starts the load and closes the prompt in the
                            // same press.
                            LoadingScreen.startLoad(2, 0);
                            confirmOpen = false;
                        }
                        break;
                        // The first press of -7 opens the prompt and the second closes it without
                        // acting.
                        case -7:
                        if (!confirmOpen) 
                        {
                            confirmOpen = true;
                            Hud.showMessage(0, false, "Xác nhận về menu chính?",-1);
                        } 
                        else 
                        {
                            confirmOpen = false;
                        }
                    break;
                }
                break;
            // States 0, 1 and 3 pass every key straight to their sub-screen.
            case 0:
                levelSelect.handleKey(keyCode);
                return;
            case 1:
                shopScreen.onKeyPressed(keyCode);
                return;
            case 2:
                switch (keyCode) {
                    case 50:
                    case -1:
                        // Up and down both flip between the two slots.
                        if (saveSlot == 0) saveSlot = 1; else saveSlot = 0;
                        break;
                    case 56:
                    case -2:
                        if (saveSlot == 1) saveSlot = 0; else saveSlot = 1;
                        break;
                    case 53:
                    case -5:
                    case -6:
                            // An occupied slot (first value not -1) needs two presses: the first
                            // shows the overwrite prompt and breaks out, and the second clears the
                            // flag and falls through to the save. An empty slot is saved on the
                            // first press.
                            if (Progress.saveSlots[saveSlot][0] != -1) {
                                if (!overwriteConfirm) 
                                {
                                    Hud.showMessage(0, false, "Xác nhận ghi đè lưu trữ?",-1);
                                    overwriteConfirm = true;
                                    break;
                                }
                                overwriteConfirm = false;
                            }
                            // Captures progress into the slot, builds its description, then writes
                            // to storage, in that order.
                            Progress.capture(saveSlot);
                            Progress.describeSlot(saveSlot);
                            Progress.save();  
                        break;
                    // While the overwrite prompt is up, -7 only cancels it; otherwise it returns
                    // to the main menu and frees the save-screen images.
                    case -7:
                        if (overwriteConfirm) {
                            overwriteConfirm = false;
                            return;
                        }
                        loadIcons();
                        state = -1;                        
                        saveIcon = null;
                        background = null;
                        // Each slot image is cleared before the array reference is dropped.
                        if (Hud.slotImages != null) {
                            for (int i=0; i<Hud.slotImages.length; i++) Hud.slotImages[i] = null;
                        }
                        Hud.slotImages = null;
                        break;
                }
                break;
            case 3:
                heroScreen.handleKey(keyCode);
            return;
        }
    }

    /* Load map to game screen */
    public static void enterGame(int mapId) {
        // Only -1 is tested; any other value loads the map at BattleScreen2.selectedIndex instead.
        if (mapId == -1) {
            BattleScene.instance.camera.loadMap(24);
            Hud.stageId = 24;
            BattleScene.mapGrid = BattleScene.instance.camera.grid;
            Hud.initLevel();
            Hud.selectedHero = HeroTrainingScreen.selected;
            Hud.initHeroes();
                GameUi.enabled = false;
                
                Gauge.value = Hud.gaugeStart;

                
                // Placement depends on the grid's first-row length: with 40 columns the cursor
                // goes to x = 37*30 = 1110 and the camera scrolls to x = 39*30 = 1170.
                Cursor.setPosition((BattleScene.mapGrid[0].length-3) * 30, 100);
                
                BattleScene.instance.camera.scrollTo((BattleScene.mapGrid[0].length-1) * 30, 100);
                BattleScene.instance.camera.setState((byte)2);
                
                // This path fixes the hero position and, unlike the normal path, sets no mode and
                // applies no passive bonuses.
                BattleScene.instance.hero.posX = 180;
                BattleScene.instance.hero.posY = 150;
                
            return;
        }
        // Hud.stageId is set before initLevel, which runs after the map is loaded.
        Hud.stageId = BattleScreen2.selectedIndex;
        BattleScene.instance.camera.loadMap(BattleScreen2.selectedIndex);
        BattleScene.mapGrid = BattleScene.instance.camera.grid;
        Hud.initLevel();
        Hud.selectedHero = HeroTrainingScreen.selected;
        Hud.initHeroes();
        // Mode 1 and camera state 5 are set only on the normal path.
        BattleScene.instance.mode = 1;
        BattleScene.instance.camera.setState((byte)5);
        GameUi.enabled = false;
        
        Cursor.setPosition(Hud.startX, Hud.startY);
        
        // Relies on reset having created shopScreen. Passive bonuses are applied before the gauge
        // is set to its start value.
        MainMenu.instance.shopScreen.applyPassiveBonuses();
        Gauge.value = Hud.gaugeStart;
    }

    /* Painting */

    public void paint(Graphics g, int width, int height) {
        // Nothing here reads width or height; positions assume a 240 by 320 area, matching the
        // fill in state 2.
        g.setFont(GameUi.smallFont);

        
        switch (state) {
            case -1:

            g.drawImage(icons[0], 0, 0, Graphics.TOP | Graphics.LEFT);
            
            // icons[1] is the frame drawn under each of the four labels (icons 6 to 9); with
            // frameA at 0 the first entry sits at x = 40+100+10 = 150, y = 60-50 = 10.
            g.drawImage(icons[1], 40+firstSlots[frameA][0] + 10, firstSlots[frameA][1] - 50, Graphics.TOP | Graphics.LEFT);            
            g.drawImage(icons[6],12+40+firstSlots[frameA][0] + 10, 7+firstSlots[frameA][1] - 50, Graphics.TOP | Graphics.LEFT);

            g.drawImage(icons[1], secondSlots[frameB][0], secondSlots[frameB][1] - 50, Graphics.TOP | Graphics.LEFT);
            g.drawImage(icons[7], 20+secondSlots[frameB][0], 0+10+secondSlots[frameB][1] - 50, Graphics.TOP | Graphics.LEFT);

            g.drawImage(icons[1], thirdSlots[frameC][0], thirdSlots[frameC][1] - 50 - 10, Graphics.TOP | Graphics.LEFT);
            g.drawImage(icons[8], 20+thirdSlots[frameC][0], 8+thirdSlots[frameC][1] - 50 - 10, Graphics.TOP | Graphics.LEFT);

            g.drawImage(icons[1], fourthSlots[frameD][0], fourthSlots[frameD][1] + 10, Graphics.TOP | Graphics.LEFT);
            g.drawImage(icons[9], 20+3+fourthSlots[frameD][0], 8+10+fourthSlots[frameD][1] + 3, Graphics.TOP | Graphics.LEFT);
            
            // ===== Kiểm tra selection và vẽ frame =====
                    switch(selection) {
                        case 0:
                            // The highlight image for the selected entry (3, 4, 5 or 10) is drawn
                            // over that entry's label at the same coordinates.
                            g.drawImage(icons[3], 12+40+firstSlots[frameA][0] + 10, 7+firstSlots[frameA][1] - 50, Graphics.TOP | Graphics.LEFT);
                            
                            // The counter advances after drawing, so the next paint shifts the
                            // entry to the next diamond point, wrapping after four frames.
                            frameA++;
                            if (frameA >= firstSlots.length) frameA = 0;
                            
                            break;
                        case 1:
                            g.drawImage(icons[4], 20+secondSlots[frameB][0], 10+secondSlots[frameB][1] - 50, Graphics.TOP | Graphics.LEFT);

                            frameB++;
                            if (frameB >= secondSlots.length) frameB = 0;
                           
                            break;
                        case 2:
                            g.drawImage(icons[5], 20+thirdSlots[frameC][0], 8+thirdSlots[frameC][1] - 50 - 10, Graphics.TOP | Graphics.LEFT);

                            frameC++;
                            if (frameC >= thirdSlots.length) frameC = 0;
                            
                            break;
                        case 3:
                            g.drawImage(icons[10], 20+3+fourthSlots[frameD][0], 8+10+fourthSlots[frameD][1] + 3, Graphics.TOP | Graphics.LEFT);
                    
                            frameD++;
                            if (frameD >= fourthSlots.length) frameD = 0;
                            
                            break;
                        
                        
                    }

            // The frame image, gold count and soft-key buttons are drawn after the entries so they
            // stay on top.
            g.drawImage(Hud.frameImages[4], 0, 0, Graphics.TOP | Graphics.LEFT);
            TextUtil.drawNumber(g, Hud.numberFont, Hud.gold, Graphics.TOP | Graphics.LEFT, 0, true);
            g.drawImage(Hud.buttonImages[2], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(Hud.buttonImages[0], 7, 315, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(Hud.buttonImages[2], 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
            g.drawImage(Hud.buttonImages[1], 233, 315, Graphics.BOTTOM | Graphics.RIGHT);
            
            
            // The prompt is painted last so it covers the menu.
            if (confirmOpen) 
            {
               Hud.drawPrompt(g, 120, 160);
                
            } 
            return;
            case 0:
                levelSelect.paint(g);
            return;  
            case 1:
                shopScreen.paint(g);
                return;
            case 2:
                g.setFont(GameUi.smallFont);
                g.setColor(0);
                // Clears the whole 240 by 320 area to black before drawing the save screen.
                g.fillRect(0, 0, 240, 320);
                g.setColor(0xffffff);
                // Loaded lazily on first paint and kept until the save screen exits.
                if (background == null) background = ImageLoader.load("/gk/gk_0.png");
                g.drawImage(background, 0, 20, Graphics.TOP | Graphics.LEFT);
                
                
                g.drawImage(saveIcon,120, 0, Graphics.HCENTER | Graphics.TOP);
                
                // An empty slot (first value -1) is painted with null data; an occupied one is
                // painted with its saved values and description.
                if (Progress.saveSlots[0][0] == -1) Hud.paintSaveSlot(g, 110, 20, null, null);
                    else Hud.paintSaveSlot(g, 110, 20, Progress.saveSlots[0], Progress.slotInfo[0]);
                if (Progress.saveSlots[1][0] == -1) Hud.paintSaveSlot(g, 110, 145, null, null);
                    else Hud.paintSaveSlot(g, 110, 145, Progress.saveSlots[1], Progress.slotInfo[1]);
                
                g.setColor(0xffffff);
                // The selection box moves 130 pixels per slot: y = 30 for slot 0 and y = 160 for
                // slot 1.
                g.drawRect(20, 30 + saveSlot*130, 200, 100);
                
               

                // Drawn before the buttons, so the soft-key images stay visible over the prompt.
                if (overwriteConfirm) 
                {
                   Hud.drawPrompt(g, 120, 160);
                }
                g.drawImage(Hud.buttonImages[2], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(Hud.buttonImages[0], 7, 315, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(Hud.buttonImages[2], 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
            g.drawImage(Hud.buttonImages[1], 233, 315, Graphics.BOTTOM | Graphics.RIGHT);
            
            break;
            case 3:
                // The hero screen paints itself entirely; nothing of the menu is drawn here.
                heroScreen.paint(g);
            return;
        }
    }

}
