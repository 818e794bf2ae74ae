package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Mymid;

/**
 * Static state for the monsters and the built units (Squad). init allocates it and clearAll frees
 * it.
 */
public final class MonsterManager
{

  public static Image[] bgImages;

  public static Image[] effectImages;

  public static AnimatedSprite[] monsterSprites;

  public static AnimatedSprite[] unitSprites;

  public static CharacterStats[] monsters;

  public static Vector squads;

  public static int killCount;

  /**
   * Clear monster/tower graphics and reset state.
   */
  public static void clearAll()
  {
    effectImages = null;
    unitSprites = null;
    bgImages = null;
    monsterSprites = null;

    // monsters and squads must be non-null here; neither is checked.
    for (int i = 0; i < monsters.length; i++)
    {
      if (monsters[i] != null)
      {
        monsters[i].release();
      }
    }
    monsters = null;

    for (int i = 0; i < squads.size(); i++)
    {
      Squad squad = (Squad) squads.elementAt(i);
      squad.release();
    }
    squads.removeAllElements();
  }

  /**
   * Initialize image and sprite arrays and clear the unit list.
   */
  public final void init()
  {
    // Arrays are created only when null, so a second init keeps already loaded images. The unit
    // list is reused and emptied.
    if (bgImages == null)
    {
      bgImages = new Image[10];
    }

    if (monsterSprites == null)
    {
      monsterSprites = new AnimatedSprite[10];
    }

    if (effectImages == null)
    {
      effectImages = new Image[15];
    }

    if (unitSprites == null)
    {
      unitSprites = new AnimatedSprite[15];
    }

    if (squads == null)
    {
      squads = new Vector();
    }
    else
    {
      squads.removeAllElements();
    }
  }

  /**
   * Queues a new Squad. update() counts down its life, plays it, and then sets its map cell.
   */
  public static void spawnSquad(int type, int level, int pixelX, int pixelY, int state)
  {
    Squad squad = new Squad();
    squad.init(type, level, pixelX, pixelY, 1);
    squads.addElement(squad);
  }

  /**
   * Update monster movement, wave progression, and game end conditions.
   */
  public final void update()
  {
    // Update all monsters
    if (monsters != null)
    {
      for (int i = 0; i < monsters.length; i++)
      {
        if (monsters[i] != null)
        {
          monsters[i].update();

          // Handle monster death
          if (monsters[i] != null)
          {
            if (monsters[i].alive && monsters[i].getHealth() <= 0)
            {
              // The boss flag drops as soon as health reaches zero, before the death animation
              // ends.
              if (monsters[i].boss)
              {
                monsters[i].boss = false;
                Hints.bossAlive = false;
              }
              monsters[i].dying = true;
              monsters[i].dead = true;

              // Screen shake + spawn dropped items on death frame 2
              if (monsters[i].deathAnimation.getFrame() == 2)
              {
                Shaker.shake(10);
                monsters[i].dropped = true;
                if (TextUtil.random(100) < 20)
                {
                  BattleScene.instance.loot.spawn(monsters[i].x, monsters[i].y, 1, monsters[i].goldDrop + MainMenu.instance.shopScreen.getGoldBonus(monsters[i]));
                }
                BattleScene.instance.loot.spawn(monsters[i].x, monsters[i].y, 2, monsters[i].resourceDrop + MainMenu.instance.shopScreen.getResourceBonus(monsters[i]));
              }

              // Death animation finished
              if (monsters[i].deathAnimation.getFrame() >= monsters[i].deathAnimation.getFrameCount() - 1)
              {
                monsters[i].dying = false;
                monsters[i].alive = false;

                // Each finished death takes one from Hud.enemiesLeft.
                if (--Hud.enemiesLeft <= 0)
                {
                  // Clamp at zero
                  Hud.enemiesLeft = 0;
                }

                monsters[i].release();
                monsters[i] = null;
                killCount++;
              }
            }
          }
        }
      }
    }

    // Update squads
    if (squads != null)
    {
      for (int i = 0; i < squads.size(); i++)
      {
        Squad squad = (Squad) squads.elementAt(i);
        // A squad waits via tick() until its life reaches 0, then plays its animation. On the
        // last frame its map cell is set to 2 and the squad is removed.
        if (squad.life <= 0)
        {
          squad.leaving = true;
          if (squad.animation.getFrame() >= squad.animation.getFrameCount() - 1)
          {
            if (squad.unitType == 4)
              BattleScene.instance.battle.endBoosts();
            squad.leaving = false;
            BattleScene.mapGrid[squad.gridX][squad.gridY] = 2;
            squad.release();
            squads.removeElement(squad);
            i--;
          }
        }
        else
        {
          squad.tick();
        }
      }
    }

    // Check win/lose conditions
    if (BattleScene.instance.mode != -1)
    {
      // Lives at or below zero end the game before any wave logic runs.
      if (GameData.lives <= 0)
      {
        Mymid.instance.canvas.stop();
        BattleScreen.gameOverActive = true;
        return;
      }

      if (Hints.waveRunning && allMonstersCleared())
      {
        // Reaching the last stage index finishes the level. Otherwise the next wave starts after a
        // waveDelay of 200, with the timer, boss flag and killCount reset.
        if (Hints.waveIndex == GameData.levelWaves.length - 1)
        {
          // Level complete
          if (GameData.lives <= 0)
          {
            Mymid.instance.canvas.stop();
            BattleScreen.gameOverActive = true;
            GameData.endLevel();
            return;
          }

          Mymid.instance.canvas.stop();
          BattleScreen.victoryActive = true;
          GameData.endLevel();
        }
        else
        {
          // Start next wave
          Hints.waveRunning = false;
          Hints.allSpawned = false;
          Hints.waveIndex++;
          Hints.waveDelay = 200;
          Hints.waveTimer = 0;
          Hints.bossAlive = false;
          killCount = 0;

          System.out.println("怪物数组是否完了===>>>" + allMonstersCleared());
        }
      }
    }
  }

  /**
   * Draw all monsters at a given row depth.
   */
  public static void drawMonsters(Graphics g, int mapY, int mapX, int rowOffset)
  {
    if (monsters != null)
    {
      for (int i = 0; i < monsters.length; i++)
      {
        if (monsters[i] != null && monsters[i].alive)
        {
          // Type 6 is drawn by drawBosses; this loop skips them.
          if (monsters[i].type == 6)
          {
            continue;
          }
          // Monsters sit in 30 px rows, so y = 75 belongs to row 2.
          if (monsters[i].y / 30 == mapY)
          {
            monsters[i].draw(g, mapX, rowOffset);
          }
        }
      }
    }

    if (squads != null)
    {
      for (int i = 0; i < squads.size(); i++)
      {
        Squad squad = (Squad) squads.elementAt(i);
        // Units are matched by their row field, not by pixel y.
        if (squad.gridX == mapY)
        {
          squad.draw(g, mapX, rowOffset);
        }
      }
    }
  }

  /**
   * Draw monsters of type 6.
   */
  public static void drawBosses(Graphics g, int mapX, int rowOffset)
  {
    if (monsters != null)
    {
      for (int i = 0; i < monsters.length; i++)
      {
        if (monsters[i] != null && monsters[i].alive && monsters[i].type == 6)
        {
          monsters[i].draw(g, mapX, rowOffset);
        }
      }
    }
  }

  /**
   * Returns true when every slot is null, which includes an empty array. monsters must be
   * non-null.
   */
  private static boolean allMonstersCleared()
  {
    for (int i = 0; i < monsters.length; i++)
    {
      if (monsters[i] != null)
      {
        return false;
      }
    }
    return true;
  }
}
