/*
 * Loads a sprite sheet image and a text table of frame rectangles and per-action frame lists, then
 * steps and draws one frame at a time. The first constructor reads both files. The copy
 * constructor shares the image and tables, so several instances can animate on their own over one
 * loaded sheet. update advances and wraps the frame, playAction switches the action, and draw
 * finds the current frame through the current action. Map loading also uses readLines.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames cut from one PNG and grouped into actions. The data file is plain text:
 * N, then N lines "x y w h dx dy" (frame rect and draw offset from the anchor),
 * then A, then A lines of frame indices.
 */
public final class AnimatedSprite {

    private Image image;
    private int[][] frames;
    private int[][] actions;
    private int action;
    private int frame;

    public AnimatedSprite(String spriteData, String png) {
        image = ImageLoader.load(png);
        readData(spriteData);
    }

    public AnimatedSprite(AnimatedSprite shared) {
        image = shared.image;
        // Only the references are copied; action and frame start at zero for this instance.
        frames = shared.frames;
        actions = shared.actions;
    }

    private void readData(String path) {
        try {
            Vector lines = readLines(path);
            int n = 0;
            int count = parseInts((String) lines.elementAt(n++))[0];
            frames = new int[count][];
            for (int i = 0; i < count; i++) {
                frames[i] = parseInts((String) lines.elementAt(n++));
            }
            count = parseInts((String) lines.elementAt(n++))[0];
            actions = new int[count][];
            for (int i = 0; i < count; i++) {
                actions[i] = parseInts((String) lines.elementAt(n++));
            }
        } catch (Exception e) {
            System.out.println("sprite " + path + ": " + e);
            frames = new int[][] { { 0, 0, 0, 0, 0, 0 } };
            actions = new int[][] { { 0 } };
        }
    }

    /**
     * The trimmed, non-empty lines of a text resource.
     */
    static Vector readLines(String path) throws IOException {
        Vector lines = new Vector();
        InputStream in = AnimatedSprite.class.getResourceAsStream(path);
        StringBuffer sb = new StringBuffer();
        int c;
        // Each byte becomes one char, and carriage returns are dropped, so CRLF files split the
        // same as LF files.
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                addLine(lines, sb.toString());
                sb.setLength(0);
            } else if (c != '\r') {
                sb.append((char) c);
            }
        }
        // Adds the last line when the file does not end with a newline.
        addLine(lines, sb.toString());
        in.close();
        return lines;
    }

    private static void addLine(Vector lines, String s) {
        s = s.trim();
        if (s.length() > 0) {
            lines.addElement(s);
        }
    }

    private static int[] parseInts(String s) {
        Vector v = new Vector();
        int i = 0;
        int len = s.length();
        while (i < len) {
            // Any char at or below space separates numbers, so "3  4" with a tab and then 5 gives
            // {3, 4, 5}. A non-numeric token throws NumberFormatException to the caller.
            while (i < len && s.charAt(i) <= ' ') {
                i++;
            }
            int start = i;
            while (i < len && s.charAt(i) > ' ') {
                i++;
            }
            if (i > start) {
                v.addElement(s.substring(start, i));
            }
        }
        int[] out = new int[v.size()];
        for (int k = 0; k < out.length; k++) {
            out[k] = Integer.parseInt((String) v.elementAt(k));
        }
        return out;
    }

    public final void draw(Graphics g, int x, int y) {
        int[] f = frames[actions[action][frame]];
        // Frames with no width or height draw nothing, and so does a sprite whose image failed to
        // load.
        if (image == null || f[2] <= 0 || f[3] <= 0) {
            return;
        }
        g.drawRegion(image, f[0], f[1], f[2], f[3], 0, x + f[4], y + f[5], Graphics.TOP | Graphics.LEFT);
    }

    public final void update() {
        if (++frame >= actions[action].length) {
            frame = 0;
        }
    }

    public final void playAction(int a) {
        // Playing the current action again does not restart it, and an out-of-range index is
        // ignored.
        if (a == action || a < 0 || a >= actions.length) {
            return;
        }
        action = a;
        frame = 0;
    }

    public final void setFrame(int f) {
        // Clamps the frame into the action: with 4 frames, setFrame(9) gives 3 and setFrame(-2)
        // gives 0.
        if (f >= actions[action].length) {
            f = actions[action].length - 1;
        }
        frame = f < 0 ? 0 : f;
    }

    public final int getFrame() {
        return frame;
    }

    public final int getFrameCount() {
        return actions[action].length;
    }
}
