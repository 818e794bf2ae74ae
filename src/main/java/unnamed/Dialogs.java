package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A paged text box: the text is wrapped to the box width and shown one page of
 * h / (font height + 2) lines at a time. The text is done once index > count - 1.
 */
public final class Dialogs {

    public static final Dialogs box = new Dialogs();

    public int index;
    public int count;

    private Font font;
    private String text;
    private int width;
    private int pageLines = 1;
    private String[] lines = new String[0];

    public final void show(Font f, String s, int x, int y, int w, int h) {
        font = f;
        text = s;
        width = w;
        pageLines = h / (f.getHeight() + 2);
        if (pageLines < 1) {
            pageLines = 1;
        }
        index = 0;
        refresh();
    }

    public final void refresh() {
        if (text == null || font == null) {
            lines = new String[0];
        } else {
            lines = TextUtil.wrapText(font, text, '@', width);
        }
        count = (lines.length + pageLines - 1) / pageLines;
    }

    public final void advance() {
        index++;
    }

    public final void drawAt(Graphics g, int x, int y) {
        if (index >= count) {
            return;
        }
        g.setFont(font);
        g.setColor(0xffffff);
        int first = index * pageLines;
        for (int i = 0; i < pageLines && first + i < lines.length; i++) {
            g.drawString(lines[first + i], x, y + i * (font.getHeight() + 2), Graphics.TOP | Graphics.LEFT);
        }
    }
}
