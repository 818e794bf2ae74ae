/*
 * Animates a single pickup: start places an icon at a world point and aims it at one of two fixed
 * HUD slots, update steps it toward that slot, and on arrival the amount is credited once to
 * Hud.gold or Hud.food with the matching bonus percentage. After arrival paint plays the owner's
 * sprite at the slot until its last frame, then the effect becomes inactive and can be started
 * again. Callers drive it through the static methods, passing the instance, with update and paint
 * each frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Effect {
    private AnimatedSprite sprite;

    private Image image;

    private GameOwner owner;

    private boolean active;

    private int type;

    /**
     * Laid out as {x, y, 10, 0, packed target}; TextUtil.step advances it and update refreshes
     * index 4 with a new packed target.
     */
    private int[] position;

    /**
     * Holds the base amount to credit on arrival, not a time.
     */
    private int timer;

    private int frameIndex;

    /**
     * Set on arrival, which credits the amount once and switches paint from the moving icon to the
     * sprite.
     */
    private boolean finished;

    Effect(GameOwner owner) {
        this.owner = owner;
        finished = false;
        active = false;

        position = new int[5];
    }

   static boolean isActive(Effect instance) {
        return instance.active;
    }

    /**
     * Only types 1 (gold, slot 8 px from Camera.x) and 2 (resources, slot 65 px) set the
     * image and path; other types set only active, type and value.
     */
    static void start(Effect instance, int worldX, int worldY, int type, int timer) {
        // The loop body always runs once, leaving through the return for type 1 or the break after
        // the switch.
        int value = timer;
        while (true) {
            int kind = type;
            int y = worldY;
            int x = worldX;
            Effect effect = instance;
            effect.active = true;
            effect.type = kind;
            effect.timer = value;
            // The sprite is the owner's own sprite object, so starting an effect rewinds that
            // shared sprite to frame 0.
            effect.sprite = effect.owner.ownerSprite;
            effect.sprite.setFrame(0);
            switch (kind) {
                case 1:
                    effect.image = Hud.hudIcons[0];
                    // Type 1 targets the slot 8 px right and 5 px down from the camera origin;
                    // type 2 uses 65 px, matching the HUD positions paint uses.
                    effect.frameIndex = TextUtil.packTarget(x, y, 8 + Camera.x, 5 + Camera.y);
                    effect.position = new int[]{x, y, 10, 0, effect.frameIndex};
                    return;

                case 2:
                    effect.image = Hud.hudIcons[1];
                    effect.frameIndex = TextUtil.packTarget(x, y, 65 + Camera.x, 5 + Camera.y);
                    effect.position = new int[]{x, y, 10, 0, effect.frameIndex};
            }
            break;
        }
    }

     static void paint(Effect instance, Graphics g, int offsetX, int offsetY) {
        int dy = offsetY;
        int dx = offsetX;
         Graphics graphics = g;
         Effect effect = instance;
         graphics.setFont(GameUi.smallFont);
        if (effect.active) {
            // The arrival sprite is drawn at fixed screen coordinates, ignoring the offsets, while
            // the moving icon below is shifted by them.
            if (effect.finished) {
                switch (effect.type) {
                    case 1:
                        effect.sprite.draw(graphics, 15, 10);
                        break;
                    case 2:
                        effect.sprite.draw(graphics, 70, 10);
                        break;
                }
                effect.sprite.update();
                // Ends on the last frame, getFrameCount() - 1, and clears finished so the next
                // start begins with the moving icon.
                if (effect.sprite.getFrame() >= effect.sprite.getFrameCount() - 1) {
                    effect.active = false;
                    effect.finished = false;
                }
            } else {
                graphics.drawImage(effect.image, effect.position[0] + dx, effect.position[1] + dy, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

         static void update(Effect instance) {
        do {
            Effect effect = instance;
            if (effect.active) {
                switch (effect.type) {
                    case 1:
                        // Arrival is judged on y alone: once the icon reaches the slot's row,
                        // Camera.y + 5, it counts as collected.
                        if ((effect.position[1] <= Camera.y + 5)) {
                            if (!effect.finished) {
                                // Integer percentage: a timer of 50 with goldBonus 20 adds 50 +
                                // 1000 / 100 = 60, while 7 with bonus 10 adds 7 + 70 / 100 = 7.
                                Hud.gold += effect.timer + ((effect.timer * Hud.goldBonus) / 100);
                                effect.finished = true;
                            }
                            return;
                        } else {
                            // The target is re-packed every other battle tick so the path follows
                            // the slot as the camera moves.
                            if ((BattleScene.tickCount % 2 == 0)) {
                                effect.position[4] = TextUtil.packTarget(effect.position[0], effect.position[1], 8 + Camera.x, 5 + Camera.y);
                            }
                            effect.position = TextUtil.step(effect.position);
                        }
                        return;

                    case 2:
                        if ((effect.position[1] <= Camera.y + 5)) {
                            if (!effect.finished) {
                                Hud.food += effect.timer + ((effect.timer * Hud.foodBonus) / 100);
                                effect.finished = true;
                            }
                            return;
                        } else {
                            if ((BattleScene.tickCount % 2 == 0)) {
                                effect.position[4] = TextUtil.packTarget(effect.position[0], effect.position[1], 65 + Camera.x, 5 + Camera.y);
                            }
                            effect.position = TextUtil.step(effect.position);
                        }
                        break;
                }
            }
            return;
        } while (true);
    }

}
