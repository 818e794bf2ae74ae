package main;

import java.lang.reflect.Field;

/** Which story scene the game canvas shows. */
final class Story {
    static int scene() {
        try {
            Field f = GameCanvas.class.getDeclaredField("introScene");
            f.setAccessible(true);
            Object s = f.get(Mymid.instance.canvas);
            Field n = s.getClass().getDeclaredField("scene");
            n.setAccessible(true);
            return n.getInt(s);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
