/*
 * Runs one battle scene of a MIDP game, including a scripted tutorial. enter(mode) builds the
 * camera, cursor, battle screen, hero effects, monster manager, HUD, loot, intro and chest
 * spawner. The host then calls handleKey/handleKeyRelease, update() and render(g, x, y) until
 * release() drops these objects again. The mode value routes input, ticking and drawing: -1 is the
 * tutorial, 0 is the hero, 1 is the cursor plus battle screen, and 2 is the options overlay. The
 * tutorial advances through a phase/step pair; setStep() opens each step's dialog text from
 * tutorialTexts, and update() moves the script along when the camera, cursor, hero or first
 * monster reaches a target.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Mymid;

/**
 * Other classes reach the live scene through the static instance field, which the constructor
 * sets; constructing another scene replaces it.
 */
public final class BattleScene {
    
    /**
     * Drops every subsystem built by enter(), so render() and update() need another enter() before
     * they are called again. In the tutorial the tutorial sprites are cleared and the options overlay
     * is rebuilt first, because optionsMenu is kept.
     */
    public final void release() {
       // clearSprites() sets stateImages to null, so the next tutorial enter() loads both
       // bottom-bar images again.
       if (mode == -1) {
          clearSprites();
          openOptions();
       }
       
       // Every reference here is dereferenced before it is set to null, so release() expects a
       // matching enter() since the last release().
       hud.release();
       chests.releaseChests();
       camera.release();
       cursor.release();
       hero.release();
       // clearAll() is called on the class rather than on units, so it clears state shared by
       // every MonsterManager.
       MonsterManager.clearAll();
       battle.releaseImages();
         
      // loot, shaker, button and optionsMenu are not cleared here; only the references below are.
      battle = null;
      hud = null;
      camera = null;
      intro = null;
      cursor = null;
      hero = null;
      waves = null;
      chests = null;
      units = null;
    }

 public BattleScene() {
      super();
      // Static fields such as mapGrid, cursorActive and tickCount live on the class, so they
      // outlive this scene object.
      instance = this;
   }

   public final void openOptions() {
      // Builds a fresh overlay each time, which drops the previous one. Starting at -300 keeps it
      // off-screen until render() in mode 2 slides it down.
      this.optionsMenu = new MenuScreen2();
      this.optionsMenu.loadImages();
      this.optionsY = -300;
   }

   public final void enter(int newMode) {
      // Every subsystem is created from scratch, so state from an earlier battle does not carry
      // over. Hints and the chest spawner also reset their own state here.
      this.camera = new Camera();
      this.cursor = new Cursor();
      this.battle = new BattleScreen();
      this.battle.loadImages();
      this.shaker = new Shaker();
      this.hero = new Effects();
      this.waves = new Hints();
      Hints.init();
      this.units = new MonsterManager();
      this.units.init();
      this.hud = new HudScreen();
      this.hud.init();
      this.loot = new GameOwner();
      this.intro = new IntroScreen();
      this.chests = new ChestSpawner();
      this.chests.initChests();
      // mode is stored only after the subsystems exist, and exitRequested is cleared for the new
      // run.
      this.mode = newMode;
      this.exitRequested = false;
      // Tutorial setup: the arrow and button sprites load on every tutorial entry, but stateImages
      // loads only when it is null. Both images come from /img/st_0.png and /img/st_1.png and are
      // drawn by drawBottomBar.
      if (this.mode == -1) {
         BattleScene scene = this;
         scene.arrow = new AnimatedSprite("/img/jiantou.sprite", "/img/daohangjiantou.png");
         scene.button = new AnimatedSprite("/img/anniu.sprite", "/img/anniu.png");
         if (scene.stateImages == null) {
            scene.stateImages = new Image[2];

            for (int i = 0; i < scene.stateImages.length; ++i) {
               scene.stateImages[i] = ImageLoader.load(new StringBuffer("/img/st_").append(i).append(".png").toString());
            }
         }

         // phase and step are assigned directly rather than through setStep, so no dialog opens
         // yet. update() calls setStep(1) once the camera pan ends.
         scene.phase = 0;
         scene.step = 0;
         // The overlay is built up front so the right soft key can switch straight to mode 2 in
         // any tutorial step.
         this.openOptions();
      }

      // cursorActive is static, so each enter() turns cursor input back on for mode 1.
      cursorActive = true;
   }

   /**
    * Drops only the tutorial arrow and the bottom-bar images; button keeps its sprite.
    */
   private void clearSprites() {
       this.arrow=null;
       this.stateImages=null;
   }

