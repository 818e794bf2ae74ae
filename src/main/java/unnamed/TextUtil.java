/*
 * Lays out text and numbers for the game's screens, and moves points along straight lines.
 * wrapText splits text on a marker character and hands each piece to wrapLine, which breaks it to
 * a pixel width using the font's measurements. The image-number drawers all funnel into
 * drawString. drawString measures with textWidth and glyphWidth, so the measured width and the
 * drawn advance agree; drawBonus and drawStat rely on that width to right-align text or to place a
 * second number. packTarget and step share one packed coordinate format, and step uses the integer
 * sqrt to scale each move.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text wrapping, random numbers, hit tests, the flying-icon path and the image number drawers.
 * Number font layout: [0..9] digits, [10] '+', [11] '-', [12] ':', [13] '/', [14] '%'.
 */
public final class TextUtil {

    private static final Random rnd = new Random();

    private static final String SYMBOLS = "0123456789+-:/%";

    /**
     * Each marker-separated piece is trimmed and wrapped on its own, so the marker forces a line
     * break. Empty pieces, such as two markers in a row or a trailing marker, add no line, and
     * empty text gives an empty array.
     */
    public static String[] wrapText(Font f, String text, char marker, int width) {
        Vector lines = new Vector();
        int len = text.length();
        int start = 0;
        // Running while start equals len visits one empty final piece, which wrapLine ignores; the
        // loop ends once start passes len.
        while (start <= len) {
            int end = text.indexOf(marker, start);
            if (end < 0) {
                end = len;
            }
            wrapLine(f, text.substring(start, end).trim(), width, lines);
            start = end + 1;
        }
        String[] out = new String[lines.size()];
        lines.copyInto(out);
        return out;
    }

    /**
     * Takes the longest prefix that fits, backs up to a space so that words stay whole, and
     * repeats on the trimmed rest.
     */
    private static void wrapLine(Font f, String s, int width, Vector lines) {
        while (s.length() > 0) {
            int n = s.length();
            if (f.stringWidth(s) <= width) {
                lines.addElement(s);
                return;
            }
            // fit starts at 1, so even a character wider than width goes on a line by itself and s
            // always shrinks.
            int fit = 1;
            while (fit < n && f.substringWidth(s, 0, fit + 1) <= width) {
                fit++;
            }
            // lastIndexOf searches back from index fit, so a space just after the fitting prefix
            // also counts: for "ab cd" with room for four characters, fit is 4, the space at index
            // 2 gives the line "ab" and leaves "cd".
            int cut = s.lastIndexOf(' ', fit);
            // With no space to break at, a word longer than the width is split at fit; s is
            // trimmed, so a space at index 0 can't occur.
            if (cut <= 0) {
                cut = fit;
            }
            lines.addElement(s.substring(0, cut).trim());
            s = s.substring(cut).trim();
        }
    }

    /**
     * Returns 0 to n-1; an n of zero or below gives 0 rather than reaching nextInt, which throws
     * on it.
     */
    public static int random(int n) {
        if (n <= 0) {
            return 0;
        }
        return rnd.nextInt(n);
    }

    /**
     * Both ends are included: random(3, 5) draws 0 to 2 and adds 3. If b is below a, the inner
     * bound is not positive and the result is a.
     */
    public static int random(int a, int b) {
        return a + random(b - a + 1);
    }

    public static boolean inRect(int px, int py, int x, int y, int w, int h) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    /**
     * The value step() needs in p[4]: the target pixel packed as (tx << 16) | (ty & 0xffff).
     * x and y, the start, are kept in the signature of the callers.
     */
    public static int packTarget(int x, int y, int tx, int ty) {
        // Example: tx 65 and ty 5 pack to 4259845. A negative ty is masked to its low 16 bits so
        // it doesn't overwrite tx; both coordinates survive the round trip only within -32768 to
        // 32767.
        return (tx << 16) | (ty & 0xffff);
    }

    /**
     * Moves p[0], p[1] by p[2] pixels toward the target packed in p[4]; within one step it lands
     * on the target.
     */
    public static int[] step(int[] p) {
        // The arithmetic shift keeps the sign of tx, and the short cast sign-extends the low half,
        // so negative targets come back intact.
        int tx = p[4] >> 16;
        int ty = (short) (p[4] & 0xffff);
        int dx = tx - p[0];
        int dy = ty - p[1];
        // Only p[0], p[1], p[2] and p[4] are used; p[2] is the speed in pixels per call.
        int dist = sqrt(dx * dx + dy * dy);
        if (dist <= p[2]) {
            p[0] = tx;
            p[1] = ty;
        } else {
            // Each axis moves its share of the speed, truncated toward zero: from (0, 0) to (30,
            // 40) at speed 10, dist is 50 and the point moves to (6, 8).
            p[0] += dx * p[2] / dist;
            p[1] += dy * p[2] / dist;
        }
        return p;
    }

