package main;

/** Which story scene the game canvas shows. */
final class Story {
    static int scene() {
        return (Integer) GameDriver.get(GameDriver.get(Mymid.instance.canvas, "storyScene"), "scene");
    }
}