   /**
    * Key routing depends on mode. Mode -1 is the scripted tutorial, mode 0 goes to the hero,
    * mode 1 goes to the cursor (while cursorActive) and then the battle screen, and mode 2
    * goes to the options overlay.
    */
   public final void handleKey(int keyCode) {
      switch (this.mode) {
         case -1: {
            int key = keyCode;

            BattleScene scene = this;
         // inputLocked is raised by update() while the cursor finishes its move to a target cell,
         // so key presses are ignored until the next phase starts.
         if (!HudScreen.paused && !this.inputLocked) {
             // tutorial: phase selects the lesson, step the position inside it
             switch(this.phase){
         case 0:
            switch(this.step){
                case 1:
                    switch(key){
                       case -6:
                       case 53:
                       case -5:
                            // The confirm keys (-6, 53, -5) either page the dialog or move the
                            // lesson on. The lesson moves on once index has passed the last page;
                            // for example, with count 3 it moves on when index is 3. With index 2
                            // it calls advance() instead.
                            if (Dialogs.box.index > Dialogs.box.count-1){
                               // The phase is switched before setStep(0), so the opened text comes
                               // from phase 1's row. The background sound is stopped here and
                               // restarted near the end of phase 4.
                               this.phase=1;
                               Mymid.instance.canvas.sound.stop();
                               this.setStep(0);
                               
                            }else {
                               Dialogs.box.advance();
                            }
                            break;
                    }
                break;
                // During the opening camera pan every key is ignored.
                case 0:
                break;
                }
            break;

         // Phase 3 teaches the hero: select the hero, move it to the arrow, then cast a skill.
         case 3:
             switch(this.step){
                case 0:
                        switch(key){
                       case -6:
                       case 53:
                       case -5:
                            // step is assigned directly, so the step 0 dialog stays and no empty
                            // step 1 text is opened.
                            if (Dialogs.box.index > Dialogs.box.count-1){
                               this.step=1;
                            }else {
                               Dialogs.box.advance();
                            }
                            break;
                    }
                break;
                case 1:
                   switch(key){
                   // In most tutorial steps the right soft key requests an exit and switches to
                   // the options overlay (mode 2).
                   case -7://right soft key
                       this.exitRequested = true;
                       this.mode=2;
                       return;
                   // The 0 key (code 48) snaps the cursor onto the hero and opens step 2's dialog.
                   case 48:
                       Cursor.setPosition(BattleScene.instance.hero.posX, BattleScene.instance.hero.posY);
                       this.setStep(2);
                       return;
                   default:
                // Any other key moves the cursor as in normal play.
                this.cursor.handleKey(key);
                   // Cursor sets wrongKey on a key that does not move it; then
                   // the lesson rewinds to step 0.
                   if (this.wrongKey){
                      this.wrongKey = false;
                      this.setStep(0);
                   }
                }
                break;
                case 3:
                    switch(key){
                    case -7:
                        this.exitRequested = true;
                        this.mode=2;
                        return;
                    // -4 or the 6 key (54) faces the hero right (direction 3). Only the right
                    // movement flag is set so that applyMove() moves one way.
                    case -4:
                    case 54:
                        this.hero.direction = 3;
                        this.hero.movingRight = true;
                        this.hero.movingUp = false;
                        this.hero.movingDown = false;
                        this.hero.movingLeft = false;
                        this.hero.applyMove();
                        return;
                    // -3 or the 4 key (52) faces the hero left (direction 2), mirroring the
                    // right-hand case.
                    case -3:
                    case 52:
                        this.hero.direction = 2;
                        this.hero.movingLeft = true;
                        this.hero.movingUp = false;
                        this.hero.movingDown = false;
                        this.hero.movingRight = false;
                        this.hero.applyMove();
                        return;
                    // Any other key rewinds to step 2, which reopens the instruction text.
                    default:
                        this.setStep(2);
                    }
                break;
                case 2:
                    switch(key){
                       case -6:
                       case 53:
                       case -5:
                            if (Dialogs.box.index > Dialogs.box.count-1){
                               this.step=3;
                            }else {
                               Dialogs.box.advance();
                            }
                            break;
                    }
                break;
                case 4:
                    switch(key){
                       case -6:
                       case 53:
                       case -5:
                            if (Dialogs.box.index > Dialogs.box.count-1){
                               this.step=5;
                            }else {
                               // Only this dialog step calls refresh() before advance().
                               Dialogs.box.refresh();
                               Dialogs.box.advance();
                            }
                            break;
                    }
                break;
                case 5:
                    switch(key){
                    case -7:
                        this.exitRequested = true;
                        this.mode=2;
                        return;
                    // The 1 key (code 49) casts the hero's first skill.
                    case 49:
                        // Worked example: heroIndex 3 gives skillIndex 12 (3 << 2). The action
                        // shown is 16 plus the direction, which is 18 after a left move and 19
                        // after a right move.
                        Effects.skillIndex = this.hero.heroIndex << 2;
                        this.hero.selectSkill(Effects.skillIndex);
                        this.hero.castSkill(16 + this.hero.direction);
                        return;
                    default:
                        // Any key other than exit or 1 rewinds to step 4 and reopens its text.
                        this.setStep(4);
                    }
                break;
                case 6:
                    switch(key){
                       case -6:
                       case 53:
                       case -5:
                            if (Dialogs.box.index > Dialogs.box.count-1){
                               // The phase is set before setStep(0), so phase 4's first text
                               // opens.
                               this.phase=4;
                               this.setStep(0);
                            }else {
                               Dialogs.box.advance();
                            }
                            break;
                    }
                break;
                }
            break;
         // Phase 2 teaches building. The steps run: dialog, move the cursor to the target, open
         // the build menu, a second dialog, then place the unit.
         case 2:
             switch(this.step){
                 case 3:
                    switch(key){
                    case -7:
                        this.exitRequested = true;
                        this.mode=2;
                        return;
                    case 53:
                    case -5:
                    case -6:
                        // Spawns the squad at the cursor's pixel position and marks that cell 10
                        // in mapGrid, which is indexed column first as [gridX][gridY].
                        // cursorActive comes back on and the menu closes before the hero lesson in
                        // phase 3 starts.
                        MonsterManager.spawnSquad(0, 1, Cursor.pixelX(), Cursor.pixelY(),1);
                        mapGrid[Cursor.gridX()][Cursor.gridY()] = 10;
                        cursorActive = true;
                        BattleScreen.menuState = -1;
                        this.phase=3;
                        this.setStep(0);
                        break;
                    // Any other key rewinds to step 2 and its dialog.
                    default:
                        this.setStep(2);
                    }
         break;
         case 0:
             switch(key){
               case -6:
               case 53:
               case -5:
                    if (Dialogs.box.index > Dialogs.box.count-1){
                       this.step=1;
                       // step is assigned directly, so the step 0 dialog stays. The cursor is sent
                       // toward pixel (120, 90), where the button hint is drawn.
                       Cursor.startMove(120,90);
                    }else {
                       Dialogs.box.advance();
                    }
                    break;
            }
             break;
                case 2:
                    switch(key){
                       case -6:
                       case 53:
                       case -5:
                            if (Dialogs.box.index > Dialogs.box.count-1){
                               this.step=3;
                            }else {
                               Dialogs.box.advance();
                            }
                            break;
                    }
                break;
                case 1:
                    switch(key){
                        case -7:
                       this.exitRequested = true;
                       this.mode=2;
                       return;
                   case -6:
                   case 53:
                       case -5:
                        // Confirm opens the build menu by setting the static menuState and the
                        // battle screen's state to 1. This is the same pair that phase 2 step 3
                        // resets to -1.
                        BattleScreen.menuState=1;
                       scene.battle.state = 1;
                       this.step=2;
                       return;
                   default:
                        // Any other key rewinds to step 0, which reopens the first building text.
                        this.setStep(0);
                }
            break;
            }
            break;
        // Phase 1 teaches cursor movement. The arrow marks the target, and update() ends the phase
        // when the cursor reaches it.
        case 1:
            switch(this.step){
                case 0:
                    switch(key){
                       case -6:
                       case 53:
                       case -5:
                            if (Dialogs.box.index > Dialogs.box.count-1){
                                // The cursor is marked inactive and the arrow starts action 0. The
                                // cursor target becomes pixel (180, 90).
                                this.cursor.active=false;
                                this.arrow.playAction(0);
                               this.step = 1;
                               Cursor.startMove(180,90);
                            }else {
                               Dialogs.box.advance();
                            }
                            break;
                    }
                break;
                case 1:
                    switch(key){
                   case -7:
                       this.exitRequested = true;
                       this.mode=2;return;
                       default:
                            // Keys go straight to the cursor. update() watches for the target cell
                            // and moves on to phase 2.
                            this.cursor.handleKey(key);
                            if (this.wrongKey){
                                this.setStep(0);
                                this.wrongKey = false;
                            }
                }
                break;
            }
            break;
         // Phase 4 releases a first enemy, then teaches upgrading and shows closing texts before
         // the real battle loads.
         case 4:
             switch(this.step){
                case 0:
                    switch(key){
                       case -6:
                       case 53:
                       case -5:
                            if (Dialogs.box.index >Dialogs.box.count-1){
                                // Starts wave 0 and then sets the first monster moving (direction
                                // 0, speed 1). update() waits in step 1 until that monster's slot
                                // is null.
                                Hints.waveIndex = 0;
                                Hints.update();
                                MonsterManager.monsters[0].moving = true;
                                MonsterManager.monsters[0].direction=0;
                                MonsterManager.monsters[0].speed=1;
                                this.step=1;
                            }else {
                               Dialogs.box.advance();
                            }
                            break;
                    }
                break;
                case 1:
                    switch(key){
                   // While the monster walks, only the exit key does anything.
                   case -7:
                          this.exitRequested = true;
                          this.mode=2;
                }
                break;
                case 2:
                    switch(key){
                       case -6:
                       case 53:
                       case -5:
                            if (Dialogs.box.index > Dialogs.box.count-1){
                               // The cursor is put at (120, 90), where the button hint for step 3
                               // is drawn.
                               Cursor.setPosition(120,90);
                               this.step=3;
                            }else {
                               Dialogs.box.advance();
                            }
                            break;
                    }
                break;
                case 3:
                    switch(key){
                       // Confirm moves on to the upgrade dialog; any other key rewinds to step 2.
                       case -5:
                       case -6:
                       case 53:
		                this.setStep(4);
                        break;
                       default:
                         this.setStep(2);
                }
                break;
                case 4:
                    switch(key){
                       case -6:
                       case 53:
                       case -5:
                            if (Dialogs.box.index > Dialogs.box.count-1){
                               this.step=5;
                                // Opens the menu with the battle screen in state 2, which differs
                                // from the build menu's state 1.
                                BattleScreen.menuState=1;
                               scene.battle.state = 2;
                            }else {
                               Dialogs.box.advance();
                            }
                            break;
                    }
                break;
                case 5:
                    switch(key){
                    case -6:
                    case 53:
                    case -5:                        
                        // first press arms the confirmation, the second one places the unit
                        if (!scene.battle.upgradeConfirm ){
                         scene.battle.upgradeConfirm = true;
                         scene.battle.removeConfirm = true;
                        return;
                    }
                        if(scene.battle.upgradeConfirm ){
                        // Existing squads are removed before the new one is spawned.
                        MonsterManager.squads.removeAllElements();
                        MonsterManager.spawnSquad(0, 2, Cursor.pixelX(), Cursor.pixelY(), 1);
                        
                        scene.battle.upgradeConfirm = false;
                        scene.battle.removeConfirm = false;
                        BattleScreen.menuState=-1;
                        scene.battle.state = 0;
                        scene.battle.actionIndex = 0;
                        
			       this.setStep(6);
                        return;
                    }
                        break;
                
                    // Any other key rewinds to step 4 and puts the menu state, battle state,
                    // action index and both confirm flags back as they were before the menu
                    // opened.
                    default:
                        this.setStep(4);
                            BattleScreen.menuState=-1;
                            scene.battle.state = 0;
                            scene.battle.actionIndex = 0;
                            scene.battle.upgradeConfirm = false;
                            scene.battle.removeConfirm = false;
                }
                break;
                case 6:
                    switch(key){
                       case -6:
                       case 53:
                       case -5:
                            if (Dialogs.box.index > Dialogs.box.count-1){
                               this.setStep(7);
                            }else {
                               Dialogs.box.advance();
                            }
                            break;
                    }
                    break;
                case 7:
                    switch(key){
                       case -6:
                       case 53:
                       case -5:
                            if (Dialogs.box.index > Dialogs.box.count-1){
                               this.setStep(8);
                            }else {
                               Dialogs.box.advance();
                            }
                            break;
                    }
                    break;
                case 8:
                    switch(key){
                       case -6:
                       case 53:
                       case -5:
                            if (Dialogs.box.index > Dialogs.box.count-1){
                               this.setStep(9);
                               // Restarts the background sound that was stopped when phase 0
                               // ended.
                               Mymid.instance.canvas.sound.play();
                            }else {
                               Dialogs.box.advance();
                            }
                            break;
                    }
                    break;
                case 9:
                    switch(key){
                       case -6:
                       case 53:
                       case -5:
				 // The last confirm starts loading with arguments (1, 1) and drops the arrow and
				 // bottom-bar images.
				 LoadingScreen.startLoad(1,1);
                         this.clearSprites();
                         break;
                    }
                    break;
            }
            break;
            }
         }
         break;
         }
            
            // In hero mode every key goes to the hero.
            case 0:
         this.hero.handleKey(keyCode);
         break;
      case 1:
         // Cursor keys are skipped while the static cursorActive is false. The battle screen still
         // receives every key.
         if (cursorActive) {
            this.cursor.handleKey(keyCode);
         }
         this.battle.handleKey(keyCode);
         break;
      case 2:
         // Mode 2 also covers a tutorial exit, because exit switches mode to 2 and leaves phase
         // and step untouched.
         this.optionsMenu.handleKey(keyCode);
      }


   }

