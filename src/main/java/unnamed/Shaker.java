/*
 * Produces a short vertical screen shake: shake starts a countdown of 10 unless one is running,
 * and update, called once per frame, sets offsetY to a random value from TextUtil.random(-5, 5)
 * while shaking and to 0 otherwise.
 */
package unnamed;

public final class Shaker {

    private static int shakeTimer = 0;
    public static int offsetX = 0;

    public static int offsetY = 0;

    private static int delay = 0;

    private static int counter = 0;

    private static boolean held = false;

    private static boolean shaking = false;

    private static boolean enabled = false;

    public static void shake(int frames) {
        if (shaking) {
            return;
        }
        shaking = true;
        // From 10 the countdown reaches 0 after ten updates and the eleventh ends the shake, so
        // eleven updates get a random offset.
        shakeTimer = 10;
    }

    public static void update() {
        offsetX = 0;

        if (shaking) {
            if (shakeTimer > 0) {
                shakeTimer--;
            } else {
                shaking = false;
            }

            offsetY = TextUtil.random(-5, 5);
        } else {
            offsetY = 0;
        }
    }

}
