package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The pool of flying loot icons (Effect) of a battle.
 */
public final class GameOwner {
    public AnimatedSprite ownerSprite;
    private Effect[] pool = new Effect[20];

    public GameOwner() {
        ownerSprite = new AnimatedSprite("/ui/slot.sprite", "/ui/slot.png");
        for (int i = 0; i < pool.length; i++) {
            pool[i] = new Effect(this);
        }
    }

    /**
     * Type 1 flies gold to the top bar, type 2 resources; a full pool drops the icon.
     */
    public final void spawn(int x, int y, int type, int value) {
        for (int i = 0; i < pool.length; i++) {
            if (!Effect.isActive(pool[i])) {
                // each icon plays the slot animation on a sprite of its own
                ownerSprite = new AnimatedSprite(ownerSprite);
                Effect.start(pool[i], x, y, type, value);
                return;
            }
        }
    }

    public final void update() {
        for (int i = 0; i < pool.length; i++) {
            Effect.update(pool[i]);
        }
    }

    public final void render(Graphics g, int x, int y) {
        for (int i = 0; i < pool.length; i++) {
            Effect.paint(pool[i], g, x, y);
        }
    }
}