   /**
    * The tutorial uses both the cursor and the hero, so key releases go to both.
    */
   public final void handleKeyRelease(int keyCode) {
      switch(this.mode) {
      case -1:
         this.cursor.handleRelease();
         this.hero.handleKeyRelease(keyCode); 
         break;  
      case 0:
         this.hero.handleKeyRelease(keyCode);
         break;
      case 1:
         this.cursor.handleRelease();
         break;
      case 2:
         // In the options overlay a release only resets the menu's key flags.
         this.optionsMenu.resetFlags();
      }

   }

   /**
    * Draws back to front: a black fill, the camera's map, then the intro, battle and loot layers,
    * then the mode's overlay. Layers are drawn at x - Camera.x and y - Camera.y so that world
    * positions follow the camera.
    */
   public final void render(Graphics g, int x, int y) {
      g.setColor(0);
      // The 240 by 320 fill is drawn first so no previous frame shows through.
      g.fillRect(0, 0, 240, 320);
      this.camera.render(g, x, y);
      int currentMode = instance.mode;
      // Outside mode 1 the cursor is not drawn here; the tutorial draws it only in the steps that
      // use it.
      if (currentMode == 1) {
         instance.cursor.render(g, x - Camera.x, y - Camera.y);
      }

      this.intro.render(g, x - Camera.x, y - Camera.y);
      this.battle.paint(g, x - Camera.x, y - Camera.y);
      // The loot icons stay hidden during game over, during transitions and throughout the
      // tutorial.
      if (!BattleScreen.gameOverActive && !BattleScreen.victoryActive && this.mode != -1) {
         this.loot.render(g, x - Camera.x, y - Camera.y);
      }

      // In the tutorial, dialog steps draw the bottom bar with button frame 0 fixed at screen
      // point (230, 310). Target hints are drawn at world points minus the camera offset, so they
      // stay on their cells while the map scrolls.
      switch(this.mode) {
      case -1:
         BattleScene scene = this;
         switch(scene.phase) {
         case 0:
            switch(scene.step) {
            case 0:
                        return;
            case 1:
               scene.drawBottomBar(g);
               scene.button.setFrame(0);
               scene.button.draw(g, 230, 310);
               scene.button.update();
               break;
            default:
            }

            return;
         case 1:
            switch(scene.step) {
            case 1:
               // The arrow sits near world point (135, 90), close to the cell the cursor must
               // reach in phase 1.
               scene.arrow.draw(g, 135 - Camera.x, 90 - Camera.y);
               scene.arrow.update();
               scene.cursor.render(g, x - Camera.x, y - Camera.y);
               break;
            case 0:
               scene.drawBottomBar(g);
               scene.button.setFrame(0);
               scene.button.draw(g, 230, 310);
               scene.button.update();
               return;

            default:
            }

            return;
         case 3:
            switch(scene.step) {
            case 0:
               scene.drawBottomBar(g);
               scene.button.setFrame(0);
               scene.button.draw(g, 230, 310);
               scene.button.update();
               return;
            case 1:
               scene.button.setFrame(1);
               // Button frame 1 marks where the hero is, near world point (195, 105).
               scene.button.draw(g, 195 - Camera.x, 105 - Camera.y);
               scene.button.update();
               scene.cursor.render(g, x - Camera.x, y - Camera.y);
               return;
            case 2:
               scene.drawBottomBar(g);
               scene.button.setFrame(0);
               scene.button.draw(g, 230, 310);
               scene.button.update();
               return;
            case 3:
               scene.arrow.draw(g, 75 - Camera.x, 120 - Camera.y);
               scene.arrow.update();
               return;
            case 4:
               scene.drawBottomBar(g);
               scene.button.setFrame(0);
               scene.button.draw(g, 230, 310);
               scene.button.update();
               return;
            case 5:
               // The skill hint arrow uses frame 0 at the fixed screen point (65, 270), so it does
               // not scroll with the map.
               scene.arrow.setFrame(0);
		        scene.arrow.draw(g, 65, 270);
               scene.arrow.update();
               return;
            case 6:
               scene.drawBottomBar(g);
               scene.button.setFrame(0);
               scene.button.draw(g, 230, 310);
               scene.button.update();
            }

            return;
         case 2:
            switch(scene.step) {
            case 0:
               scene.drawBottomBar(g);
               scene.button.setFrame(0);
               scene.button.draw(g, 230, 310);
               scene.button.update();
               return;
            case 1:
               scene.cursor.render(g, x - Camera.x, y - Camera.y);
               scene.button.setFrame(0);
               scene.button.draw(g, 135 - Camera.x, 105 - Camera.y);
               scene.button.update();
               return;
            case 2:
               scene.drawBottomBar(g);
               scene.button.setFrame(0);
               scene.button.draw(g, 230, 310);
               scene.button.update();
               return;
            case 3:
               scene.cursor.render(g, x - Camera.x, y - Camera.y);
            }
            return;
         case 4:
            switch(scene.step) {
            case 1:
               return;
            case 0:
               // Arrow frame 1 points at a fixed spot near the top of the screen while the wave
               // text is shown.
               scene.arrow.setFrame(1);
               scene.arrow.draw(g, 185 - Camera.x, 40 - Camera.y);
               scene.arrow.update();
               scene.drawBottomBar(g);
               scene.button.setFrame(0);
               scene.button.draw(g, 230, 310);
               scene.button.update();
               return;
            case 2:
               scene.drawBottomBar(g);
               scene.button.setFrame(0);
               scene.button.draw(g, 230, 310);
               scene.button.update();
               return;
            case 3:
               scene.button.setFrame(0);
               scene.button.draw(g, 135 - Camera.x, 100 - Camera.y);
               scene.button.update();
               scene.cursor.render(g, x - Camera.x, y - Camera.y);
               return;
            case 4:
               scene.drawBottomBar(g);
               scene.button.setFrame(0);
               scene.button.draw(g, 230, 310);
               scene.button.update();
               return;
            case 5:
                scene.cursor.render(g, x - Camera.x, y - Camera.y);
               return;
                    // The arrow is drawn twice but updated once, so both copies show the same
                    // frame.
                    case 8:
                    scene.arrow.setFrame(1);
               scene.arrow.draw(g, 73, 40);
	       scene.arrow.draw(g, 15, 40);
		scene.arrow.update();
		scene.drawBottomBar(g);
            	scene.button.setFrame(0);
            	scene.button.draw(g, 230, 310);
            	scene.button.update();
                return;
              // Step 7 has no return, so it falls through and also draws the bottom bar used by
              // steps 6 and 9.
              case 7:
               scene.arrow.setFrame(1);
               scene.arrow.draw(g, 130, 40);
               scene.arrow.update();
            case 6:
            case 9:
               scene.drawBottomBar(g);
               scene.button.setFrame(0);
               scene.button.draw(g, 230, 310);
               scene.button.update();
            }

            return;
         default:
         }

         return;
      case 2:
         // The overlay is centred on x = 120 and drawn at optionsY before optionsY moves.
         this.optionsMenu.paint(g, 120, this.optionsY);
         // The overlay slides down 30 pixels per frame from the -300 set in openOptions. It paints at
         // -300, -270 ... 0, and on the eleventh frame 30 is clamped to 20, where it stays.
         this.optionsY += 30;
         if (this.optionsY >= 20) {
            this.optionsY = 20;
         }
      default:
      }
   }

