/*
 * Drives a hero roster screen around the static selection index `selected`. `loadImages` must run
 * before `paint` or `handleKey`, because `paint` reads the hero, title and tab image arrays and
 * the wrapped bio lines that `loadImages` prepares. `handleKey` moves the selection, buys a locked
 * hero with `Hud.gold` at its `unlockCosts` price, or hands off to `LoadingScreen` or `MainMenu`;
 * it then drops the images through `releaseImages`. `paint` runs once per frame and advances two
 * counters: `scrollOffset` for the skill descriptions and `infoScroll` for the bio. `handleKey`
 * resets both when the hero changes. Per-hero data lives in `Hud.heroStats` rows: column 1 serves
 * as the level, column 2 is drawn against `Effects.levelExp`, and column 3 is the owned flag.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ─────────────────────────────────────────────────────────────────────────────
// HeroTrainingScreen — hero roster/training select and scroll info screen.
// Lets the player browse heroes, recruit locked ones with gold and enter
// training; skill descriptions and the hero bio are clipped and scrolled.
// ─────────────────────────────────────────────────────────────────────────────
public final class HeroTrainingScreen {
    // Hero biographies, indexed by hero id 0..5
    private static String[] heroBios = {
			"Vị hoàng đế lập nên triều Hán, hiệu là Cao Tổ, tự là Hán Vũ Đế, người đời gọi là \"Hán Cao Tổ\", số ít gọi là Cao Hoàng Đế.",
			"Tây Hán khai quốc danh tướng, là một trong \"Hán Sơ Tam Kiệt\". Được hậu nhân tôn sùng là \"Chiến thần\" .",
			"Tự là Huyền Nhân, là người có công lớn xây dựng nên triều Tây Hán. Từng giữ chức đại tướng quân, tả thừa tướng, nổi tiếng anh dũng. Là tâm phúc đệ nhất của Lưu Bang, cùng Hạng Vũ là hai mãnh tướng trứ danh.",
			"Tây Hán khai quốc là người có công lớn, nhận chức Thừa tướng, coi giữ Ngự Sử Phủ là nơi cất trữ pháp lệnh, bí tịch ... Uyên thâm tất cả những điểm hiểm yếu của giang sơn.",
			"Được Lưu Bang gọi là Tam Tần. Từng giữ các chức đô úy, sử sâm thừa, điển hộ quân. Nhiều lần lập đại công, trở thành cánh tay đắc lực của Hán Cao Tổ Lưu Bang.",
			"Tự là Tử Phòng, uyên thâm thao lược, túc trí đa mưu. Được Lưu Bang coi là \"Cái đầu thứ hai\"."
		};
    /**
     * Static and shared by every instance; it stays null until `loadInfoLines` runs, and `paint`
     * dereferences it for owned heroes, so `loadImages` has to come first.
     */
    private static String[] infoLines = null;
    /**
     * Holds 24 rows of name and description, four per hero, so hero h uses rows h*4 to h*4+3; for
     * example, hero 2 uses rows 8 to 11. Each description carries leading dots, so the visible
     * words arrive after a stretch of scrolling.
     */
    private String[][] skillTable;
    /**
     * Kept in 0..5 by the wrap-around in `handleKey` and reset to 0 by `loadImages`; it indexes
     * `heroBios`, `unlockCosts`, the image arrays and `Hud.heroStats` alike.
     */
    public static int selected;
    private Image background;
    private Image[] heroImages;
    /**
     * Has seven slots: 0 to 5 are the titles of owned heroes, and slot 6 is drawn for any hero
     * that is not owned.
     */
    private Image[] heroTitleImages;
    private Image[] tabImages;
    /**
     * True while the training prompt is up; `paint` then draws only that prompt, and a second
     * action press or the right soft key clears it.
     */
    private boolean confirmPending;
    /**
     * Horizontal shift of the skill descriptions, in 0..239; text is drawn at x = 240 -
     * scrollOffset, so it enters from the right edge and moves one pixel per frame.
     */
    private int scrollOffset;
    /**
     * Vertical shift of the bio text; resetting it to -30 restarts the text below the visible
     * window.
     */
    private int infoScroll;
    /**
     * Recruit price per hero; hero 0 costs nothing. For example, hero 5 needs at least 3000 gold.
     */
    private int[] unlockCosts = { 0, 2000, 2000, 2000, 2500, 3000 };
    /**
     * 1 means the roster and 2 means the recruitment prompt; any other value makes `handleKey`
     * ignore keys.
     */
    private int state = 1;

    // Clear image caches when leaving
    private void releaseImages() {
        // Assumes `loadImages` has filled both arrays. Skill icons sit in `Hud.skillIcons` and are
        // not cleared here, so they stay cached for the next visit.
        for (int i = 0; i < heroImages.length; i++) {
            heroImages[i] = null;
            heroTitleImages[i] = null;
        }
        heroImages = null;
        heroTitleImages = null;
        background = null;
        tabImages = null;
    }

    /**
     * Sets every hero to level 1 with columns 2 and 3 at zero, then marks only hero 0 as owned, so
     * a fresh roster starts with just the first hero usable.
     */
    public static void resetHeroStates() {
        for (int i = 0; i < Hud.heroStats.length; i++) {
            Hud.heroStats[i][1] = 1;
            Hud.heroStats[i][2] = 0;
            Hud.heroStats[i][3] = 0;
        }
        Hud.heroStats[0][3] = 1;
    }

    /**
     * Builds only the skill text; images are loaded separately by `loadImages`.
     */
    public HeroTrainingScreen() {
        skillTable = new String[][] {
					{ "Trợ lực",
							".............................................................................Tăng lên bên ta tất cả quân công kích........" },
					{ "Vũ tiễn",
							"..................................................................Toàn quân tán công một lượt tất cả Quái vật........" },
					{ "Thần tốc",
							"....................................................................Tăng lên nhanh nhẹn quân ta chung quanh........" },
					{ "Khống chế",
							"..........................................................Tăng lên bên ta tất cả quân công kích và bạo kích........" },
					{ "Công tâm",
							".........................................................Giảm tốc độ di chuyển tất cả Quái vật xung quanh........" },
					{ "Kỵ binh",
							"...........................Sử dụng kỵ binh quân đoàn đối với tất cả Quái vật tiến hành tiêu diệt........" },
					{ "Cuồng bạo",
							"...........................................................Tăng lên công kích và nhanh nhẹn của anh hùng........" },
					{ "Phụ thể",
							"...........................................Sinh ra một vòng hỏa diễm đốt cháy Quái vật quanh người........." },
					{ "Phẫn nộ",
							"....................................................................................Tăng lên công kích của anh hùng........" },
					{ "Uy phong",
							"...................................................Khiến Quái vật xung quanh rơi vào định thân trạng thái......." },
					{ "Khí phách",
							"...............................................................................Tăng lên bên ta tất cả quân bạo kích........" },
					{ "Chiến thần",
							"................................................Tăng lên công kích, nhanh nhẹn, bạo kích của anh hùng........" },
					{ "Thần nông",
							".........................................Tăng số lượng tài nguyên đạt được khi đánh chết quân địch........" },
					{ "Bẫy rập",
							".....................................................................Tại chỗ bố trí một cái bẫy chờ đợi Quái vật......." },
					{ "Công phạt",
							"..................................................................................................Tăng tỉ lệ vàng đạt được........" },
					{ "Trị quốc",
							"......................................................................................Giảm bớt Độ vững chãi thành trì......." },
					{ "Phản gián",
							"...................................................Khiến Quái vật xung quanh rơi vào định thân trạng thái......." },
					{ "Hoạn nhiên",
							".....................................................................................Tạo hàng rào vây kín con đường......." },
					{ "Độc kế",
							"...................Tạo thành trạng thái Độc dược cho tất cả Quái vật, duy trì liên tục rút máu........" },
					{ "Đào vũ",
							".....................................................Sử dụng bên ta tất cả binh chủng công kích gia tăng......." },
					{ "Hỏa công",
							"....................................................................Sử dụng hỏa diễm đốt cháy tất cả Quái vật......." },
					{ "Phong thuật",
							".............................................................Sử dụng cuồng phong cuốn bay tất cả Quái vật......." },
					{ "Thiểm lôi",
							"..............................................................Sử dụng lôi sét công kích Quái vật xung quanh......." },
					{ "Hỏa tường",
							"...........................................................................Tạo ra một tường lửa thiêu đốt Quái vật......." }
				};
    }

    // Load images for the current hero screen
    public final void loadImages() {
        // Every entry to the screen starts on hero 0 with no prompt open; the background is
        // reloaded only if a previous `releaseImages` cleared it.
        selected = 0;
        confirmPending = false;
        if (background == null)
            background = ImageLoader.load("/gk/gk_6.png");

        new Effects();
        heroImages = new Image[6];
        heroTitleImages = new Image[7];
        for (int i = 0; i < heroImages.length; i++) {
            heroImages[i] = ImageLoader.load(new StringBuffer("/hoer/hn_").append(i).append(".png").toString());
            heroTitleImages[i] = ImageLoader.load(new StringBuffer("/hoer/tx_").append(i).append(".png").toString());
        }
        // Covers all seven title slots, including slot 6, which `paint` shows for heroes that are
        // not owned.
        for (int i = 0; i < heroTitleImages.length; i++) {
            heroTitleImages[i] = ImageLoader.load(new StringBuffer("/hoer/tx_").append(i).append(".png").toString());
        }
        // Wraps hero 0's bio to match the selection reset above.
        loadInfoLines(0);
        tabImages = new Image[5];
        for (int i = 0; i < tabImages.length; i++) {
            tabImages[i] = ImageLoader.load(new StringBuffer("/tiao/t_").append(i).append(".png").toString());
        }
    }

    // Key handling + scene transitions triggered by this screen
    public final void handleKey(int key) {
        // Keys are routed by screen state; state 2 accepts only cancel and confirm.
        switch (state) {
            default:
                return;

            case 1: // Main menu of the roster screen
                switch (key) {
                    default:
                        return;
                    case Canvas.KEY_NUM4: // LEFT / previous hero
                    case -3:
                        // Wraps around, so pressing left on hero 0 selects hero 5. Both scroll
                        // counters are reset so the new hero's skills and bio start from the
                        // beginning.
                        if (--selected < 0)
                            selected = 5;
                        loadInfoLines(selected);
                        scrollOffset = 0;
                        infoScroll = 0;
                        return;
                    case Canvas.KEY_NUM6: // RIGHT / next hero
                    case -4:
                        if (++selected > 5)
                            selected = 0;
                        loadInfoLines(selected);
                        scrollOffset = 0;
                        infoScroll = 0;
                        return;
                    case -6: // LEFT SOFT KEY — train (unlocked) or recruit (locked)
                    case -5:
                    case Canvas.KEY_NUM5:
                        // Column 3 equal to 1 marks an owned hero, which can train; any other
                        // value goes to recruitment instead.
                        if (Hud.heroStats[selected][3] == 1) {
                            if (BattleScreen2.selectedIndex == 0) {
                                // On level 0, the first action press only raises the
                                // prompt. The second press starts mode 3 with -1 and falls through
                                // to releaseImages.
                                if (!confirmPending) { // training stage prompt
                                    confirmPending = true;
                                    return;
                                } else {
                                    if (confirmPending) {
                                        LoadingScreen.startLoad(3, -1);
                                        confirmPending = false;
                                        // Each `break` in this branch leaves the key switch and
                                        // falls through to the shared `releaseImages` below,
                                        // because the screen is being left.
                                        break;
                                    } else
                                        return;
                                }
                            }
                            // Every third level starts loader mode 1 with selectedIndex / 3 + 1,
                            // so level 6 passes 3. Other levels pass selectedIndex itself to mode
                            // 3.
                            if (BattleScreen2.selectedIndex % 3 == 0) {
                                // For example, selectedIndex 9 passes 9/3+1 = 4, while
                                // selectedIndex 4 skips this and goes to mode 3 with 4.
                                LoadingScreen.startLoad(1, BattleScreen2.selectedIndex / 3 + 1);
                                break;
                            }
                            LoadingScreen.startLoad(3, BattleScreen2.selectedIndex);
                            break;
                        } else {
                            // Switches to state 2 so that `paint` overlays `Hud.drawPrompt` and
                            // the next action key goes to the purchase branch.
                            state = 2;
                            Hud.showMessage(0, false, "Xác nhận chiêu mộ?", -1);
                            return;
                        }

                    case -7: // RIGHT SOFT KEY — return to game menu, or leave the training prompt
                        // With no prompt open, control returns to the level select, and the images
                        // are released here because this `return` skips the shared release.
                        if (!confirmPending) {
                            MainMenu.instance.openLevelSelect();
                            MainMenu.state = 0;
                            releaseImages();
                            return;
                        } else {
                            // With the training prompt open, this key closes it and starts loader
                            // mode 1 with 1; the `break` then releases the images.
                            confirmPending = false;
                            LoadingScreen.startLoad(1, 1);
                            break;
                        }

                    // Up and down are consumed with no effect, since the skill and bio text scroll
                    // by themselves.
                    case Canvas.KEY_NUM2: // up
                    case -1:
                        return;

                    case Canvas.KEY_NUM8: // down
                    case -2:
                        return;
                }
                // reached only for the scene transitions above
                releaseImages();
                return;

            case 2: // Recruitment prompt
                switch (key) {
                    default:
                        return;
                    case -7: // cancel
                        state = 1;
                        return;
                    case -6: // confirm / buy hero
                    case -5:
                    case Canvas.KEY_NUM5:
                        // Gold is deducted only on success. For example, 2500 gold buys hero 4
                        // (cost 2500) and leaves 0, but cannot buy hero 5 (cost 3000). Both
                        // outcomes close the prompt.
                        if (Hud.gold >= unlockCosts[selected]) {
                            Hud.heroStats[selected][3] = 1;
                            Hud.gold -= unlockCosts[selected];
                            Hud.showMessage(30, true, "Chiêu mộ thành công!", -1);
                        } else {
                            Hud.showMessage(30, true, "Vàng không đủ", 0);
                        }
                        state = 1;
                        return;
                }
        }
    }

    // Main paint routine: background, hero card+stats, 4 skill rows, info scroll
    public final void paint(Graphics g) {
        // Clears a fixed 240x320 area; every coordinate below assumes that screen size.
        g.setFont(GameUi.smallFont);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);

        // The prompt replaces the whole screen, and returning here also means neither scroll
        // counter advances while it is open.
        if (confirmPending) { // training stage confirmation dialog
            g.setColor(0xFFFFFF);
            g.drawString("Xác nhận tiến vào cửa ải huấn luyện?", 120, 140, 17);
            g.drawString("Ok", 5, 320, 36);
            g.drawString("Ko", 235, 320, 40);
            return;
        }

        g.setColor(0xFFFFFF);
        g.setFont(GameUi.smallFont);
        g.drawImage(background, 0, 0, 20);
        Hud.drawHeroCard(g, 53, 115, 50);

        // Stat tab strip: 5 stat rows
        for (int i = 0; i < 5; i++) {
            if (i > 0)
                g.drawImage(tabImages[i], 135, 51 + (i << 4), 20);
            switch (i) {
                case 0:
                    TextUtil.drawNumber(g, Hud.numberFont, Hud.heroStats[selected][1], 180, 48 + (i << 4), false);
                    break;
                case 1:
                    TextUtil.drawStat(g, Hud.numberFont, Hud.numberFont[13], Hud.heroStats[selected][2],
                            Effects.levelExp[Hud.heroStats[selected][1] - 1], 170, 48 + (i << 4));
                    break;
                case 2:
                    // For example, a level 3 hero with a bonus of 10 shows 3*20+10 = 70.
                    TextUtil.drawNumber(g, Hud.numberFont,
                            Hud.heroStats[selected][1] * 20 + Effects.heroBonuses[selected][1], 185, 48 + (i << 4),
                            false);
                    break;
                case 3:
                    TextUtil.drawNumber(g, Hud.numberFont, Effects.heroBonuses[selected][2], 180, 48 + (i << 4),
                            false);
                    break;
                case 4:
                    TextUtil.drawBonus(g, Hud.numberFont, Hud.numberFont[14], Effects.heroBonuses[selected][3],
                            180, 48 + (i << 4), 0, false);
                    break;
            }
        }

        g.drawImage(heroImages[selected], 42, 111, 20);
        // An owned hero shows its own title image; any other hero shows the shared slot 6 image.
        if (Hud.heroStats[selected][3] == 1)
            g.drawImage(heroTitleImages[selected], 20, 45, 20);
        else
            g.drawImage(heroTitleImages[6], 20, 45, 20);

        // Skill list: owned heroes show skills up to level / 5 and lock the rest; unowned heroes show all four
        int hero = selected;
        {
            // Local aliases for the graphics object and this screen, used by the skill list code
            // below.
            Graphics canvas = g;
            HeroTrainingScreen screen = this;
            canvas.setFont(GameUi.smallFont);
            if (Hud.heroStats[hero][3] == 1) {
                for (int i = 0; i < 4; i++) {
                    // Skill i opens when i <= level/5: levels 1 to 4 show skill 0 only, levels 5
                    // to 9 show skills 0 and 1, and level 15 and above show all four.
                    if (i <= Hud.heroStats[hero][1] / 5) {
                        // Icons load lazily into the shared `Hud.skillIcons` and stay there after
                        // this screen is left.
                        if (Hud.skillIcons[(selected << 2) + i] == null)
                            Hud.skillIcons[(selected << 2) + i] = ImageLoader
                                    .load(new StringBuffer("/jineng/j_").append((selected << 2) + i).append(".png")
                                            .toString());
                        canvas.drawImage(Hud.skillIcons[(selected << 2) + i], 21, 127 + i * 25, 20);
                        canvas.drawString(screen.skillTable[(selected << 2) + i][0], 82, 128 + i * 25, 17);
                        // Limits the scrolling description to a 99x22 window beside the icon; the
                        // full clip is restored right after, so later drawing is not cut off.
                        canvas.setClip(122, 125 + i * 25, 99, 22);
                        canvas.drawString(screen.skillTable[(selected << 2) + i][1], 240 - screen.scrollOffset,
                                128 + i * 25, 17);
                        canvas.setClip(0, 0, 240, 320);
                    } else {
                        canvas.drawImage(Hud.lockedIcon, 20, 126 + i * 25, 20);
                        canvas.drawString("Không mở", 80, 128 + i * 25, 17);
                    }
                }
            } else if (Hud.heroStats[hero][3] == 0) {
                // A hero that is not owned previews all four skills, regardless of level.
                for (int i = 0; i < 4; i++) {
                    if (Hud.skillIcons[(selected << 2) + i] == null)
                        Hud.skillIcons[(selected << 2) + i] = ImageLoader.load(
                                new StringBuffer("/jineng/j_").append((selected << 2) + i).append(".png").toString());
                    canvas.drawImage(Hud.skillIcons[(selected << 2) + i], 21, 127 + i * 25, 20);
                    canvas.drawString(screen.skillTable[(selected << 2) + i][0], 82, 128 + i * 25, 17);
                    canvas.setClip(122, 125 + i * 25, 99, 22);
                    canvas.drawString(screen.skillTable[(selected << 2) + i][1], 240 - screen.scrollOffset,
                            128 + i * 25, 17);
                    canvas.setClip(0, 0, 240, 320);
                }
            }
        }
        // Wraps after 240 frames, when the description's start has reached x = 0.
        if (++scrollOffset >= 240)
            scrollOffset = 0;

        // Restricts the bio or the price to the 215x45 panel at the bottom.
        g.setClip(15, 230, 215, 45);
        if (Hud.heroStats[selected][3] != 0) {
            // Unlocked hero: auto-scroll the bio text inside a 215x45 clip
            for (int i = 0; i < infoLines.length; i++)
                g.drawString(infoLines[i], 19, 270 + (i * GameUi.fontHeight + 2) - infoScroll, 20);
            // The check uses the old value before incrementing. For example, with 5 lines and a
            // fontHeight of 14 the limit is (5+2)*16-26 = 86; once infoScroll has passed 86 it
            // jumps back to -30.
            if (infoScroll++ > (infoLines.length + 2) * (GameUi.fontHeight + 2) - 26)
                infoScroll = -30;
        } else {
            // Locked hero: show recruit price centered
            TextUtil.drawNumber(g, Hud.numberFont, Hud.labelIcons[4], unlockCosts[selected], 120, 245);
        }
        g.setClip(0, 0, 240, 320);
        // Drawn after the clip is restored, so the gold total is always visible.
        TextUtil.drawNumber(g, Hud.numberFont, Hud.labelIcons[4], Hud.gold, 130, 310);

        // Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, pinning the soft key icons to the lower
        // screen corners; the left icon changes with ownership.
        if (Hud.heroStats[selected][3] == 1) {
            g.drawImage(Hud.buttonImages[2], 0, 320, 36);
            g.drawImage(Hud.buttonImages[0], 7, 315, 36); // action soft key icon (train)
        } else {
            g.drawImage(Hud.buttonImages[2], 0, 320, 36);
            g.drawImage(Hud.buttonImages[3], 7, 315, 36); // action soft key icon (recruit)
        }
        g.drawImage(Hud.buttonImages[2], 240, 320, 40);
        g.drawImage(Hud.buttonImages[1], 233, 315, 40); // right soft key (back)

        // Popup overlays (Yes/No dialog + toast)
        switch (state) {
            default:
                break;
            case 2:
                Hud.drawPrompt(g, 120, 160);
                break;
        }
        // Shows messages raised by `Hud.showMessage`, such as the purchase result, above
        // everything else.
        if (Hud.toastActive)
            Hud.drawToast(g, 120, 160);
    }

    private static void loadInfoLines(int heroIndex) {
        // Wraps the bio to 210 pixels; with text starting at x 19 it ends before the 230 pixel
        // right edge of the bio clip. The `'@'` argument is passed to `wrapText` as given.
        infoLines = TextUtil.wrapText(GameUi.smallFont, heroBios[heroIndex], '@', 210);
    }
}
