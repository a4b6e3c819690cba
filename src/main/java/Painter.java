/*
 * Draws text as a row of square cells, one character per cell of getCharSize() pixels, so what is
 * drawn matches the layout of LocalStrings.wrapLines, OptionMenu and ScrollText, which count every
 * character as one cell wide and every line as one cell tall. drawIcon draws the scroll arrows of
 * ScrollText. Everything is drawn in the Graphics' current colour and font.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Fixed-cell text and icon drawing for the menu and text pages.
 */
public class Painter {

	/** The icons of drawIcon: arrows pointing up and down. */
	static final int ICON_SCROLL_UP = 0, ICON_SCROLL_DOWN = 1;

	/** Side of the cell of one character: one glyph of the phone's default font. */
	private static final int CHAR_SIZE = 12;

	/** Return the side of the square cell that every character and every line of text takes. */
	public static int getCharSize() {
		return CHAR_SIZE;
	}

	/** Draw a string one character per cell, placed by anchor as in drawChars. */
	public static void drawString(Graphics g, String s, int x, int y, int anchor) {
		drawChars(g, s.toCharArray(), 0, s.length(), x, y, anchor);
	}

	/**
	 * Draw length characters one per cell, left to right, with the top of the cells at y. HCENTER
	 * or RIGHT in anchor puts the run around or before x; otherwise it starts at x.
	 */
	public static void drawChars(Graphics g, char[] chars, int offset, int length, int x, int y,
			int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= length * CHAR_SIZE >> 1;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= length * CHAR_SIZE;
		}
		for (int i = 0; i < length; i++, x += CHAR_SIZE) {
			g.drawChar(chars[offset + i], x + (CHAR_SIZE >> 1), y, Graphics.HCENTER | Graphics.TOP);
		}
	}

	/** Draw an icon as a filled triangle in the cell whose top left corner is x, y. */
	public static void drawIcon(Graphics g, int x, int y, int icon) {
		int tip = icon == ICON_SCROLL_UP ? y : y + CHAR_SIZE - 1;
		int base = icon == ICON_SCROLL_UP ? y + CHAR_SIZE - 1 : y;
		g.fillTriangle(x + (CHAR_SIZE >> 1), tip, x, base, x + CHAR_SIZE - 1, base);
	}
}