   /**
    * In the tutorial only part of the systems tick: the loot, intro, chests and wave hints stand
    * still unless a step starts them. Mode 2 returns at once, so the battle freezes behind the
    * options overlay.
    */
   public final void update() {
      if (mode == -1) {
         BattleScene scene = this;
         Shaker.update();
         scene.hero.update();
         scene.cursor.update();
         scene.camera.update();
         scene.units.update();
         scene.hud.tick();
         switch(scene.phase) {
         case 0:
            switch(scene.step) {
            case 0:
               // Example: if the camera starts at x = 40, the step changes on the 20th tick.
               Camera.x -= 2;
               // Camera.x drops by 2 each tick, and the step only changes when Camera.x is
               // exactly 0.
               if (Camera.x == 0) {
                  scene.setStep(1);
                  instance.camera.setState((byte) 5);
               }
            }
            break;
         case 1:
            break;
         case 4:
            switch(scene.step) {
            case 0:
               return;
            case 1:
               // Step 1 waits until the first monster's slot in MonsterManager.monsters becomes
               // null. It then shakes the screen with 10 and opens step 2's dialog.
               if (MonsterManager.monsters[0] == null) {
                  scene.setStep(2);
                  Shaker.shake(10);
               }
            default:
            }
            return;
         case 3:
            switch(scene.step) {
            case 3:
               // In step 3 the cursor follows the hero every tick, like mode 0 does in normal
               // play.
               Cursor.setPosition(scene.hero.posX, scene.hero.posY);
               // Waits for the hero on cell column 2, row 5 on a 30-pixel grid (posX in 60..89, posY in
               // 150..179). It also waits for the cursor pixel position to land on a multiple of
               // 30, so the step only advances once the move has finished.
               if (scene.hero.posY / 30 == 5 && scene.hero.posX / 30 == 2 && Cursor.pixelX() % 30 == 0 && Cursor.pixelY() % 30 == 0) {
                   scene.setStep(4);
               }
               return;
            default:
               return;
            }
         default:
            return;
         }

         // phases 0 and 1: once the cursor reaches cell (3, 4), input stays locked until it sits on the grid
         switch(scene.step) {
         case 1:
            if (Cursor.gridX() == 3 && Cursor.gridY() == 4) {
               // Input locks as soon as the cursor enters the target cell, so the move finishes
               // without new keys. The lock lifts in the same tick as the switch to phase 2.
               scene.inputLocked = true;
               if (Cursor.pixelX() % 30 == 0 && Cursor.pixelY() % 30 == 0) {
                  scene.phase = 2;
                  scene.setStep(0);
                  scene.inputLocked = false;
               }
            }
         default:
         }
         return;
      } else if (this.mode == 2) {
         return;
      }
      // tickCount is static and wraps: when it reaches 100001 it is set back to 0.
      ++tickCount;
      if (tickCount > 100000) {
         tickCount = 0;
      }

      // ticks counts only while Hints.active is set, so a chest spawns on each 800th such tick
      // (800, 1600, ...). ticks is not reset by enter().
      if (Hints.active) {
         ++this.ticks;
         if (this.ticks % 800 == 0) {
            this.chests.spawnChest();
         }
      }

      this.loot.update();
      this.camera.update();
      Shaker.update();
      // A pause freezes only the units; the camera, hints, intro, hero, HUD and chests keep
      // updating.
      if (!HudScreen.paused) {
         this.units.update();
      }

      Hints.update();
      this.intro.update();
      this.hero.update();
      this.hud.tick();
      ChestSpawner.updateChests();
      switch(this.mode) {
      case 0:
         if (!HudScreen.paused) {
            // In hero mode the cursor tracks the hero's position every tick that is not paused.
            Cursor.setPosition(this.hero.posX, this.hero.posY);
         }
         break;
      case 1:
         if (!HudScreen.paused) {
            this.cursor.update();
         }
      }

   }

