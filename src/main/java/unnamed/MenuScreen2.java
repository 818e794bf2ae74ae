/*
 * Runs a menu overlay drawn over the battle, with four tabs across the top and sub-screens for the
 * music volume and for confirming an exit. handleKey changes state, selectedIndex, subIndex and
 * the held-key flags, and paint reads them every frame to draw the tab row and the current page.
 * paint also does the per-frame work, scrolling the help text and stepping the music volume while
 * a flag is held. loadImages must run before paint, and images dropped by releaseImages are
 * fetched again by the next loadImages. State -1 is the tab row, 2 the volume adjuster and 3 the
 * exit confirmation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Mymid;

public final class MenuScreen2 {
    /**
     * -1 while browsing tabs, 2 while adjusting volume, 3 while confirming the exit; paint also
     * accepts 0 and 1 and draws only the tab row for them.
     */
    private int state;
    /**
     * Tab under the cursor, kept within 0 to 3 by the wrapping in handleKey.
     */
    private int selectedIndex;
    private AnimatedSprite frameSprite;
    private Image[] itemImages;
    private Image settingImage;
    private Image barImage;
    private Image[] exitImages;
    /**
     * draining and filling exclude each other, and both stay set until resetFlags clears them.
     */
    private boolean draining;
    private boolean filling;
    /**
     * Exit-confirmation choice, 1 or 2; only 1 leaves.
     */
    private int subIndex;
    private String helpText;
    private String[] helpLines;
    private Image[] optionImages;
    /**
     * reverseScroll and fastScroll are set by the up and down keys on the help tab and, like the
     * volume flags, last until resetFlags.
     */
    private boolean reverseScroll;
    private boolean fastScroll;
    /**
     * Vertical shift of the help text, zero or negative; paint lowers it every frame so the text
     * rolls upward.
     */
    private int scrollOffset;

    public MenuScreen2() {
        this.state = -1;
        this.subIndex = 1;
        // Key help in one string, with '@' marking where lines break.
        this.helpText = " Phím 2: di chuyển lên @ Phím 4: qua bên trái @ Phím 5: xác nhận @ Phím 6: qua bên phải @ Phím 8: di động xuống @ Phím 0: chọn / xây dựng @ Phím trái: xác nhận @ Phím phải: trở về / menu @";
        // Wrapped once here, so GameUi.smallFont must exist before this menu is built.
        this.helpLines = TextUtil.wrapText(GameUi.smallFont, this.helpText, '@', 145);
    }
    
    /**
     * Nulling every image makes the next loadImages fetch them all again.
     */
    private void releaseImages() {
        this.exitImages = null;
        this.itemImages = null;
        this.barImage = null;
        this.settingImage = null;
        this.optionImages = null;
        this.frameSprite = null;
    }
    
    /**
     * The three arrays load only when null, while the frame sprite, bar and setting images are
     * fetched anew on every call.
     */
    public final void loadImages() {
        if (this.exitImages == null) {
            this.exitImages = new Image[3];
            for (int i = 0; i < this.exitImages.length; ++i) {
                this.exitImages[i] = ImageLoader.load("/menu/exit_" + i + ".png");
            }
        }
        if (this.optionImages == null) {
            this.optionImages = new Image[3];
            for (int i = 0; i < this.optionImages.length; ++i) {
                this.optionImages[i] = ImageLoader.load("/img/or_" + i + ".png");
            }
        }
        this.frameSprite = new AnimatedSprite("/menu/kuang_0.sprite", "/menu/kuang.png");
        this.barImage = ImageLoader.load("/tiao/t_1.png");
        this.settingImage = ImageLoader.load("/menu/setting.png");
        if (this.itemImages == null) {
            // Indices 0 to 3 are the tab labels, 4 to 7 the same tabs when selected, and 8 and 9
            // the headings on tab 0.
            this.itemImages = new Image[10];
            for (int i = 0; i < this.itemImages.length; ++i) {
                this.itemImages[i] = ImageLoader.load("/menu/t_" + i + ".png");
            }
        }
    }
    
    public final void handleKey(final int key) {
        switch (this.state) {
            case 2: {
                // Codes 50 to 56 are the number keys 2 to 8; the negative codes are device keys
                // handled alongside them.
                switch (key) {
                    case 50:
                    case 52:
                    case -3:
                    case -1: {
                        // Keys 2 and 4 lower the volume and keys 6 and 8 raise it; setting one
                        // flag clears the other.
                        this.draining = true;
                        this.filling = false;
                        break;
                    }
                    case 54:
                    case 56:
                    case -4:
                    case -2: {
                        this.draining = false;
                        this.filling = true;
                        break;
                    }
                    case -7: {
                        this.state = -1;
                        break;
                    }
                }
                break;
            }
            case 3: {
                // Left and right each flip subIndex between 1 and 2, whichever it was.
                switch (key) {
                    case 52:
                    case -3: {
                        if (this.subIndex == 1) {
                            this.subIndex = 2;
                            break;
                        }
                        this.subIndex = 1;
                        break;
                    }
                    case 54:
                    case -4: {
                        if (this.subIndex == 2) {
                            this.subIndex = 1;
                            break;
                        }
                        this.subIndex = 2;
                        break;
                    }
                    case 53:
                    case -6:
                    case -5: {
                        // Choice 1 stops the music and loads the camp; any other
                        // choice returns to the tab row.
                        if (this.subIndex == 1) {
                            Mymid.instance.canvas.stop();
                            LoadingScreen.startLoad(4, 0);
                            if (Hud.stageId != 24) {
                                this.releaseImages();
                            }
                            break;
                        }
                        this.state = -1;
                        break;
                    }
                    case -7: {
                        this.state = -1;
                        break;
                    }
                }
                break;
            }
            case -1: {
                switch (key) {
                    case 50:
                    case -1: {
                        // Up and down only scroll the help text, which is tab 1; on other tabs
                        // they do nothing.
                        if (this.selectedIndex != 1) {
                            break;
                        }
                        this.reverseScroll = true;
                        break;
                    }
                    case 56:
                    case -2: {
                        if (this.selectedIndex != 1) {
                            break;
                        }
                        this.fastScroll = true;
                        break;
                    }
                    case 54:
                    case -4: {
                        // Right steps to the next tab, wrapping 3 to 0; left wraps 0 to 3.
                        ++this.selectedIndex;
                        if (this.selectedIndex > 3) {
                            this.selectedIndex = 0;
                            break;
                        }
                        break;
                    }
                    case 52:
                    case -3: {
                        --this.selectedIndex;
                        if (this.selectedIndex < 0) {
                            this.selectedIndex = 3;
                            break;
                        }
                        break;
                    }
                    case 53:
                    case -6:
                    case -5: {
                        // Only tabs 2 and 3 open a sub-state; tabs 0 and 1 show their content
                        // directly under the tab row.
                        switch (this.selectedIndex) {
                            case 2: {
                                this.state = 2;
                                break;
                            }
                            case 3: {
                                this.state = 3;
                                break;
                            }
                        }
                        break;
                    }
                    case -7: {
                        // The battle frees the images, so the overlay must be reloaded before it is
                        // painted again; the tutorial opens it again without a reload and keeps them.
                        if (BattleScene.instance.exitRequested) {
                            BattleScene.instance.mode = -1;
                            BattleScene.instance.exitRequested = false;
                            break;
                        }
                        BattleScene.instance.mode = 1;
                        this.releaseImages();
                        break;
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Clears every held-key flag, ending volume stepping and scroll speed changes; handleKey only
     * swaps draining and filling and never clears both.
     */
    public final void resetFlags() {
        this.draining = false;
        this.filling = false;
        this.reverseScroll = false;
        this.fastScroll = false;
    }
    
    public final void paint(final Graphics graphics, final int x, int y) {
        // Centred at 120, the middle of the 240 by 320 clip that paint restores after each
        // narrowed clip.
        this.frameSprite.draw(graphics, 120, y);
        y += 25;
        // Tabs sit 35 pixels apart, centred by anchor 17, which is HCENTER and TOP: tab i is at 68
        // + 35 * i, so tab 2 is at 138, and the selected tab uses image i + 4.
        for (int i = 0; i < 4; ++i) {
            if (i == this.selectedIndex) {
                graphics.drawImage(this.itemImages[i + 4], 75 + i * 35 - 7, y, 17);
            }
            else {
                graphics.drawImage(this.itemImages[i], 75 + i * 35 - 7, y, 17);
            }
        }
        // drawTrack gets the same 35-pixel step, so it follows the selected tab.
        Hud.drawTrack(graphics, 75 + this.selectedIndex * 35 - 6, y + 6, 30);
        graphics.setColor(12865826);
        // Divider 5 pixels below the tab images.
        graphics.drawLine(48, y + this.itemImages[0].getHeight() + 5, 192, y + this.itemImages[0].getHeight() + 5);
        switch (this.state) {
            case -1: {
                graphics.setFont(GameUi.smallFont);
                // Anchor 40 is BOTTOM and RIGHT, pinning the button to the lower-right corner;
                // anchor 36 used elsewhere is BOTTOM and LEFT.
                graphics.drawImage(Hud.buttonImages[2], 240, 320, 40);
                graphics.drawImage(Hud.buttonImages[1], 233, 315, 40);
                switch (this.selectedIndex) {
                    case 1: {
                        graphics.setFont(GameUi.smallFont);
                        // setColor keeps only the low 24 bits of -1, giving white.
                        graphics.setColor(-1);
                        // Only a 150 by 210 window starting 23 pixels below the tabs shows; lines
                        // start 230 pixels down plus scrollOffset, so at offset 0 the first line
                        // sits just inside the window's lower edge at y + 233.
                        graphics.setClip(45, y + 23, 150, 210);
                        for (int i = 0; i < this.helpLines.length; ++i) {
                            graphics.drawString(this.helpLines[i], 50, y + 230 + i * (GameUi.fontHeight + 2) + this.scrollOffset, 20);
                        }
                        // The text rises 1 pixel a frame, or 5 with fastScroll; reverseScroll adds
                        // 5, so the text moves down 4 pixels a frame, or stands still with both
                        // flags.
                        if (this.fastScroll) {
                            this.scrollOffset -= 5;
                        }
                        else {
                            --this.scrollOffset;
                        }
                        if (this.reverseScroll) {
                            this.scrollOffset += 5;
                            // Scrolling back past the start wraps to the end position.
                            if (this.scrollOffset >= 0) {
                                this.scrollOffset = -this.helpLines.length * (GameUi.fontHeight + 2) - 240;
                            }
                        }
                        // Past this limit every line has left the top of the window, so scrolling
                        // restarts; with 10 lines and a fontHeight of 12 the limit is -10 * 14 -
                        // 240 = -380.
                        if (this.scrollOffset < -this.helpLines.length * (GameUi.fontHeight + 2) - 240) {
                            this.scrollOffset = 0;
                        }
                        // Restores the full-screen clip so later drawing is not cut to the help
                        // window.
                        graphics.setClip(0, 0, 240, 320);
                        break;
                    }
                    case 0: {
                        graphics.setFont(GameUi.smallFont);
                        graphics.drawImage(this.itemImages[8], 120, y + 20, 17);
                        graphics.drawLine(48, y + 20 + 15, 192, y + 20 + 15);
                        graphics.drawLine(48, y + 20 + 15 + 100, 192, y + 20 + 15 + 100);
                        graphics.drawImage(this.itemImages[9], 120, y + 20 + 15 + 100 + 2, 17);
                        graphics.drawLine(48, y + 20 + 15 + 100 + 15 + 2, 192, y + 20 + 15 + 100 + 15 + 2);
                        graphics.setColor(-1);
                        graphics.drawImage(this.optionImages[1], 65, y + 100 + 60 + 20 - 5, 20);
                        graphics.drawImage(this.optionImages[0], 65, y + 65 - 5, 20);
                        // Hud.kills and Hud.castleLives are drawn next to their labels.
                        TextUtil.drawNumber(graphics, Hud.numberFont, null, Hud.kills, 125, y + 67 - 5);
                        TextUtil.drawNumber(graphics, Hud.numberFont, null, Hud.castleLives, 112, y + 182 - 5);
                        break;
                    }
                    case 2: {
                        graphics.setFont(GameUi.smallFont);
                        graphics.drawImage(this.settingImage, 120 - 50, y + 112, 17);
                        // The clip width follows the volume, so 80 * 50 / 100 = 40 pixels of the
                        // bar show at volume 50.
                        graphics.setClip(120 - 20, y + 105, 80 * MusicPlayer.volume / 100, 40);
                        graphics.drawImage(this.barImage, 120 + 20, y + 115, 17);
                        graphics.setClip(0, 0, 240, 320);
                        Hud.drawTrack(graphics, 120 + 20, y + 118, 90);
                        TextUtil.drawNumber(graphics, Hud.numberFont, MusicPlayer.volume, 120 + 10, y + 112, true);
                        // Tabs 2 and 3, which select can open, add a button in the lower-left
                        // corner.
                        graphics.drawImage(Hud.buttonImages[2], 0, 320, 36);
                        graphics.drawImage(Hud.buttonImages[0], 7, 315, 36);
                        break;
                    }
                    case 3: {
                        graphics.setFont(GameUi.smallFont);
                        graphics.drawImage(this.optionImages[2], 120, y + 110, 17);
                        graphics.drawImage(Hud.buttonImages[2], 0, 320, 36);
                        graphics.drawImage(Hud.buttonImages[0], 7, 315, 36);
                        break;
                    }
                }
                break;
            }
            case 2: {
                graphics.drawImage(this.settingImage, 120 - 50, y + 112, 17);
                graphics.setClip(120 - 20, y + 105, 80 * MusicPlayer.volume / 100, 40);
                graphics.drawImage(this.barImage, 120 + 20, y + 115, 17);
                graphics.setClip(0, 0, 240, 320);
                Hud.drawTrack(graphics, 120 + 20, y + 118, 90);
                TextUtil.drawNumber(graphics, Hud.numberFont, MusicPlayer.volume, 120 + 10, y + 112, true);
                // Holding a direction key moves the volume one step per frame
                if (this.draining) {
                    // At 0 the player is released, so raising the volume again needs the restart
                    // below.
                    if (MusicPlayer.volume > 0) {
                        --MusicPlayer.volume;
                        MusicPlayer.instance.applyVolume();
                        if (MusicPlayer.volume == 0) {
                            MusicPlayer.instance.release();
                        }
                    }
                }
                else if (this.filling && MusicPlayer.volume < 100) {
                    // Starting from 0, the current track is played and started again because
                    // draining released the player.
                    if (MusicPlayer.volume == 0) {
                        ++MusicPlayer.volume;
                        MusicPlayer.instance.playTrack(MusicPlayer.instance.currentTrack);
                        MusicPlayer.instance.applyVolume();
                        MusicPlayer.instance.start();
                    }
                    else {
                        ++MusicPlayer.volume;
                        MusicPlayer.instance.applyVolume();
                    }
                }
                graphics.drawImage(Hud.buttonImages[2], 240, 320, 40);
                graphics.drawImage(Hud.buttonImages[1], 233, 315, 40);
                break;
            }
            // States 0 and 1 draw nothing beyond the tab row.
            case 1:
            case 0: {
                break;
            }
            case 3: {
                graphics.setFont(GameUi.smallFont);
                graphics.setColor(16777215);
                // A 15-pixel box marks the chosen answer: left of centre for 1 and right of centre
                // for 2, over the two images drawn below.
                switch (this.subIndex) {
                    case 1: {
                        graphics.drawRect(120 - 32, y + 128, 15, 15);
                        break;
                    }
                    case 2: {
                        graphics.drawRect(120 + 18, y + 128, 15, 15);
                        break;
                    }
                }
                graphics.drawImage(this.optionImages[2], 120, y + 90, 17);
                graphics.drawImage(this.exitImages[1], 120 - 25, y + 130, 17);
                graphics.drawImage(this.exitImages[2], 120 + 25, y + 130, 17);
                graphics.drawImage(Hud.buttonImages[2], 0, 320, 36);
                graphics.drawImage(Hud.buttonImages[0], 7, 315, 36);
                graphics.drawImage(Hud.buttonImages[2], 240, 320, 40);
                graphics.drawImage(Hud.buttonImages[1], 233, 315, 40);
                break;
            }
        }
    }
}