    /**
     * Integer square root rounded down, by Newton's iteration starting from v; it stops once the
     * next estimate no longer falls. For v = 10 the estimates are 10, 5, 3, the next one is 3
     * again, and 3 is returned.
     */
    private static int sqrt(int v) {
        if (v <= 0) {
            return 0;
        }
        int r = v;
        int next = (r + 1) >> 1;
        while (next < r) {
            r = next;
            next = (r + v / r) >> 1;
        }
        return r;
    }

    public static void drawNumber(Graphics g, Image[] font, int value, int x, int y, boolean centred) {
        drawString(g, font, null, String.valueOf(value), null, 1, x, y, centred);
    }

    public static void drawNumber(Graphics g, Image[] font, Image icon, int value, int x, int y) {
        drawString(g, font, icon, String.valueOf(value), null, 1, x, y, false);
    }

    public static void drawNumber(Graphics g, Image[] font, int value, int spacing, int x, int y) {
        drawString(g, font, null, String.valueOf(value), null, spacing, x, y, false);
    }

    public static void drawText(Graphics g, Image[] font, String s, int x, int y, boolean centred) {
        drawString(g, font, null, s, null, 1, x, y, centred);
    }

    /**
     * b starts one pixel after a and its separator, the same gap drawString puts between parts.
     */
    public static void drawStat(Graphics g, Image[] font, Image sep, int a, int b, int x, int y) {
        int w = drawString(g, font, null, String.valueOf(a), sep, 1, x, y, false);
        drawString(g, font, null, String.valueOf(b), null, 1, x + w + 1, y, false);
    }

    /**
     * The value then the suffix. anchor > 0 is a Graphics anchor whose HCENTER or RIGHT bit
     * aligns the whole text on x; otherwise it starts at x, or is centred on x when centred.
     */
    public static void drawBonus(Graphics g, Image[] font, Image suffix, int value, int x, int y, int anchor,
            boolean centred) {
        String s = String.valueOf(value);
        // RIGHT is tested first, so an anchor with both bits set aligns right; the width it
        // subtracts includes the suffix.
        if (anchor > 0 && (anchor & Graphics.RIGHT) != 0) {
            x -= textWidth(font, null, s, suffix, 1);
        } else if (anchor > 0 && (anchor & Graphics.HCENTER) != 0) {
            centred = true;
        }
        drawString(g, font, null, s, suffix, 1, x, y, centred);
    }

    /**
     * A character outside SYMBOLS, or one whose image is missing, takes the width of digit 0, so
     * the text still advances; drawString draws nothing in that space.
     */
    private static int glyphWidth(Image[] font, char c) {
        int k = SYMBOLS.indexOf(c);
        if (k >= 0 && k < font.length && font[k] != null) {
            return font[k].getWidth();
        }
        return font[0] != null ? font[0].getWidth() : 0;
    }

    private static int textWidth(Image[] font, Image prefix, String s, Image suffix, int spacing) {
        int w = 0;
        int parts = 0;
        if (prefix != null) {
            w += prefix.getWidth();
            parts++;
        }
        for (int i = 0; i < s.length(); i++) {
            w += glyphWidth(font, s.charAt(i));
            parts++;
        }
        if (suffix != null) {
            w += suffix.getWidth();
            parts++;
        }
        // Spacing goes only between parts: "12" with 7-pixel digits and spacing 1 is 7 + 1 + 7 =
        // 15.
        return parts > 1 ? w + (parts - 1) * spacing : w;
    }

    /**
     * Draws prefix, the characters of s and suffix left to right, spacing pixels apart, all
     * centred on the line of the tallest part. Returns the width drawn.
     */
    private static int drawString(Graphics g, Image[] font, Image prefix, String s, Image suffix, int spacing,
            int x, int y, boolean centred) {
        int w = textWidth(font, prefix, s, suffix, spacing);
        if (centred) {
            x -= w / 2;
        }
        // The line height comes from digit 0 and the two images only, so glyphs of another height
        // are centred on it without enlarging it.
        int h = font[0] != null ? font[0].getHeight() : 0;
        if (prefix != null && prefix.getHeight() > h) {
            h = prefix.getHeight();
        }
        if (suffix != null && suffix.getHeight() > h) {
            h = suffix.getHeight();
        }
        int cx = x;
        if (prefix != null) {
            g.drawImage(prefix, cx, y + (h - prefix.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            cx += prefix.getWidth() + spacing;
        }
        for (int i = 0; i < s.length(); i++) {
            int k = SYMBOLS.indexOf(s.charAt(i));
            if (k >= 0 && k < font.length && font[k] != null) {
                g.drawImage(font[k], cx, y + (h - font[k].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            }
            // The advance follows the same rule as textWidth, so the returned width matches where
            // the suffix lands.
            cx += glyphWidth(font, s.charAt(i)) + spacing;
        }
        if (suffix != null) {
            g.drawImage(suffix, cx, y + (h - suffix.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
        return w;
    }
}