   private void drawBottomBar(Graphics g) {
      // stateImages[1] is anchored at its bottom-left corner at y 240 and stateImages[0] hangs
      // centred below y 240. The dialog text is drawn inside the lower panel at (10, 250). This
      // needs stateImages, which only the tutorial loads.
      g.drawImage(stateImages[1], 0, 240, Graphics.BOTTOM|Graphics.LEFT);
      g.drawImage(stateImages[0], 120, 240, Graphics.TOP|Graphics.HCENTER);
      Dialogs.box.drawAt(g, 10, 250);
   }

   /**
    * Stores the step, clears wrongKey and opens the dialog text tutorialTexts[phase][step], so the
    * step must be inside that phase's row. Row lengths are 2, 1, 3, 7 and 10 for phases 0 to 4,
    * and anything past the end throws ArrayIndexOutOfBoundsException. Code that assigns step
    * directly skips all of this and keeps the current dialog and wrongKey.
    */
   public final void setStep(int newStep) {
         this.step = newStep;
         this.wrongKey = false;
         // Writes the current phase and step to standard output on each call.
         System.out.println(new StringBuffer("state==").append(this.phase).append("\u8fdb\u5ea6==").append(this.step).toString());
         Dialogs.box.show(GameUi.smallFont, this.tutorialTexts[this.phase][this.step], 0, 240, 220, 60);
      
      }

