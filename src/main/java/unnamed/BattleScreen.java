/*
 * Runs the battle HUD: it draws the sliding resource bar, minimap, bottom bar, range shading, a
 * build menu or an upgrade-or-remove menu for the tile under the cursor, end-of-battle banners and
 * a pickup message, and turns key presses into those actions. handleKey and paint share the menu
 * fields. menuState -1 leaves the cursor free, while 1 opens a menu whose state is 1 for building
 * on grid value 2 and 2 for acting on grid value 10. The static victoryActive and gameOverActive
 * flags take over both methods until paint sets overAnimationDone. loadImages must run before
 * paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Mymid;

public final class BattleScreen
{
    /**
     * Two corner buttons of the bottom bar; loadImages fills them only while the array is null, so
     * they survive from one battle to the next until releaseImages drops them.
     */
    private Image[] menuButtonImages;
    /**
     * -1 while the cursor moves freely and 1 while a tile menu is open; after the end-of-battle
     * flags, handleKey and paint branch on this first.
     */
    public static int menuState = -1;
    /**
     * Tile-sized image drawn on each tile of a range shape whose cell is 0.
     */
    private Image selectBar;
    private Image xuqiukuang;
    private Image bottomBar;
    private Image resourceBar;
    /**
     * Eight icons: 0 to 4 fill the build bar, and 5 and 6 mark upgrade and remove in the
     * occupied-tile menu.
     */
    private Image[] unitIcons;
    /**
     * End-screen images loaded on the first victory or game-over frame: 0 is the game-over banner,
     * 1 the victory banner, 2 blinks under the victory banner and 3 tiles the game-over
     * background.
     */
    private Image[] overImages;
    /**
     * Unit type picked in the build menu, kept in 0 to 4 by wrapping; it indexes Hud.costs,
     * unitPortraits, unitIcons, unitInfo and the range shape.
     */
    private int menuFormationIndex;
    /**
     * 0 selects upgrade and 1 remove in the occupied-tile menu; it also indexes actionLabels.
     */
    public int actionIndex;
    /**
     * Squad last found on the cursor tile; endBoosts takes its position and range from here, so it
     * must be set before that call.
     */
    private Squad selectedSquad01;
    /**
     * 0 with no menu, 1 for the build menu and 2 for the upgrade or remove menu.
     */
    public int state = 0;
    /**
     * 0 when the resource bar is fully shown and negative while it is slid up out of view.
     */
    private int topBarOffsetY;
    private boolean cursorNearTopBar;
    /**
     * While set, paint plays Hud.effects[1] at the cursor and clears the flag after that effect's
     * last frame.
     */
    private boolean showBuildEffect;
    private Image costIcon;
    public static boolean victoryActive;
    public static boolean gameOverActive;
    private AnimatedSprite selectorSprite;
    private Image minimapImage;
    public static int waveCount;
    private Image tipImage;
    /**
     * Set by paint or drawGameOver once the end banner has stopped; until then handleKey ignores
     * every key.
     */
    public static boolean overAnimationDone;
    private AnimatedSprite arrowSprite;
    /**
     * Set from outside this class; paint clears it after three drawn frames of the red border.
     */
    public static boolean damageFlash;
    private int flashCounter;
    /**
     * Keeps finishIfResolved from switching screens more than once; loadImages clears it for the
     * next battle.
     */
    public static boolean overHandled;
    /**
     * Grows by 20 each victory frame up to the banner height plus 160, which leaves the centred
     * banner at y 160.
     */
    private int victoryOffsetY;
    private int gameOverOffsetY, gameOverOffsetX, gameOverOffsetX2;
    /**
     * Pushes the bottom bar and its buttons down: 0 is fully shown, and slideBars stops it at the
     * bar's own height.
     */
    public static int bottomBarOffsetY;
    /**
     * Confirmation prompts, indexed by actionIndex.
     */
    private String[] actionLabels = {"Thăng cấp?", "Dỡ bỏ?"};
    /**
     * The first confirm press sets both flags together and later steps clear them together, so
     * either one being true means a prompt is up.
     */
    public boolean upgradeConfirm;
    public boolean removeConfirm;
    /**
     * 0 when the minimap is shown, down to -75 once slid off the left edge.
     */
    private int minimapOffsetX;
    // name and description for each unit type and each of its three levels
    private String[][][] unitInfo = {{{"D\u00e2n binh",
            "V\u00ec ch\u00ednh ngh\u0129a, bu\u00f4ng xu\u1ed1ng cu\u1ed1c li\u1ec1m, x\u00f4ng pha chi\u1ebfn tr\u01b0\u1eddng, v\u1edbi l\u00fd t\u01b0\u1edfng b\u1ea3o v\u1ec7 gia vi\u00ean."},
            {"Thu\u1eabn binh",
            "H\u1eafn c\u00f3 v\u0169 kh\u00ed, h\u1eafn bi\u1ebfn ch\u00ednh m\u00ecnh th\u00e0nh chi\u1ebfn s\u0129, b\u1ea3o v\u1ec7 gia vi\u00ean."},
            {"Thi\u1ebft k\u1ef5 binh",
            "Tr\u1ea3i qua nhi\u1ec1u n\u0103m chinh chi\u1ebfn, h\u1eafn th\u1ef1c s\u1ef1 l\u00e0 l\u00e3o binh \u0111\u1ea7y kinh nghi\u1ec7m."}},
            {{"\u0110o\u1ea3n th\u01b0\u01a1ng binh",
            "L\u00e0 binh ch\u1ee7ng c\u1ea5p th\u1ea5p nh\u1ea5t, tin t\u01b0\u1edfng c\u00f3 m\u1ed9t ng\u00e0y s\u1ebd tr\u1edf th\u00e0nh t\u01b0\u1edbng qu\u00e2n."},
            {"Tr\u01b0\u1eddng th\u01b0\u01a1ng binh",
            "Tr\u00ean chi\u1ebfn tr\u01b0\u1eddng l\u1eadp \u0111\u01b0\u1ee3c c\u00f4ng lao, bu\u00f4ng binh kh\u00ed c\u0169 \u0111\u1ec3 ch\u1ebf t\u1ea1o nh\u1eefng v\u0169 kh\u00ed m\u1edbi, tin t\u01b0\u1edfng th\u1eafng l\u1ee3i v\u0129nh vi\u1ec5n thu\u1ed9c v\u1ec1 ch\u00ednh ngh\u0129a."},
            {"Thi\u1ebft th\u01b0\u01a1ng binh",
            "H\u1eafn l\u00e0 ph\u1ee5 t\u00e1 \u0111\u1eafc l\u1ef1c c\u1ee7a ch\u1ee7 c\u00f4ng, c\u1ea7m v\u0169 kh\u00ed h\u1eafn c\u1ea3m gi\u00e1c tr\u00e0n \u0111\u1ea7y s\u1ee9c m\u1ea1nh."}},
            {{"\u0110o\u1ea3n cung binh",
            "Ng\u01b0\u1eddi d\u00e2n t\u1ed9c thi\u1ec3u s\u1ed1, nh\u01b0ng c\u00f3 tinh th\u1ea7n b\u1ea3o v\u1ec7 gia vi\u00ean m\u1ea1nh m\u1ebd."},
            {"N\u1ecf binh",
            "V\u00f4 s\u1ed1 l\u1ea7n c\u00f9ng C\u01b0\u01a1ng thi chi\u1ebfn \u0111\u1ea5u, \u0111\u00e3 kh\u00f4ng bi\u1ebft c\u00f3 bao nhi\u00eau C\u01b0\u01a1ng thi \u0111\u00e3 ch\u1ebft d\u01b0\u1edbi tay h\u1eafn."},
            {"Th\u1ea7n x\u1ea1 th\u1ee7",
            "H\u1eafn trong chi\u1ebfn \u0111\u1ea5u c\u00f3 t\u00e0i b\u1eafn cung th\u1ea7n k\u00ec, l\u00e0 th\u1ee7 l\u0129nh c\u1ee7a c\u1ea3 m\u1ed9t b\u1ed9 l\u1ea1c."}},
            {{"M\u01b0u s\u0129",
            "\u0110\u00e3 t\u1eebng l\u00e0 ti\u00ean sinh uy\u00ean th\u00e2m, bi\u1ebft \u0111\u01b0\u1ee3c k\u1ef3 m\u00f4n \u0111\u1ed9n gi\u00e1p thu\u1eadt, v\u00ec b\u1ea3o v\u1ec7 gia vi\u00ean quy\u1ebft tham gia chi\u1ebfn \u0111\u1ea5u!"},
            {"Qu\u00e2n s\u01b0",
            "H\u1ed3ng tr\u1ea7n \u0111\u00e3 r\u00e8n luy\u1ec7n t\u00e2m linh c\u1ee7a h\u1eafn, \u0111\u1ea1o thu\u1eadt c\u1ee7a h\u1eafn l\u1ea1i c\u00e0ng uy\u00ean th\u00e2m!"},
            {"Qu\u1ef7 \u0111\u1ea1o",
            "C\u00f2n k\u00e9m m\u1ed9t b\u01b0\u1edbc l\u00e0 c\u00f3 th\u1ec3 \u0111\u1eafc \u0111\u1ea1o th\u00e0nh ti\u00ean, h\u1eafn tin t\u01b0\u1edfng ph\u00e1p thu\u1eadt tu luy\u1ec7n s\u1ebd th\u00e0nh ti\u00ean!"}},
            {{"K\u1ef3 qu\u00e2n",
            "\u0110\u00e3 t\u1eebng l\u00e0 th\u01b0\u01a1ng nh\u00e2n, th\u1eddi kh\u1eafc nguy c\u1ea5p kh\u00f4ng ch\u00fat do d\u1ef1 gia nh\u1eadp h\u00e0ng ng\u0169 b\u1ea3o v\u1ec7 qu\u1ed1c gia."},
            {"Tay tr\u1ed1ng",
            "T\u1ea1i chi\u1ebfn tr\u01b0\u1eddng b\u1ecdn h\u1ecd l\u00e0 \u1eaft kh\u00f4ng th\u1ec3 thi\u1ebfu, b\u1ecdn h\u1ecd l\u00e0 t\u1ea5t linh h\u1ed3n qu\u00e2n \u0111\u1ed9i, ch\u1ec9 c\u1ea7n trong tay b\u1ecdn h\u1ecd ti\u1ebfng tr\u1ed1ng kh\u00f4ng ng\u1eebng, c\u00e1c chi\u1ebfn s\u0129 b\u01b0\u1edbc ch\u00e2n s\u1ebd v\u0129nh vi\u1ec5n kh\u00f4ng d\u1eebng l\u1ea1i."},
            {"L\u00f4i \u0111\u00ecnh tr\u1ed1ng tr\u1eadn",
            "Truy\u1ec1n thuy\u1ebft l\u00f4i \u0111\u00ecnh tr\u1ed1ng tr\u1eadn d\u00f9ng da l\u00f4i th\u00fa l\u00e0m th\u00e0nh, ch\u1ec9 c\u1ea7n g\u00f5 vang th\u00ec t\u1ea5t c\u1ea3 k\u1ebb \u0111\u1ecbch \u0111\u1ec1u khi\u1ebfp v\u00eda."}}};
    /**
     * Scrolling text used whenever remove is selected or the squad is fully upgraded.
     */
    private String removeHint = "D\u1ee1 b\u1ecf binh ch\u1ee7ng s\u1ebd nh\u1eadn \u0111\u01b0\u1ee3c m\u1ed9t ch\u00fat t\u00e0i nguy\u00ean";
    /**
     * Seven portraits: 0 to 4 sit above the build bar, 6 above the upgrade choice and 5 above the
     * remove choice.
     */
    private Image[] unitPortraits;
    /**
     * Pixels the description has scrolled left; handleKey zeroes it when the action changes, so
     * the new text enters from the right.
     */
    private int scrollOffset;
    /**
     * Slide-in message state: the offset runs from 0 to 120, messageShown marks full entry, and
     * messageTimer counts the held frames before the message slides out.
     */
    private int messageOffsetX;
    private boolean messageShown;
    private int messageTimer;
    private boolean messageActive;
    private String messageText = null;
    private int messageValue;

    /**
     * Drops every loaded image, including the ones loadImages keeps between battles, so the next
     * loadImages reloads them all. It reads menuButtonImages.length, so loadImages must have run
     * first.
     */
    public final void releaseImages()
    {
        unitPortraits = null;
        tipImage = null;
        selectorSprite = null;
        bottomBar = null;
        resourceBar = null;
        xuqiukuang = null;
        unitIcons = null;
        costIcon = null;
        overImages = null;
        selectBar = null;
        minimapImage = null;

        for (int i = 0; i < menuButtonImages.length; i++)
        {
            menuButtonImages[i] = null;
        }

        menuButtonImages = null;
    }

    /**
     * clears the static end-of-battle flags, the menu, the bottom bar offset and the end banners'
     * slides so that a new battle starts with input open
     */
    public final void loadImages()
    {
        bottomBarOffsetY = 0;
        victoryOffsetY = gameOverOffsetY = gameOverOffsetX = gameOverOffsetX2 = 0;
        overHandled = false;
        overAnimationDone = false;
        gameOverActive = false;
        victoryActive = false;
        damageFlash = false;
        // A new arrow and selector are built for each battle, so their animations restart.
        arrowSprite = new AnimatedSprite("/img/jiantou.sprite", "/img/daohangjiantou.png");
        menuState = -1;
        tipImage = ImageLoader.load("/img/tip.png");
        selectedSquad01 = null;

        // Portraits are loaded once and reused by later battles until releaseImages clears them.
        if (unitPortraits == null)
        {
            unitPortraits = new Image[7];

            for (int i = 0; i < unitPortraits.length; i++)
            {
                // The index goes into the file name; for example, index 3 loads
                // /bingzhong/bm_3.png.
                unitPortraits[i] = ImageLoader.load((new StringBuffer()).append("/bingzhong/bm_").append(i).append(".png").toString());
            }
        }

        selectorSprite = new AnimatedSprite(Hud.selectorData);
        bottomBar = ImageLoader.load("/ui/zhandou.png");
        resourceBar = ImageLoader.load("/ui/ziyuan.png");
        xuqiukuang = ImageLoader.load("/ui/xuqiukuang.png");
        unitIcons = new Image[8];

        for (int i = 0; i < unitIcons.length; i++)
        {
            unitIcons[i] = ImageLoader.load((new StringBuffer()).append("/bingzhong/b_").append(i).append(".png").toString());
        }

        costIcon = ImageLoader.load("/ui/ziyuanxuqiu.png");
        selectBar = ImageLoader.load("/img/Att_0.png");
        minimapImage = ImageLoader.load("/img/ditu.png");

        if (menuButtonImages == null)
        {
            menuButtonImages = new Image[2];

            for (int i = 0; i < menuButtonImages.length; i++)
            {
                menuButtonImages[i] = ImageLoader.load((new StringBuffer()).append("/ui/zhandoucaidan_").append(i).append(".png").toString());
            }
        }
    }

    /**
     * Routes a key by screen. An end-of-battle screen is handled first, then the free-cursor keys
     * when menuState is -1, then the open build or action menu according to state. A key that
     * matches no case reaches a return and changes nothing.
     */
    public final void handleKey(int keyCode)
    {
        // Once the victory banner has come to rest, any key leaves the battle.
        if (victoryActive)
        {
            if (!overAnimationDone)
            {
                return;
            }

            // without ShopCanvas.isStudioLogo no progress is recorded and the menu screen opens
            // instead
            if (ShopCanvas.isStudioLogo)
            {
                // Stage 23 starts a different load from the other stages, and it is also kept out
                // of the next-cell unlock below.
                if (Hud.stageId == 23)
                {
                    LoadingScreen.startLoad(1, 9);
                }
                else
                {
                    LoadingScreen.startLoad(4, 0);
                }

                // Records the highest cleared stage; replaying an older stage leaves the record as
                // it is.
                if (Hud.stageId > Progress.highestStage)
                {
                    Progress.highestStage = Hud.stageId;
                }

                // Copies the hero's level and experience out of the battle into the per-hero stats
                // row.
                Hud.heroStats[BattleScene.instance.hero.heroIndex][1] = BattleScene.instance.hero.level;
                Hud.heroStats[BattleScene.instance.hero.heroIndex][2] = BattleScene.instance.hero.experience;
                victoryActive = false;

                // cellStates holds stages in rows of six. For example, selectedIndex 11 is row 1,
                // column 5; winning it for the first time marks it 1 and, as the last column,
                // opens row 2, column 0.
                if (GameData.cellStates[BattleScreen2.selectedIndex / 6][BattleScreen2.selectedIndex % 6] != 1 && Hud.stageId != 23)
                {
                    GameData.cellStates[BattleScreen2.selectedIndex / 6][BattleScreen2.selectedIndex % 6] = 1;

                    // unlock the next stage, wrapping to the next row of six
                    if (BattleScreen2.selectedIndex % 6 == 5)
                    {
                        GameData.cellStates[BattleScreen2.selectedIndex / 6 + 1][0] = 0;
                    }
                    else
                    {
                        GameData.cellStates[BattleScreen2.selectedIndex / 6][BattleScreen2.selectedIndex % 6 + 1] = 0;
                    }
                }
                else
                {
                    // Replayed stages and stage 23 are simply marked 1 again.
                    GameData.cellStates[BattleScreen2.selectedIndex / 6][BattleScreen2.selectedIndex % 6] = 1;
                }

                return;
            }

            // Without ShopCanvas.isStudioLogo, a won battle opens the shop with second argument 1,
            // where finishIfResolved uses 2 after a loss.
            Mymid.instance.switchScreen((byte)1);
            Mymid.instance.shop.open(1, 1, 0);
            System.out.println("Nhảy chuyển thành công");
            return;
        }
        else if (gameOverActive)
        {
            if (!overAnimationDone)
            {
                return;
            }

            // After the game-over banner rests, -7 and -6 start different loads and clear
            // gameOverActive, and -6 passes the current stage; any other key is ignored.
            switch (keyCode)
            {
                case -7:
                    LoadingScreen.startLoad(4, 0);
                    gameOverActive = false;
                    break;

                case -6:
                    LoadingScreen.startLoad(3, Hud.stageId);
                    gameOverActive = false;
                    return;
            }

            return;
        }

        switch (menuState)
        {
            case -1:
                switch (keyCode)
                {
                    // Mode 2 also hides the bottom bar and minimap in paint.
                    case -7:
                        BattleScene.instance.openOptions();
                        BattleScene.instance.mode = 2;
                        break;

                    case -6:
                    case -5:
                    case 53:
                        // only act when the cursor rests exactly on a tile
                        if (Cursor.pixelX() % 30 == 0 && Cursor.pixelY() % 30 == 0)
                        {
                            // Tiles are 30 px, so a cursor at pixels (60, 90) is on a tile, while
                            // x 75 fails the check above. Grid value 2 is an empty build spot and
                            // 10 a tile holding a squad; any other value leaves the menu closed.
                            if (BattleScene.mapGrid[Cursor.gridX()][Cursor.gridY()] == 2)
                            {
                                state = 1;
                                menuFormationIndex = 0;

                                // In mode -1, opening the build menu also moves the scene to step
                                // 2.
                                if (BattleScene.instance.mode == -1)
                                {
                                    BattleScene.instance.setStep(2);
                                }
                            }
                            else if (BattleScene.mapGrid[Cursor.gridX()][Cursor.gridY()] == 10)
                            {
                                state = 2;
                                actionIndex = 0;
                            }
                            else
                            {
                                return;
                            }

                            menuState = 1;
                            // The scene cursor is held while a menu is open; the cancel, build and
                            // remove paths set it back.
                            BattleScene.cursorActive = false;
                        }

                        return;

                    // These direction keys do nothing while no menu is open.
                    case -4:
                    case -3:
                    case 50:
                    case 54:
                        return;

                    case 48:
                        // 48 switches the scene to mode 0 and puts the camera in state 5.
                        BattleScene.instance.mode = 0;
                        BattleScene.instance.camera.setState((byte)5);
                        return;
                }

                return;

            case 1:
                switch (state)
                {
                    case 1:
                        switch (keyCode)
                        {
                            case -7:
                                // Cancel closes the build menu and frees the cursor.
                                BattleScene.cursorActive = true;
                                menuFormationIndex = 0;
                                state = 0;
                                menuState = -1;
                                break;

                            case -6:
                            case -5:
                            case 53:
                                // A unit locked for this stage only shows a message and leaves the
                                // menu open.
                                if (Hud.unitUnlocked[Hud.stageId][menuFormationIndex] == 0)
                                {
                                    Hud.showMessage(15, true, "Binh chủng chưa mở!", -1);
                                    return;
                                }

                                // Too little food shows a message and closes the menu without
                                // building.
                                if (Hud.food < Hud.costs[menuFormationIndex][0])
                                {
                                    Hud.showMessage(30, true, "Tài nguyên không đủ!", -1);
                                    BattleScene.cursorActive = true;
                                    menuFormationIndex = 0;
                                    state = 0;
                                    menuState = -1;
                                    return;
                                }

                                // Building spawns a level-1 squad on the cursor tile and marks the
                                // tile 10, so the next press opens the action menu. It takes
                                // costs[type][0] from food; for example, 50 food and a cost of 30
                                // leaves 20.
                                showBuildEffect = true;
                                MonsterManager.spawnSquad(menuFormationIndex, 1, Cursor.pixelX(), Cursor.pixelY(), 1);
                                BattleScene.mapGrid[Cursor.gridX()][Cursor.gridY()] = 10;
                                Hud.food -= Hud.costs[menuFormationIndex][0];
                                BattleScene.cursorActive = true;
                                menuFormationIndex = 0;
                                state = 0;
                                menuState = -1;
                                return;

                            case -4:
                            case 54:
                                // Right wraps 4 back to 0 and left wraps 0 to 4 across the five
                                // unit types.
                                ++menuFormationIndex;

                                if (menuFormationIndex > 4)
                                {
                                    menuFormationIndex = 0;
                                }

                                return;

                            case -3:
                            case 52:
                                --menuFormationIndex;

                                if (menuFormationIndex < 0)
                                {
                                    menuFormationIndex = 4;
                                }

                                return;
                        }

                        return;

                    case 2:
                        switch (keyCode)
                        {
                            case -7:
                                BattleScene.cursorActive = true;
                                menuFormationIndex = 0;
                                state = 0;
                                menuState = -1;
                                upgradeConfirm = false;
                                removeConfirm = false;
                                break;

                            case -6:
                            case -5:
                            case 53:
                                // Upgrade needs two confirm presses. For a squad already at level
                                // 3, confirm on index 0 goes to remove instead.
                                if (actionIndex == 0)
                                {
                                    if (findSquadAtCursor().level < 3)
                                    {
                                        // first press asks for confirmation
                                        if (!upgradeConfirm)
                                        {
                                            upgradeConfirm = true;
                                            removeConfirm = true;
                                            return;
                                        }

                                        // The second press checks again that the tile holds a
                                        // squad and that the cursor sits exactly on the grid
                                        // before upgrading.
                                        if (upgradeConfirm && BattleScene.mapGrid[Cursor.gridX()][Cursor.gridY()] == 10 && Cursor.pixelX() % 30 == 0 && Cursor.pixelY() % 30 == 0)
                                        {
                                            search:
                                            for (int i = 0; i < MonsterManager.squads.size(); ++i)
                                            {
                                                Squad squad;

                                                if ((squad = (Squad)MonsterManager.squads.elementAt(i)).gridX == Cursor.gridX() && squad.gridY == Cursor.gridY())
                                                {
                                                    // An upgrade replaces the squad with a new one of
                                                    // the same type, one level up, and charges
                                                    // costs[type][level]. For example, a level-1 squad
                                                    // pays costs[type][1] to reach level 2. Short food
                                                    // only shows a message.
                                                    switch (squad.level)
                                                    {
                                                        case 1:
                                                            if (Hud.costs[squad.unitType][1] <= Hud.food)
                                                            {
                                                                MonsterManager.squads.removeElement(squad);
                                                                MonsterManager.spawnSquad(squad.unitType, 2, Cursor.pixelX(), Cursor.pixelY(), 1);
                                                                Hud.food -= Hud.costs[squad.unitType][1];
                                                                BattleScene.cursorActive = true;
                                                                menuFormationIndex = 0;
                                                                state = 0;
                                                                menuState = -1;
                                                                break search;
                                                            }

                                                            Hud.showMessage(30, true, "Tài nguyên không đủ!", -1);
                                                            BattleScene.cursorActive = true;
                                                            menuFormationIndex = 0;
                                                            state = 0;
                                                            menuState = -1;
                                                            break search;

                                                        case 2:
                                                            if (Hud.costs[squad.unitType][2] <= Hud.food)
                                                            {
                                                                MonsterManager.squads.removeElement(squad);
                                                                MonsterManager.spawnSquad(squad.unitType, 3, Cursor.pixelX(), Cursor.pixelY(), 1);
                                                                Hud.food -= Hud.costs[squad.unitType][2];
                                                                BattleScene.cursorActive = true;
                                                                menuFormationIndex = 0;
                                                                state = 0;
                                                                menuState = -1;
                                                                break search;
                                                            }

                                                            Hud.showMessage(30, true, "Tài nguyên không đủ!", -1);
                                                            BattleScene.cursorActive = true;
                                                            menuFormationIndex = 0;
                                                            state = 0;
                                                            menuState = -1;
                                                            break search;

                                                        default:
                                                            break;
                                                    }
                                                }
                                            }
                                        }

                                        // Whatever the second press did, both prompts clear and
                                        // the menu closes.
                                        upgradeConfirm = false;
                                        removeConfirm = false;
                                        menuFormationIndex = 0;
                                        state = 0;
                                        menuState = -1;
                                        return;
                                    }

                                    // A level-3 squad has no upgrade, so the press falls through
                                    // to the remove branch.
                                    actionIndex = 1;
                                }

                                if (actionIndex == 1)
                                {
                                    // Remove also takes a first press that only raises the prompt.
                                    if (!removeConfirm)
                                    {
                                        removeConfirm = true;
                                        upgradeConfirm = true;
                                        return;
                                    }

                                    // Each squad found on the cursor tile is removed with a refund
                                    // of 20 food, and the tile turns back into build spot 2.
                                    if (removeConfirm && BattleScene.mapGrid[Cursor.gridX()][Cursor.gridY()] == 10)
                                    {
                                        for (int i = 0; i < MonsterManager.squads.size(); ++i)
                                        {
                                            Squad squad;

                                            if ((squad = (Squad)MonsterManager.squads.elementAt(i)).gridX == Cursor.gridX() && squad.gridY == Cursor.gridY())
                                            {
                                                selectedSquad01 = squad;

                                                // Type 4 ends the boosts in its range first, while
                                                // it is still in the squad list that endBoosts
                                                // scans.
                                                if (selectedSquad01.unitType == 4)
                                                {
                                                    endBoosts();
                                                }

                                                removeConfirm = false;
                                                upgradeConfirm = false;
                                                Hud.food += 20;
                                                showBuildEffect = true;
                                                MonsterManager.squads.removeElement(squad);
                                                BattleScene.mapGrid[Cursor.gridX()][Cursor.gridY()] = 2;
                                            }
                                        }
                                    }
                                }

                                // After a second remove press, the menu closes and the cursor is
                                // freed.
                                BattleScene.cursorActive = true;
                                actionIndex = 0;
                                state = 0;
                                menuState = -1;
                                return;

                            case -4:
                            case 54:
                                // Changing the action wraps between 0 and 1, but a level-3 squad
                                // stays at 0, which confirm treats as remove.
                                ++actionIndex;

                                if (actionIndex > 1)
                                {
                                    actionIndex = 0;
                                }

                                // a fully upgraded squad can only be removed
                                if (findSquadAtCursor().level == 3)
                                {
                                    actionIndex = 0;
                                }

                                scrollOffset = 0;
                                return;

                            case -3:
                            case 52:
                                --actionIndex;

                                if (actionIndex < 0)
                                {
                                    actionIndex = 1;
                                }

                                if (findSquadAtCursor().level == 3)
                                {
                                    actionIndex = 0;
                                }

                                scrollOffset = 0;
                                return;

                            default:
                                break;
                        }

                        break;

                    default:
                        break;
                }

                break;

            default:
                break;
        }
    }

    /**
     * Draws the resource bar and its four slots at topBarOffsetY, then uses the cursor position to
     * decide where the bar moves on the next frame.
     */
    private void drawTopBar(Graphics g)
    {
        g.drawImage(resourceBar, 0, 0 + topBarOffsetY, 20);
        int i = 0;

        while (true)
        {
            // slots 0 to 2 show gold, food and the enemies left 57 px apart, e.g. slot 2 has its icon at x 122
            // and its number at x 155
            if (i < Hud.hudIcons.length)
            {
                switch (i)
                {
                    case 0:
                        TextUtil.drawNumber(g, Hud.numberFont, Hud.gold, 5, 41 + i * 57, 3 + topBarOffsetY);
                        break;

                    case 1:
                        TextUtil.drawNumber(g, Hud.numberFont, Hud.food, 5, 41 + i * 57, 3 + topBarOffsetY);
                        break;

                    case 2:
                        TextUtil.drawNumber(g, Hud.numberFont, Hud.enemiesLeft, 5, 41 + i * 57, 3 + topBarOffsetY);
                        break;

                    case 3:
                        // Slot 3 shows the wave number and waveCount, with numberFont[13] passed
                        // to the second call.
                        TextUtil.drawNumber(g, Hud.numberFont, Hud.waveNumber, 209, 3 + topBarOffsetY, false);
                        TextUtil.drawNumber(g, Hud.numberFont, Hud.numberFont[13], waveCount, 225, 3 + topBarOffsetY);
                }

                g.drawImage(Hud.hudIcons[i], 8 + i * 57, 2 + topBarOffsetY, 20);
                ++i;
                continue;
            }

            // The cursor's centre is its pixel position plus 15, half a 30 px tile, and the strip
            // tested is the top 20 px.
            if (TextUtil.inRect(Cursor.pixelX() + 15, Cursor.pixelY() + 15, 0, 0, 600, 20))
            {
                cursorNearTopBar = true;
            }
            else
            {
                cursorNearTopBar = false;
            }

            // slide the bar out of the way while the cursor is under it
            if (cursorNearTopBar)
            {
                // The bar moves up 5 px a frame until it is twice its height above, for example
                // -40 after 8 frames for a 20 px bar, and comes back down 5 px a frame to 0.
                topBarOffsetY -= 5;

                if (topBarOffsetY <= -(resourceBar.getHeight() << 1))
                {
                    topBarOffsetY = -(resourceBar.getHeight() << 1);
                }
            }
            else
            {
                topBarOffsetY += 5;

                if (topBarOffsetY >= 0)
                {
                    topBarOffsetY = 0;
                }
            }

            return;
        }
    }

    /**
     * Draws one HUD frame over the battle, with cameraX and cameraY shifting anything tied to map
     * positions. The order sets the layering: menu and range shading first, then the bars,
     * effects, minimap, toast, damage border and message, and monsters last, on top of everything.
     */
    public final void paint(Graphics g, int cameraX, int cameraY)
    {
        g.setFont(GameUi.smallFont);

        if (victoryActive)
        {
            // The end images load on the first victory frame; stopOver drops them again.
            if (overImages == null)
            {
                overImages = new Image[4];

                for (int i = 0; i < overImages.length; ++i)
                {
                    overImages[i] = ImageLoader.load((new StringBuffer()).append("/over/o_").append(i).append(".png").toString());
                }
            }

            // Anchor 3 centres the banner on x 120. Its y starts one banner height above the
            // screen, and 20 px a frame brings its centre down to y 160.
            g.drawImage(overImages[1], 120, -overImages[1].getHeight() + victoryOffsetY, 3);

            // The overlay shows for 5 of every 10 GameUi.index values, which makes it blink.
            if (GameUi.index % 10 < 5)
            {
                g.drawImage(overImages[2], 130, -overImages[1].getHeight() + 70 + victoryOffsetY, 3);
            }

            victoryOffsetY += 20;

            if (victoryOffsetY >= 160 + overImages[1].getHeight())
            {
                victoryOffsetY = 160 + overImages[1].getHeight();
                overAnimationDone = true;
            }

            // The bars slide away while the victory banner plays, and no other part of the HUD is
            // drawn.
            slideBars();
            return;
        }

        if (gameOverActive)
        {
            drawGameOver(g);
            return;
        }

        switch (menuState)
        {
            case 1:
                drawMenu(g, cameraX, cameraY);
                break;

            default:
                break;
        }

        drawTopBar(g);

        if (!victoryActive && !gameOverActive)
        {
            // Outside modes -1 and 2, and with hints on, the next wave's countdown is shown. Once
            // Hints.waveTimer is 0, the arrow is also shown at the centre of the spawn tile.
            if (BattleScene.instance.mode != -1 && BattleScene.instance.mode != 2 && !Hints.disabled)
            {
                if (Hints.waveTimer == 0)
                {
                    arrowSprite.playAction(Hud.arrowFrames);
                    arrowSprite.draw(g, cameraX + Hud.spawnX + 15, Hud.spawnY + cameraY + 15);
                    arrowSprite.update();
                }

                g.drawImage(tipImage, 155, 50, 17);
                // Hints.waveDelay divided by 20, e.g. 100 shows 5
                TextUtil.drawNumber(g, Hud.numberFont, null, Hints.waveDelay / 20, 177, 52);
            }
        }

        if (showBuildEffect)
        {
            Hud.effects[1].draw(g, Cursor.pixelX() + 15 + cameraX, Cursor.pixelY() + 25 + cameraY);
            Hud.effects[1].update();

            // The build effect is switched off once it reaches its last frame.
            if (Hud.effects[1].getFrame() >= Hud.effects[1].getFrameCount() - 1)
            {
                showBuildEffect = false;
            }
        }

        if (HudScreen.visible && Effects.visible)
        {
            Effects.draw(g, 120, 100, Effects.effectType);
        }

        if (BattleScene.instance.mode != 2)
        {
            // anchor 36 is bottom-left and 40 bottom-right, pinning the bar and buttons to the
            // screen bottom; bottomBarOffsetY pushes them down
            g.drawImage(bottomBar, 0, 320 + bottomBarOffsetY, 36);
            g.drawImage(menuButtonImages[0], 2, 305 + bottomBarOffsetY, 36);
            g.drawImage(menuButtonImages[1], 238, 305 + bottomBarOffsetY, 40);
            BattleScene.instance.hud.paint(g, bottomBarOffsetY);
        }

        // The minimap is also hidden in mode 2.
        if (BattleScene.instance.mode != 2)
        {
            drawMinimap(g, 0, 20);
        }

        if (Hud.toastActive)
        {
            Hud.drawToast(g, 120, 140);
        }

        // red frame flashing around the screen
        if (damageFlash && BattleScene.tickCount % 10 < 2)
        {
            // flashCounter counts only drawn frames, so the border appears on three frames where
            // tickCount % 10 is 0 or 1 and then stops. The four nested rectangles form a 4 px
            // frame.
            ++flashCounter;
            g.setColor(16711680);
            g.drawRect(0, 0, 240, 320);
            g.drawRect(1, 1, 238, 318);
            g.drawRect(2, 2, 236, 316);
            g.drawRect(3, 3, 234, 314);
            g.setColor(16716032);

            if (flashCounter >= 3)
            {
                damageFlash = false;
                flashCounter = 0;
            }
        }

        if (messageActive)
        {
            g.setFont(GameUi.smallFont);
            // The panel's left edge is -120 plus messageOffsetX, so it is fully on screen at
            // offset 120 and just off the left edge at 0.
            Hud.drawPanel(g, -120 + messageOffsetX, 95, 120, 30);
            g.setColor(16777215);
            g.drawString(messageText, -60 + messageOffsetX, 101, 17);

            // slide in, wait, then slide back out
            if (!messageShown)
            {
                // At 10 px a frame the message enters in 12 frames, waits messageTimer frames,
                // then leaves in 12 more and stays parked at offset 0.
                messageOffsetX += 10;

                if (messageOffsetX >= 120)
                {
                    messageOffsetX = 120;
                    messageShown = true;
                }
            }
            else
            {
                --messageTimer;

                if (messageTimer <= 0)
                {
                    messageOffsetX -= 10;

                    if (messageOffsetX <= 0)
                    {
                        messageOffsetX = 0;
                    }
                }
            }
        }

        if (MonsterManager.monsters != null)
        {
            drawMonsters(g, cameraX, cameraY);
        }
    }

    /**
     * Once the game-over banner has come to rest, leaves the battle for screen 1 and opens the
     * shop with second argument 2. overHandled limits this to one run until loadImages clears it;
     * being static, it needs no screen instance.
     */
    public static void finishIfResolved()
    {
        if (gameOverActive && overAnimationDone && !overHandled)
        {
            Mymid.instance.switchScreen((byte)1);
            Mymid.instance.shop.open(1, 2, 0);
            overHandled = true;
        }
    }

    /**
     * Drops the end images so the next end screen loads them again, then stops the main canvas.
     */
    public final void stopOver()
    {
        overImages = null;
        Mymid.instance.canvas.stop();
    }

    /**
     * Moves each bar 10 px toward hidden: the top bar up to one bar height, the minimap to -75,
     * and the bottom bar down by its own height. It runs on end-screen frames, when drawTopBar and
     * drawMinimap are not called, so nothing pulls the bars back.
     */
    private void slideBars()
    {
        topBarOffsetY -= 10;

        if (topBarOffsetY <= -resourceBar.getHeight())
        {
            topBarOffsetY = -resourceBar.getHeight();
        }

        minimapOffsetX -= 10;

        if (minimapOffsetX <= -75)
        {
            minimapOffsetX = -75;
        }

        if ((bottomBarOffsetY += 10) >= bottomBar.getHeight())
        {
            bottomBarOffsetY = bottomBar.getHeight();
        }
    }

    /**
     * Draws the game-over screen: a tiled background, the banner sliding down and two button
     * groups sliding in from the sides. It sets overAnimationDone once all three have reached
     * their stops.
     */
    private void drawGameOver(Graphics g)
    {
        if (overImages == null)
        {
            overImages = new Image[4];

            for (int i = 0; i < overImages.length; ++i)
            {
                overImages[i] = ImageLoader.load((new StringBuffer()).append("/over/o_").append(i).append(".png").toString());
            }
        }

        // 8 by 11 tiles of 30 px cover 240 by 330, enough for the 240 by 320 screen.
        for (int col = 0; col < 8; ++col)
        {
            for (int row = 0; row < 11; ++row)
            {
                g.drawImage(overImages[3], col * 30, row * 30, 20);
            }
        }

        // Same slide as the victory banner, ending with the banner's centre at y 160.
        g.drawImage(overImages[0], 120, -overImages[0].getHeight() + gameOverOffsetY, 3);
        // the two button groups slide in from the left and right edges, 20 px a frame, each until
        // it has moved the width of Hud.buttonImages[2]
        g.drawImage(Hud.buttonImages[2], 0 - Hud.buttonImages[2].getWidth() + gameOverOffsetX, 320, 36);
        g.drawImage(Hud.buttonImages[0], 7 - Hud.buttonImages[2].getWidth() + gameOverOffsetX, 315, 36);
        g.drawImage(Hud.buttonImages[2], 240 - gameOverOffsetX2 + Hud.buttonImages[2].getWidth(), 320, 40);
        g.drawImage(Hud.buttonImages[1], 233 - gameOverOffsetX2 + Hud.buttonImages[2].getWidth(), 315, 40);
        gameOverOffsetY += 20;

        if (gameOverOffsetY >= overImages[0].getHeight() + 160)
        {
            gameOverOffsetY = overImages[0].getHeight() + 160;
        }

        // With anchors 36 and 40, the left group ends at x 0 and the right group at x 240; for a
        // 60 px wide image, each gets there in 3 frames.
        gameOverOffsetX += 20;

        if (gameOverOffsetX >= Hud.buttonImages[2].getWidth())
        {
            gameOverOffsetX = Hud.buttonImages[2].getWidth();
        }

        gameOverOffsetX2 += 20;

        if (gameOverOffsetX2 >= Hud.buttonImages[2].getWidth())
        {
            gameOverOffsetX2 = Hud.buttonImages[2].getWidth();
        }

        // Each offset is clamped to exactly its stop, so all three equality tests become true once
        // the slowest slide arrives.
        if (gameOverOffsetY == overImages[0].getHeight() + 160 && gameOverOffsetX == Hud.buttonImages[2].getWidth() && gameOverOffsetX2 == Hud.buttonImages[2].getWidth())
        {
            overAnimationDone = true;
        }

        slideBars();
    }

    /**
     * Draws the open menu. In state 1 it shows the chosen unit's range around the cursor and the
     * five-slot build bar with cost and portrait; in state 2 it shows the upgrade and remove
     * choices, the prompt and the upgrade cost. Both states end with the scrolling description,
     * and every path advances selectorSprite once.
     */
    private void drawMenu(Graphics g, int cameraX, int cameraY)
    {
        g.setFont(GameUi.smallFont);

        switch (state)
        {
            case 1:
            {
                int[][] shape = null;

                switch (menuFormationIndex)
                {
                    case 0:
                        shape = Squad.shapeSquare;
                        break;

                    case 1:
                        shape = Squad.shapeLine;
                        break;

                    case 2:
                        shape = Squad.shapeWide;
                        break;

                    case 3:
                        shape = Squad.shapeDiamond;
                        break;

                    case 4:
                        // Types 0 and 4 share the square shape.
                        shape = Squad.shapeSquare;
                        break;

                    default:
                        break;
                }

                // shade the tiles covered by the chosen unit's range
                int originRow = -(shape.length / 2) + Cursor.gridX();
                // The shape is centred on the cursor, so a 5-row shape starts 2 tiles up and 2
                // tiles left. Rows count down the screen from Cursor.gridX() and columns across
                // from gridY(), matching mapGrid[row][col].
                int originCol = -(shape.length / 2) + Cursor.gridY();

                for (int row = 0; row < shape.length; ++row)
                {
                    for (int col = 0; col < shape[row].length; ++col)
                    {
                        // Cells equal to 0 are in range.
                        if (shape[row][col] == 0)
                        {
                            g.drawImage(selectBar, (originCol + col) * 30 - Camera.x, (originRow + row) * 30 - Camera.y, 20);
                        }
                    }
                }

                g.drawImage(xuqiukuang, 120, 287, 33);
                g.drawImage(costIcon, 70, 272, 20);

                // Slots sit 30 px apart from x 48, and locked types show Hud.lockedIcon.
                for (int i = 0; i < 5; ++i)
                {
                    if (Hud.unitUnlocked[Hud.stageId][i] == 1)
                    {
                        g.drawImage(unitIcons[i], 48 + i * 30, 240, 20);
                    }
                    else
                    {
                        g.drawImage(Hud.lockedIcon, 48 + i * 30, 240, 20);
                    }
                }

                // The selector sits 13 px into the chosen slot. The cost is drawn with
                // Hud.hudIcons[1], the slot the top bar uses for food. The portrait is centred
                // over the slot; for example, type 2 is centred at x 121.
                selectorSprite.draw(g, 48 + menuFormationIndex * 30 + 13, 253);
                TextUtil.drawNumber(g, Hud.numberFont, Hud.hudIcons[1], Hud.costs[menuFormationIndex][0], 170, 273);
                g.drawImage(unitPortraits[menuFormationIndex], 61 + menuFormationIndex * 30, 220, 17);
                break;
            }

            case 2:
                // Below level 3 both choices show, upgrade on the left and remove on the right,
                // with the selector at x 87 or 153 by actionIndex. A level-3 squad shows only
                // remove, centred.
                if (findSquadAtCursor().level < 3)
                {
                    g.drawImage(unitPortraits[6], 88, 220, 17);
                    g.drawImage(unitPortraits[5], 152, 220, 17);
                    g.drawImage(unitIcons[5], 100, 240, 24);
                    g.drawImage(unitIcons[6], 140, 240, 20);
                    selectorSprite.draw(g, 74 + actionIndex * 66 + 13, 253);
                }
                else if (findSquadAtCursor().level == 3)
                {
                    g.drawImage(unitPortraits[5], 120, 220, 17);
                    g.drawImage(unitIcons[6], 120, 240, 17);
                    selectorSprite.draw(g, 120, 253);
                }

                if (upgradeConfirm || removeConfirm)
                {
                    Hud.drawPanel(g, 70, 120, 100, 30);
                    g.setColor(16777215);
                    g.drawString(actionLabels[actionIndex], 120, 127, 17);
                }

                g.drawImage(xuqiukuang, 120, 287, 33);

                // The cost shown is costs[type][level], the same entry the upgrade charges.
                if (actionIndex == 0 && findSquadAtCursor().level != 3)
                {
                    g.drawImage(costIcon, 70, 272, 20);

                    switch (findSquadAtCursor().level)
                    {
                        case 1:
                            TextUtil.drawNumber(g, Hud.numberFont, Hud.hudIcons[1], Hud.costs[findSquadAtCursor().unitType][1], 160, 273);
                            break;

                        case 2:
                            TextUtil.drawNumber(g, Hud.numberFont, Hud.hudIcons[1], Hud.costs[findSquadAtCursor().unitType][2], 160, 273);
                            break;

                        default:
                            break;
                    }
                }

                break;

            default:
                break;
        }

        // scrolling description text at the top
        Hud.drawPanel(g, 70, 19, 170, 30);
        g.setColor(16777215);
        g.setFont(GameUi.smallFont);
        // the text starts at x 240 and moves 2 px a frame through the clip from x 81 to 229; the
        // offset resets once it passes the shown text's width plus 140
        scrollOffset += 2;
        Squad squad = findSquadAtCursor();
        // shown is the text used for the reset test: the first-level description in the build
        // menu, removeHint for remove or a level-3 squad, and otherwise unitInfo at the squad's
        // level index, which is the next level because levels start at 1.
        String shown = state == 1 ? unitInfo[menuFormationIndex][0][1] : actionIndex != 0 || squad.level == 3 ? removeHint : unitInfo[squad.unitType][squad.level][1];

        if (scrollOffset > GameUi.smallFont.stringWidth(shown) + 140)
        {
            scrollOffset = 0;
        }

        switch (state)
        {
            case 1:
                g.setClip(81, 19, 148, 25);
                // The build menu scrolls the first-level description of the chosen type.
                g.drawString(unitInfo[menuFormationIndex][0][1], 240 - scrollOffset, 25, 20);
                g.setClip(0, 0, 240, 320);

                if (scrollOffset >= GameUi.smallFont.stringWidth(unitInfo[menuFormationIndex][0][1]) + 140)
                {
                    scrollOffset = 0;
                }

                break;

            case 2:
                // In mode -1, the upgrade text is the second entry of type 0 whatever squad is
                // selected.
                if (BattleScene.instance.mode == -1)
                {
                    g.setClip(81, 19, 148, 25);

                    if (actionIndex == 0)
                    {
                        g.drawString(unitInfo[0][1][1], 240 - scrollOffset, 25, 20);
                    }
                    else
                    {
                        g.drawString(removeHint, 240 - scrollOffset, 25, 20);
                    }

                    g.setClip(0, 0, 240, 320);
                    break;
                }

                // Otherwise the text follows the squad's level. Level 1 shows entry 1 and level 2
                // shows entry 2, each being the level an upgrade would reach; level 3 shows only
                // removeHint.
                switch (findSquadAtCursor().level)
                {
                    case 1:
                        g.setClip(81, 19, 148, 25);

                        if (actionIndex == 0)
                        {
                            g.drawString(unitInfo[findSquadAtCursor().unitType][1][1], 240 - scrollOffset, 25, 20);
                        }
                        else
                        {
                            g.drawString(removeHint, 240 - scrollOffset, 25, 20);
                        }

                        g.setClip(0, 0, 240, 320);
                        selectorSprite.update();
                        return;

                    case 2:
                        g.setClip(81, 19, 148, 25);

                        if (actionIndex == 0)
                        {
                            g.drawString(unitInfo[findSquadAtCursor().unitType][2][1], 240 - scrollOffset, 25, 20);
                        }
                        else
                        {
                            g.drawString(removeHint, 240 - scrollOffset, 25, 20);
                        }

                        g.setClip(0, 0, 240, 320);
                        selectorSprite.update();
                        return;

                    case 3:
                        g.setClip(81, 19, 148, 25);
                        g.drawString(removeHint, 240 - scrollOffset, 25, 20);
                        g.setClip(0, 0, 240, 320);
                        selectorSprite.update();
                        return;

                    default:
                        selectorSprite.update();
                        return;
                }

            default:
                break;
        }

        selectorSprite.update();
    }

    /**
     * Shades the range of the squad on the cursor tile, centred on the gridX and gridY passed in,
     * and returns at once when the tile has no squad. When several squads match, the last one in
     * the list is used.
     */
    public final void drawSelectedSquad(Graphics g, int gridX, int gridY)
    {
        if (BattleScene.mapGrid[Cursor.gridX()][Cursor.gridY()] != 10)
        {
            return;
        }
        else
        {
            for (int i = 0; i < MonsterManager.squads.size(); ++i)
            {
                Squad squad;

                if ((squad = (Squad)MonsterManager.squads.elementAt(i)).gridX == Cursor.gridX() && squad.gridY == Cursor.gridY())
                {
                    selectedSquad01 = squad;
                }
            }

            int originRow = -(selectedSquad01.shape.length / 2) + gridX;
            int originCol = -(selectedSquad01.shape.length / 2) + gridY;

            for (int row = 0; row < selectedSquad01.shape.length; ++row)
            {
                for (int col = 0; col < selectedSquad01.shape[row].length; ++col)
                {
                    if (selectedSquad01.shape[row][col] == 0)
                    {
                        g.drawImage(selectBar, (originCol + col) * 30 - Camera.x, (originRow + row) * 30 - Camera.y, 20);
                    }
                }
            }

            return;
        }
    }

    // ends the boost of every squad standing inside the removed drum's range
    public final void endBoosts()
    {
        for (int i = 0; i < MonsterManager.squads.size(); ++i)
        {
            Squad squad;

            // A box test comes first: a square of shape.length tiles centred on the removed squad.
            // For example, a 5-row shape at pixel (150, 90) gives a 150 px box from (90, 30).
            if (TextUtil.inRect((squad = (Squad)MonsterManager.squads.elementAt(i)).pixelX, squad.pixelY, selectedSquad01.pixelX - selectedSquad01.shape.length / 2 * 30, selectedSquad01.pixelY - selectedSquad01.shape.length / 2 * 30, selectedSquad01.shape.length * 30, selectedSquad01.shape.length * 30))
            {
                int deltaRow = squad.gridX - selectedSquad01.gridX;
                int deltaCol = squad.gridY - selectedSquad01.gridY;

                // The offset is mirrored into shape indices, so with a 5-row shape a squad one row
                // below the centre gives shapeRow 1. The bounds checks keep the lookup inside the
                // shape, and a 0 cell means the squad was in range.
                int shapeRow = selectedSquad01.shape.length / 2 - deltaRow;
                int shapeCol = selectedSquad01.shape.length / 2 - deltaCol;

                if (shapeRow >= 0 && shapeCol >= 0 && shapeRow <= selectedSquad01.shape.length - 1 && shapeCol <= selectedSquad01.shape[0].length - 1 && selectedSquad01.shape[shapeRow][shapeCol] == 0)
                {
                    squad.boostTicks = 0;

                    if (squad.boosted)
                    {
                        squad.boosted = false;
                    }
                }
            }
        }
    }

    // returns an empty squad when none stands under the cursor
    private static Squad findSquadAtCursor()
    {
        Squad found = new Squad();

        // The whole list is scanned, so the last squad on the tile wins; drawMenu calls this
        // several times per frame, each call a full scan.
        for (int i = 0; i < MonsterManager.squads.size(); ++i)
        {
            Squad squad;

            if ((squad = (Squad)MonsterManager.squads.elementAt(i)).gridX == Cursor.gridX() && squad.gridY == Cursor.gridY())
            {
                found = squad;
            }
        }

        return found;
    }

    /**
     * Draws a small map window that follows the cursor. Map cells are 5 px and pixel positions are
     * divided by 6, so one 30 px tile maps to one 5 px cell.
     */
    private void drawMinimap(Graphics g, int x, int y)
    {
        // left is taken before this frame's slide, so the move shows from the next frame.
        int left = 0 + minimapOffsetX;

        // hide the minimap while the cursor is over it
        if (TextUtil.inRect(Cursor.pixelX() + 15, Cursor.pixelY() + 15, 0, 0, 60, 80))
        {
            minimapOffsetX -= 5;

            if (minimapOffsetX <= -75)
            {
                minimapOffsetX = -75;
            }
        }
        else if (!gameOverActive && !victoryActive)
        {
            // The minimap slides back only when no end screen is up.
            minimapOffsetX += 5;

            if (minimapOffsetX >= 0)
            {
                minimapOffsetX = 0;
            }
        }

        g.drawImage(minimapImage, left, 20, 20);
        // Clips to the 52 by 50 window; the 5 by 5 square at x 33 marks the cursor.
        g.setClip(left + 10, 30, 52, 50);
        g.setColor(6092015);
        g.fillRect(left + 34 - 1, 54, 5, 5);
        g.setColor(16776960);

        for (int row = 0; row < BattleScene.mapGrid.length; ++row)
        {
            for (int col = 0; col < BattleScene.mapGrid[row].length; ++col)
            {
                if (BattleScene.mapGrid[row][col] == 1)
                {
                    // A cell lands at left + col*5 - pixelX/6 + 34. With the cursor on column 2
                    // (pixel 60), that comes to left + 34, inside the cursor square; the same
                    // holds vertically.
                    g.fillRect(left + col * 5 - Cursor.pixelX() / 6 + 34, 20 + row * 5 - Cursor.pixelY() / 6 + 35, 3, 3);
                }
            }
        }

        // Live monsters in red and squads in green use the same scale and offset as the cells.
        g.setColor(16711680);

        if (MonsterManager.monsters != null)
        {
            for (int i = 0; i < MonsterManager.monsters.length; ++i)
            {
                if (MonsterManager.monsters[i] != null && MonsterManager.monsters[i].alive)
                {
                    g.fillRect(MonsterManager.monsters[i].x / 6 - Cursor.pixelX() / 6 + 34 + left, MonsterManager.monsters[i].y / 6 + 20 - Cursor.pixelY() / 6 + 35, 3, 3);
                }
            }
        }

        g.setColor(65299);

        if (MonsterManager.squads != null)
        {
            for (int i = 0; i < MonsterManager.squads.size(); ++i)
            {
                Squad squad = (Squad)MonsterManager.squads.elementAt(i);
                g.fillRect(squad.pixelX / 6 - Cursor.pixelX() / 6 + 34 + left, squad.pixelY / 6 + 20 - Cursor.pixelY() / 6 + 35, 3, 3);
            }
        }

        g.setClip(0, 0, 240, 320);
    }

    /**
     * Starts the message at offset 0 with a 20-frame hold. reward needs at least two entries:
     * reward[1] is the amount shown, and for type 2 a reward[0] of 0 means gold while any other
     * value means resources. Type 1 uses a fixed text, and other types keep the previous text.
     */
    public final void showMessage(int code, boolean flag, int[] reward, int type)
    {
        messageActive = true;
        messageTimer = 20;
        messageShown = false;
        messageOffsetX = 0;
        messageValue = reward[1];

        switch (type)
        {
            case 1:
                messageText = "Bảo rương xuất hiện!";
                break;

            case 2:
                if (reward[0] == 0)
                {
                    messageText = (new StringBuffer()).append("Vàng: ").append(messageValue).toString();
                    break;
                }

                messageText = (new StringBuffer()).append("Tài nguyên: ").append(messageValue).toString();
                break;

            default:
                break;
        }

        System.out.println(messageText);
    }

    /**
     * Draws each non-null monster marked visible, passing the camera offsets through; paint calls
     * this only when the array exists.
     */
    private static void drawMonsters(Graphics g, int cameraX, int cameraY)
    {
        for (int i = 0; i < MonsterManager.monsters.length; ++i)
        {
            if (MonsterManager.monsters[i] != null && MonsterManager.monsters[i].visible)
            {
                MonsterManager.monsters[i].draw(g, cameraX, cameraY);
            }
        }
    }
}
