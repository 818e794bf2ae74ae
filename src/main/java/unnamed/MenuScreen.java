/*
 * Runs a title menu on a 240x320 screen: a splash that any key dismisses, a six-item main menu,
 * and sub-screens for picking a save slot, setting music volume, scrolling help and credits text,
 * and confirming exit. The static state field decides both how handleKey reacts and what paint
 * draws, while handleKeyReleased clears the held flags that paint reads each frame. paint also
 * drives the slide animations, bringing the bottom panel in for the main menu and the top frame
 * and corner buttons in for sub-screens. It recomputes active from those slides, and handleKey
 * ignores keys while active is false. loadImages must run before paint, and unloadImages drops the
 * images along with shared GameData image arrays.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Mymid;

public final class MenuScreen {
    // -2 splash, -1 main menu, 2 load, 3 settings, 4 help, 5 credits, 6 exit
    private static int state = -2;
    /**
     * Recomputed by every paint from the top frame's position; sub-screen content is laid out
     * relative to centerX and centerY.
     */
    private int centerX;
    private Image backgroundImage;
    private Image panelImage;
    private Image[] cursorFrames;
    private Image overlayImage;
    /**
     * Top frame drawn in every state except 2, which draws saveImage in its place.
     */
    private AnimatedSprite menuFrame;
    private int centerY;
   /**
    * How far the bottom panel has risen above the bottom edge, from 0 (hidden) up to the panel
    * height plus 5 (fully shown).
    */
   private int slideOffset ;
   /**
    * While false, handleKey drops every key; paint recomputes it each frame, so input only works
    * once the slides have settled.
    */
   private boolean active ;
    private Image exitImage;

    /**
     * slideX and slideX2 run from 0 to the width of Hud.buttonImages[2] for the left and right
     * corner buttons; slideY runs from 0 to 300 for the top frame.
     */
    private int slideX;
    private int slideX2;
    private int slideY;
    /**
     * Each of these three becomes true once its piece has finished sliding in for a sub-screen,
     * and the main menu's paint slides that piece back out and clears the flag.
     */
    private boolean leftSlideDone;
    private boolean rightSlideDone;
    private boolean topSlideDone;
    /**
     * Opposite sense to the other three: true once the bottom panel is fully up for the main menu,
     * cleared when updateAnimation has lowered it away.
     */
    private boolean bottomSlideDone;
    /**
     * Set by a key press in settings and cleared by handleKeyReleased; while one is set, each
     * paint moves the volume by one step.
     */
    private boolean volumeDownHeld;
    private boolean volumeUpHeld;
    private Image settingImage;
    private Image sliderImage;
    /**
     * Lines are separated by '$'; it is only wrapped into creditLines when the credits screen
     * opens.
     */
    private String creditsText = "< Tr\u00f2 ch\u01a1i >$ Ph\u00e2n Tranh Thi\u00ean H\u1ea1 $< Vi\u1ec7t h\u00f3a >$ localizer $< yahoo >$player@mail.example$< S\u1ea3n xu\u1ea5t >$www.studio.example$< H\u00f2m th\u01b0 >$contact@studio.example$";
    private String[] creditLines = null;
    private Image saveImage;
    /**
     * Main menu cursor, kept in 0..5 by wrapping at both ends.
     */
    private int menuIndex;
    /**
     * Save slot cursor, always 0 or 1.
     */
    private int slotIndex;

    /**
     * Lines are separated by '@' and wrapped once, when the screen is constructed.
     */
    private String hintText = " Ph\u00edm 2: di chuy\u1ec3n l\u00ean @ Ph\u00edm 4: qua b\u00ean tr\u00e1i @ Ph\u00edm 5: x\u00e1c nh\u1eadn @ Ph\u00edm 6: qua b\u00ean ph\u1ea3i @ Ph\u00edm 8: di \u0111\u1ed9ng xu\u1ed1ng @ Ph\u00edm 0: ch\u1ecdn / x\u00e2y d\u1ef1ng @ Ph\u00edm tr\u00e1i: x\u00e1c nh\u1eadn @ Ph\u00edm ph\u1ea3i: tr\u1edf v\u1ec1 / menu @";
    private String[] helpLines;
    {
    	// Runs during construction, so GameUi.smallFont must already be usable when a MenuScreen
    	// is built; lines are wrapped to a width of 145.
    	helpLines = TextUtil.wrapText(GameUi.smallFont, this.hintText, '@', 145);
    }
	private boolean scrollUp;
	private boolean scrollDown;
	/**
	 * Vertical shift of the help or credits text, reset to 0 when either screen opens and kept
	 * between 0 and minus (line count times line height) minus 240.
	 */
	private int scrollOffset;

    /**
     * Empties GameData.menuImages and then sets that array itself to null, but only clears the
     * entries of GameData.iconImages and keeps the array. paint draws from backgroundImage,
     * panelImage and cursorFrames, so loadImages has to run again before the next paint.
     */
    public final void unloadImages() {
        this.exitImage = null;
        this.menuFrame = null;
        this.settingImage = null;
        this.sliderImage = null;
        this.overlayImage = null;
        this.backgroundImage = null;
        this.panelImage = null;
        this.cursorFrames = null;
        this.saveImage = null;
        int j1;
        if (GameData.menuImages != null) {
            for (j1 = 0; j1 < GameData.menuImages.length; j1++) {
                GameData.menuImages[j1] = null;
            }
        }


        if (GameData.iconImages != null) {
            for (j1 = 0; j1 < GameData.iconImages.length; j1++) {
                GameData.iconImages[j1] = null;
            }
        }

        GameData.menuImages = null;
    }

    public final void loadImages() {
        // Each load restarts at the splash with input enabled.
        state = -2;
        this.menuFrame = new AnimatedSprite("/menu/kuang_0.sprite", "/menu/kuang.png");
this.active =true;
        this.overlayImage = ImageLoader.load("/over/o_2.png");
        this.backgroundImage = ImageLoader.load("/menu/bj.png");
        this.panelImage = ImageLoader.load("/menu/kk.png");
        // Six frames, one per menu item, named zcd_0 to zcd_5. unloadImages nulls the array, so a
        // later load reads them again.
        if (this.cursorFrames == null) {
            this.cursorFrames = new Image[6];
            for (int j1 = 0; j1 < this.cursorFrames.length; j1++) {
                this.cursorFrames[j1] = ImageLoader.load(new StringBuffer("/menu/zcd_").append(j1).append(".png").toString());
            }
        }


    }

    /**
     * Codes 50, 52, 53, 54 and 56 are the MIDP number keys '2', '4', '5', '6' and '8'; other codes
     * are handled per state as listed.
     */
    public final void handleKey(int key) {
        if (!this.active) {
            return;
        }
        switch (state) {
            default:
                return;
            case 2:
                // Up and down both simply swap between the two slots, and -7 goes back to the main
                // menu and drops the save picture.
                switch (key) {
                    case -7:
                        state = -1;
                        this.saveImage = null;
                        return;
                    case -1:
                    case 50:
                        if (this.slotIndex == 0) {
                            this.slotIndex = 1;
                        } else {
                            this.slotIndex = 0;
                        }
                        return;
                    case -2:
                    case 56:
                        if (this.slotIndex == 1) {
                            this.slotIndex = 0;
                        } else {
                            this.slotIndex = 1;
                        }
                        return;
                    case -6:
                    case -5:
                    case 53:
                        break;
                    default:
                        return;
                }
                int index = this.slotIndex;
                // A slot whose first entry is -1 counts as empty and only shows a message;
                // otherwise the slot is loaded and saved, and then loading starts with arguments 4
                // and 0.
                if (Progress.saveSlots[index][0] != -1) {
                    Progress.loadSlot(index);
                    Progress.save();
                    LoadingScreen.startLoad(4, 0);
                } else {
                    Hud.showMessage(30, true, "Kh\u00f4ng c\u00f3 l\u01b0u tr\u1eef", -1);
                }
                return;

            case 3:
                // Keys here only set or clear the held flags; paint changes the volume once per
                // frame until handleKeyReleased clears them.
                switch (key) {
                    case -7:
                        state = -1;
                        this.settingImage = null;
                        this.sliderImage = null;
                        return;
                    case -3:
                    case -2:
                    case 52:
                    case 56:
                        this.volumeDownHeld = true;
                        this.volumeUpHeld = false;
                        return;
                    case -4:
                    case -1:
                    case 50:
                    case 54:
                        this.volumeDownHeld = false;
                        this.volumeUpHeld = true;
                        return;
                    default:
                        return;
                }
            case 4:
                // Help and credits (case 5 below) share these keys, which only set scroll flags
                // that paint applies each frame.
                switch (key) {
                    case -7:
                        state = -1;
                        return;
                    case -2:
                    case 56:
                        this.scrollDown = true;
                        return;
                    case -1:
                    case 50:
                        this.scrollUp = true;
                        return;
                    default:
                        return;
                }
            case 5:
                switch (key) {
                    case -7:
                        state = -1;
                        return;
                    case -2:
                    case 56:
                        this.scrollDown = true;
                        return;
                    case -1:
                    case 50:
                        this.scrollUp = true;
                        return;
                    default:
                        return;
                }
            case -2:
                // On the splash any key opens the main menu and releases the blinking overlay.
                state = -1;
                this.overlayImage = null;
                return;

            case -1:
                switch (key) {
                    case -1:
                    case 50:
                        // Wraps at both ends, for example pressing up from item 0 selects item 5.
                        this.menuIndex--;
                        if (this.menuIndex < 0) {
                            this.menuIndex = 5;
                        }
                        return;
                    case -2:
                    case 56:
                        this.menuIndex++;
                        if (this.menuIndex > 5) {
                            this.menuIndex = 0;
                        }
                        return;
                    case -6:
                    case -5:
                    case 53:
                        // Items 1 to 5 open states 2 to 6, one higher than the item number; item 0
                        // starts a new game.
                        switch (this.menuIndex) {
                            case 0:
                                // A new game starts loading with arguments 1 and 0 and then resets
                                // shop purchases, the cell grid and hero states.
                                LoadingScreen.startLoad(1, 0);
                                active = true ;
                                ShopScreen.resetPurchases();
                                int i1;
                                // A new game sets every GameData.cellStates cell to -1 and then opens only
                                // [0][0] with 0.
                                for (i1 = 0; i1 < GameData.cellStates.length; i1++) {
                                    for (int k1 = 0; k1 < GameData.cellStates[i1].length; k1++) {
                                        GameData.cellStates[i1][k1] = -1;
                                    }
                                    System.out.println();
                                }

                                GameData.cellStates[0][0] = 0;
                                HeroTrainingScreen.resetHeroStates();
                                return;

                            case 1:
                                // GameData is reset and the progress saved before the slot picker
                                // opens.
                                GameData.resetState();
                                this.saveImage = ImageLoader.load("/menu/save.png");
                                Progress.save();
                                state = 2;
                                return;

                            case 2:
                                this.settingImage = ImageLoader.load("/menu/setting.png");
                                this.sliderImage = ImageLoader.load("/tiao/t_1.png");
                                state = 3;
                                return;

                            case 3:
                                this.scrollOffset = 0;
                                state = 4;
                                return;

                            case 4:
                                this.scrollOffset = 0;
                                state = 5;
                                // Credits are wrapped at '$' to a width of 150 each time the
                                // screen opens.
                                this.creditLines = TextUtil.wrapText(GameUi.smallFont, this.creditsText, '$', 150);
                                return;

                            case 5:
                                this.exitImage = ImageLoader.load("/menu/exit_0.png");
                                state = 6;
                                return;
                        }
                        return;
                }
                return;

            case 6:
                // Confirming ends the MIDlet through notifyDestroyed, and -7 returns to the main
                // menu.
                switch (key) {
                    case -6:
                    case -5:
                    case 53:
                    	Mymid.instance.notifyDestroyed();
                        return;
                    case -7:
                        state = -1;
                        return;
                }
                return;

        }

    }

    /**
     * Releasing a key stops volume changes in settings and manual scrolling in help and credits;
     * other states ignore releases.
     */
    public final void handleKeyReleased() {
        switch (state) {
            case 3:
                this.volumeDownHeld = false;
                this.volumeUpHeld = false;
                break;
            case 4:
            	this.scrollUp = false;
                this.scrollDown = false;
                break;
            case 5:
            	this.scrollUp = false;
                this.scrollDown = false;
                break;
        }
    }

    /**
     * Draws the shared layers first and then the current state's layer, and it also advances
     * slides, volume and scrolling, so it serves as the per-frame update too. Anchors 20, 17, 36,
     * 40 and 33 are TOP|LEFT, TOP|HCENTER, BOTTOM|LEFT, BOTTOM|RIGHT and BOTTOM|HCENTER.
     */
    public final void paint(Graphics g, int x1, int y1) {

        g.drawImage(this.backgroundImage, 0, 0, 20);
        // The panel's top sits slideOffset pixels above the bottom edge at 320.
        g.drawImage(this.panelImage, 0, 320-this.slideOffset, 20);

        // With the panel fully up (slideOffset equal to its height plus 5), this gives y = 218 +
        // 14 * menuIndex, so item 2 is drawn at y 246.
        g.drawImage(this.cursorFrames[this.menuIndex], 63, 320 - 102+ this.menuIndex * 14+this.panelImage.getHeight()+5-this.slideOffset, 17);

        // The left pieces sit at slideX minus the button width, so slideX 0 hides them past the
        // left edge and a full width brings them to x 0; the right pieces mirror this against x
        // 240.
        g.drawImage(Hud.buttonImages[2], 0 - Hud.buttonImages[2].getWidth() + this.slideX, 320, 36);
        g.drawImage(Hud.buttonImages[0], 7 - Hud.buttonImages[2].getWidth() + this.slideX, 315, 36);
        g.drawImage(Hud.buttonImages[2], 240 - this.slideX2 + Hud.buttonImages[2].getWidth(), 320, 40);
        g.drawImage(Hud.buttonImages[1], 233 - this.slideX2 + Hud.buttonImages[2].getWidth(), 315, 40);

        int i1;
        // When slideY reaches 300, the frame lands at y 20 (the save picture at y 5), which places
        // centerY at 40 or 25.
        if (state == 2) {
            i1 = -295 + this.slideY;
            g.drawImage(this.saveImage, 120, i1, 17);
        } else {
            i1 = -280 + this.slideY;
            this.menuFrame.draw(g, 120, i1);
        }


        this.centerX = 120;
        this.centerY = i1 + 20;
        switch (state) {
            default:
                return;

            case 2:
                g.setFont(GameUi.smallFont);
                this.updateAnimation();
                // An empty slot (first entry -1) is painted with null data.
                if (Progress.saveSlots[0][0] == -1) {
                    Hud.paintSaveSlot(g, this.centerX - 10, this.centerY, null, null);
                } else {
                    Hud.paintSaveSlot(g, this.centerX - 10, this.centerY, Progress.saveSlots[0], Progress.slotInfo[0]);
                }
                if (Progress.saveSlots[1][0] == -1) {
                    Hud.paintSaveSlot(g, this.centerX - 10, this.centerY + 125, null, null);
                } else {
                    Hud.paintSaveSlot(g, this.centerX - 10, this.centerY + 125, Progress.saveSlots[1], Progress.slotInfo[1]);
                }
                g.setColor(0xffffff);
                // The highlight lands at centerY + 10 for slot 0 and centerY + 140 for slot 1.
                g.drawRect(this.centerX - 100, this.centerY + 10 + this.slotIndex * 130, 200, 100);
                if (Hud.toastActive) {
                    Hud.drawToast(g, 120, 160);
                }
                return;

            case 3:
                g.setFont(GameUi.smallFont);
                this.updateAnimation();
                // Volume moves by one per frame within 0..100, and reaching 0 releases the player.
                if (volumeDownHeld) {
                    if (MusicPlayer.volume > 0) {
                        MusicPlayer.volume-=1;
                        MusicPlayer.instance.applyVolume();
                        if (MusicPlayer.volume == 0) {
                            MusicPlayer.instance.release();
                        }
                    }
                } else if (volumeUpHeld && MusicPlayer.volume < 100) {
                    // Going up from 0 restarts the current track before applying the new volume of
                    // 1.
                    if (MusicPlayer.volume == 0) {
                        MusicPlayer.volume++;
                        MusicPlayer.instance.playTrack(MusicPlayer.instance.currentTrack);
                        MusicPlayer.instance.applyVolume();
                        MusicPlayer.instance.start();
                    } else {
                        MusicPlayer.volume++;
                        MusicPlayer.instance.applyVolume();
                    }
                }

                g.drawImage(this.settingImage, this.centerX - 72, this.centerY + 100 - 3+20, 20);
                Hud.drawTrack(g, this.centerX + 12, this.centerY + 100 + 3+20, 95);
                // The clip width is proportional to volume, for example volume 50 gives 79 * 50 /
                // 100 = 39 pixels of slider shown.
                g.setClip(this.centerX - 28, this.centerY + 100 - 5+20, 79 * MusicPlayer.volume / 100, 25);
                g.drawImage(this.sliderImage, this.centerX + 12, this.centerY + 120 - 20+20, 17);
                // Restores the full-screen clip so later drawing is not cut.
                g.setClip(0, 0, 240, 320);
                TextUtil.drawBonus(g, Hud.numberFont, Hud.numberFont[14], MusicPlayer.volume, 120, this.centerY + 100 - 3+20, -1, false);
                return;

            case 1:
                // Draws its own black screen, prompt and fixed corner buttons with no slide
                // offsets.
                g.setFont(GameUi.smallFont);

                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.setColor(0xffffff);
                g.drawString("X\u00e1c nh\u1eadn ti\u1ebfn v\u00e0o c\u1eeda \u1ea3i hu\u1ea5n luy\u1ec7n?", 120, 180, 17);

                g.drawImage(Hud.buttonImages[2], 0, 320, 36);
                g.drawImage(Hud.buttonImages[0], 7, 315, 36);
                g.drawImage(Hud.buttonImages[2], 240, 320, 40);
                g.drawImage(Hud.buttonImages[1], 233, 315, 40);
                return;

            case 4:
                g.setFont(GameUi.smallFont);
                // Help text sits 20 pixels lower than the other sub-screens.
                this.centerY += 20;
                this.updateAnimation();
                g.setColor(0xffffff);
                // Text is only visible inside a 150x230 window, so lines outside it are cut off.
                g.setClip(this.centerX - 75, this.centerY - 15, 150, 230);
                for (int i2 = 0; i2 < this.helpLines.length; i2++) {
                    g.drawString(this.helpLines[i2], this.centerX - 72, this.centerY + 200 + this.scrollOffset + (GameUi.fontHeight + 2) * i2, 20);
                }

                // The text drifts up by 1 each frame, or by 5 while down is held; holding up adds
                // 5, for a net 4 pixels down per frame.
                if (this.scrollDown) {
                    this.scrollOffset -= 5;
                } else {
                    this.scrollOffset--;
                }

                if (this.scrollUp) {
                    this.scrollOffset += 5;
                    if (this.scrollOffset >= 0) {
                        // Scrolling back past the top jumps to the bottom limit, so the text loops
                        // both ways.
                        this.scrollOffset = -this.helpLines.length * (GameUi.fontHeight + 2) - 240;
                    }
                }
                // Example: 8 lines with fontHeight 12 gives a limit of -(8 * 14) - 240 = -352;
                // below that the text starts again at offset 0.
                if (this.scrollOffset < -this.helpLines.length * (GameUi.fontHeight + 2) - 240) {
                    this.scrollOffset = 0;
                }
                return;

            case 5:
                g.setFont(GameUi.smallFont);
                this.centerY += 20;
                this.updateAnimation();
                g.setColor(0xffffff);
                g.setClip(this.centerX - 75, this.centerY - 15, 150, 230);
                for (int i2 = 0; i2 < this.creditLines.length; i2++) {
                    g.drawString(this.creditLines[i2], this.centerX - 72, this.centerY + 200 + this.scrollOffset + (GameUi.fontHeight + 2) * i2, 20);
                }
                // Same scroll rules as state 4, measured on creditLines.
                if (this.scrollDown) {
                    this.scrollOffset -= 5;
                } else {
                    this.scrollOffset--;
                }

                if (this.scrollUp) {
                    this.scrollOffset += 5;
                    if (this.scrollOffset >= 0) {
                        this.scrollOffset = -this.creditLines.length * (GameUi.fontHeight + 2) - 240;
                    }
                }

                if (this.scrollOffset < -this.creditLines.length * (GameUi.fontHeight + 2) - 240) {
                    this.scrollOffset = 0;
                }
                return;

            case 6:
                this.updateAnimation();
                g.drawImage(this.exitImage, this.centerX, this.centerY + 100, 17);
                return;

            case -2:
                // The overlay shows on 5 of every 10 values of GameUi.index, so it blinks as that
                // index advances.
                if (GameUi.index % 10 < 5) {
                    g.drawImage(this.overlayImage, 75, 300, 33);

                }
                return;

            case -1:

            	// active is computed from the flags before this frame's steps, so input turns on
            	// one frame after the panel is up and the frame and buttons are fully out.
            	this.active = false;
            	if(bottomSlideDone && leftSlideDone==false && rightSlideDone==false && topSlideDone==false)
            		this.active = true;
            	
            	 if(bottomSlideDone == false){
            		 // The panel rises 20 per frame and is clamped at its height plus 5.
            		 slideOffset += 20;
            		 if(slideOffset>= panelImage.getHeight()+5){
            			 slideOffset=panelImage.getHeight()+5;
            			 bottomSlideDone = true;
            		 }
            	 }
                 // Slides the corner buttons out by 5 and the top frame up by 30 per frame,
                 // clearing each flag at 0.
                 if(leftSlideDone){
                 	 slideX -= 5;
                 	 if (slideX <=0)
                 	 {
                 		 slideX=0;
                 		 leftSlideDone=false;
                 	 }
                  }
                 if(rightSlideDone){
                  	 slideX2 -= 5;
                  	 if (slideX2 <=0)
                  	 {
                  		 slideX2=0;
                  		 rightSlideDone=false;
                  	 }
                   }
                 if(topSlideDone){
                   	 slideY -= 30;
                   	 if (slideY <=0)
                   	 {
                   		 slideY=0;
                   		 topSlideDone=false;
                   	 }
                    }
                 
                 
                return;

        }
    }
    
    // Slides the frame and corner buttons in for a sub-screen; input is enabled once all are in place
    private void updateAnimation() {
		 this.active = false;
		 if(topSlideDone && leftSlideDone && bottomSlideDone == false && rightSlideDone == true)
              		this.active = true; 
		 
		 
		 
		 // At 30 per call, the frame needs 10 calls to travel from 0 to 300.
		 if(topSlideDone == false){
         	 slideY += 30;
         	 if(slideY>=300){
         		 slideY = 300;
         		 topSlideDone = true;
         	 }
         }
         // In settings, help and credits the left slide-in is skipped, so slideX stays at the 0
         // the main menu left it at and the left buttons stay off screen, while the flag still
         // lets active turn on.
         if(state == 5||state == 4||state == 3){
          	
          	 leftSlideDone = true;
           }
         
         
          if(leftSlideDone == false){
          	 slideX += 5;
          	 if(slideX>=Hud.buttonImages[2].getWidth()){
          		 slideX = Hud.buttonImages[2].getWidth();
          		leftSlideDone = true;
          	 }
           }
          
          if(rightSlideDone == false){
          	 slideX2 += 5;
          	 // Unlike the left side this test is strict, so with a button width of 30 the value
          	 // reaches 30, then 35 on the next call, which is clamped back to 30 and marks it
          	 // done.
          	 if(slideX2>Hud.buttonImages[2].getWidth()){
          		 slideX2 = Hud.buttonImages[2].getWidth();
          		 rightSlideDone = true;
          	 }
           }
          if(bottomSlideDone){
	         	 // The panel drops 30 per call until slideOffset is 0 and then clears
	         	 // bottomSlideDone.
	         	 slideOffset -= 30;
	         	 if(slideOffset<=0){
	         		 slideOffset = 0;
	         		bottomSlideDone = false;
	         	 }
	          }
          
        
        
    }
}