   /**
    * Built by openOptions() for the tutorial; release() does not clear it.
    */
   private MenuScreen2     optionsMenu;
   /**
    * Vertical position of the options overlay, moving from -300 up to the resting value 20.
    */
   private int             optionsY;
   public  GameOwner    loot;
   /**
    * Set when a tutorial step is left with the right soft key; enter() clears it.
    */
   public  boolean         exitRequested;
   private int             ticks;
   /**
    * Holds the two bottom-bar images; it is null outside the tutorial and after clearSprites().
    */
   private Image[] stateImages;
   public ChestSpawner chests;
   /**
    * Tutorial lesson index from 0 to 4, used as the row of tutorialTexts.
    */
   private int     phase = 0;
   /**
    * Position inside the current lesson, used as the column of tutorialTexts.
    */
   private int     step;
    private AnimatedSprite  arrow;
   private AnimatedSprite  button;
   public  boolean wrongKey;
   /**
    * Set only by update() while the cursor settles on its target cell in phase 0 or 1.
    */
   private boolean inputLocked;
   /**
    * One row per phase and one entry per step. The empty strings sit at the steps whose overlay
    * draws no bottom bar, such as phase 2 step 1 and phase 4 steps 1, 3 and 5.
    */
   private String[][]  tutorialTexts = {{"",
            "B\u1ea1n nhi\u1ec1u n\u0103m kh\u00f4ng c\u00f3 tham chi\u1ebfn, \u0111\u1ec3 ta h\u01b0\u1edbng d\u1eabn b\u1ea1n bi\u1ebft c\u00e1ch h\u00e0nh qu\u00e2n b\u00e0y tr\u1eadn nha!"},
            {"B\u1ea1n c\u00f3 th\u1ec3 nh\u1ea5n ph\u00edm 2,4,6,8 \u0111\u1ec3 di chuy\u1ec3n, hi\u1ec7n t\u1ea1i xin m\u1eddi di chuy\u1ec3n \u0111\u1ebfn v\u1ecb tr\u00ed m\u0169i t\u00ean."},
            {"Xin m\u1eddi nh\u1ea5n ph\u00edm 5 l\u1ef1a ch\u1ecdn d\u00e2n binh.", "",
            "Xin m\u1eddi nh\u1ea5n ph\u00edm 5 ti\u1ebfn h\u00e0nh x\u00e2y d\u1ef1ng."},
            {"Hi\u1ec7n t\u1ea1i \u0111\u00e3 ki\u1ebfn t\u1ea1o m\u1ed9t d\u00e2n binh, xin m\u1eddi nh\u1ea5n ph\u00edm 0, l\u1ef1a ch\u1ecdn anh h\u00f9ng.",
            "",
            "B\u1ea1n c\u00f3 th\u1ec3 nh\u1ea5n ph\u00edm 2,4,6,8 \u0111\u1ec3 di chuy\u1ec3n, hi\u1ec7n t\u1ea1i xin m\u1eddi di chuy\u1ec3n \u0111\u1ebfn v\u1ecb tr\u00ed m\u0169i t\u00ean.",
            "",
            "Xin m\u1eddi nh\u1ea5n ph\u00edm 1,3,7,9 \u0111\u1ec3 thi tri\u1ec3n k\u1ef9 n\u0103ng, nh\u1ea5n ph\u00edm \"1\" \u0111i!",
            "", "Ch\u00fa \u00fd! M\u1ed9t th\u1ebf l\u1ef1c \u0111ang b\u1eaft \u0111\u1ea7u ti\u1ebfn c\u00f4ng."},
            {"Trong chi\u1ebfn \u0111\u1ea5u ph\u1ea3i b\u1ea3o v\u1ec7 th\u00e0nh tr\u00ec kh\u00f4ng b\u1ecb qu\u00e2n \u0111\u1ecbch ti\u1ebfn v\u00e0o ph\u00e1 h\u1ee7y, th\u00e0nh tr\u00ec kh\u00e1c nhau c\u00f3 \u0111\u1ed9 v\u1eefng ch\u1eafc kh\u00e1c nhau. Khi \u0111\u1ed9 b\u1ec1n th\u00e0nh tr\u00ec b\u1eb1ng 0 th\u00ec tr\u00f2 ch\u01a1i th\u1ea5t b\u1ea1i.",
            "",
            "Trong chi\u1ebfn \u0111\u1ea5u c\u00e1c lo\u1ea1i binh ch\u1ee7ng \u0111\u1ec1u c\u00f3 th\u1ec3 th\u0103ng c\u1ea5p, th\u0103ng c\u1ea5p s\u1ebd \u0111\u1ec1 cao c\u00e1c thu\u1ed9c t\u00ednh, nh\u01b0ng ph\u1ea3i ti\u00eau hao c\u1ee7a c\u1ea3i. Nh\u1ea5n ph\u00edm 2,4,6,8 \u0111\u1ec3 di chuy\u1ec3n \u0111\u1ebfn binh ch\u1ee7ng, nh\u1ea5n ph\u00edm 5 s\u1ebd xu\u1ea5t hi\u1ec7n giao di\u1ec7n th\u0103ng c\u1ea5p.",
            "",
            "Xin m\u1eddi l\u1ef1a ch\u1ecdn th\u0103ng c\u1ea5p, nh\u1ea5n ph\u00edm 5 \u0111\u1ec3 cho d\u00e2n binh th\u0103ng c\u1ea5p.",
            "",
            "Th\u0103ng c\u1ea5p c\u00f3 th\u1ec3 \u0111\u1ec1 cao binh ch\u1ee7ng c\u00f4ng k\u00edch. X\u00e2y d\u1ef1ng binh ch\u1ee7ng c\u0169ng c\u00f3 th\u1ec3 ti\u1ebfn h\u00e0nh d\u1ee1 b\u1ecf, d\u1ee1 b\u1ecf s\u1ebd nh\u1eadn \u0111\u01b0\u1ee3c l\u01b0\u1ee3ng v\u00e0ng t\u01b0\u01a1ng \u1ee9ng.",
            "Con s\u1ed1 bi\u1ec3u hi\u1ec7n s\u1ed1 l\u01b0\u1ee3ng qu\u00e2n \u0111\u1ecbch ti\u1ebfn c\u00f4ng, ng\u0103n c\u1ea3n th\u00e0nh c\u00f4ng t\u1ea5t c\u1ea3 c\u00e1c \u0111\u1ee3t ti\u1ebfn c\u00f4ng th\u00ec tr\u00f2 ch\u01a1i th\u1eafng l\u1ee3i.",
            "Trong chi\u1ebfn \u0111\u1ea5u c\u00f3 th\u1ec3 th\u00f4ng qua gi\u1ebft ch\u1ebft qu\u00e2n \u0111\u1ecbch \u0111\u1ec3 \u0111\u1ea1t \u0111\u01b0\u1ee3c ti\u1ec1n v\u00e0ng v\u00e0 t\u00e0i nguy\u00ean, t\u00e0i nguy\u00ean t\u1ea1i c\u1eeda \u1ea3i d\u00f9ng \u0111\u1ec3 x\u00e2y d\u1ef1ng binh ch\u1ee7ng m\u1edbi, ti\u1ec1n v\u00e0ng \u0111\u1ec3 chi\u00eau m\u1ed9 anh h\u00f9ng ho\u1eb7c mua \u0111\u1ed3 trong c\u1eeda h\u00e0ng.",
            "V\u1eady l\u00e0 b\u1ea1n \u0111\u00e3 bi\u1ebft nh\u1eefng thao t\u00e1c c\u01a1 b\u1ea3n, chi\u1ebfn \u0111\u1ea5u \u0111i!"}};

   public MonsterManager units;
   public IntroScreen intro;
   public Camera camera;
   private Shaker shaker;
   public HudScreen hud;
   public Cursor cursor;
   public BattleScreen battle;
   public Effects hero;
   private Hints waves;
   /**
    * -1 tutorial, 0 hero, 1 cursor and battle screen, 2 options overlay; it is set by enter() and
    * by the tutorial's exit key.
    */
   public int mode;
   /**
    * Starts with no columns; the tutorial writes a cell of it as [gridX][gridY].
    */
   public static short[][] mapGrid = new short[0][];
   /**
    * Static, so it is shared with other classes; enter() turns it back on and the building lesson
    * sets it again after placing a unit.
    */
   public static boolean cursorActive = true;
   /**
    * Counts non-tutorial, non-overlay ticks and wraps past 100000.
    */
   public static int tickCount;
   /**
    * The most recently constructed scene, through which the tutorial and render() reach the hero
    * and cursor.
    */
   public static BattleScene instance;


}
