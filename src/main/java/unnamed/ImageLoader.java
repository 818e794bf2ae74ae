/*
 * Loads an image resource by path; on any failure it prints the error and returns null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

    public static Image load(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            System.out.println("image " + path + ": " + e);
            return null;
        }
    }
}
