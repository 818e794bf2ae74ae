/*
 * Holds one chest's cell, reward and state flags. activate arms the chest with a timer of 600 and
 * announces it. draw both paints the chest and moves it on, reading the opened, expired and
 * warning flags to pay it, end it or make it blink.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A reward chest on a path cell. Once opened it pays its reward and plays the opening; an
 * untouched chest blinks near its end and disappears.
 */
public final class Chest {
    static final class Cell {
        int row;
        int col;
    }

    public boolean active;
    public Cell cell = new Cell();
    public int timer;
    public boolean warning;
    public boolean expired;
    public boolean opened;
    public boolean rewarded;
    public int[] rewards;
    private boolean opening;
    private ChestSpawner owner;
    private AnimatedSprite sprite;

    public Chest(ChestSpawner owner) {
        this.owner = owner;
    }

    public final void activate(int row, int col, int[] reward) {
        cell.row = row;
        cell.col = col;
        rewards = reward;
        timer = 600;
        active = true;
        warning = expired = opened = rewarded = opening = false;
        BattleScene.instance.battle.showMessage(20, true, reward, 1);
    }

    public final void draw(Graphics g, int ox, int oy) {
        int x = ox + cell.col * 30;
        int y = oy + cell.row * 30;
        if (opened) {
            // Cleared at once, so the reward is paid a single time. A rewards[0] of 0 pays gold
            // and any other value pays food, both in the amount rewards[1].
            opened = false;
            opening = true;
            if (rewards[0] == 0) {
                Hud.gold += rewards[1];
            } else {
                Hud.food += rewards[1];
            }
            sprite = new AnimatedSprite(owner.chestSprite);
        }
        if (opening) {
            sprite.draw(g, x + 15, y + 15);
            sprite.update();
            // The chest stays active until the opening reaches the last frame of its action.
            if (sprite.getFrame() >= sprite.getFrameCount() - 1) {
                active = false;
            }
        } else if (expired) {
            active = false;
        } else if (!warning || BattleScene.tickCount % 6 < 3) {
            g.drawImage(owner.chestImage, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
