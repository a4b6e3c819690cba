/*
 * Shows one of several pages of text lines in a clipped viewport with a fixed-point scroll offset.
 * layoutAll or layoutPage wraps each page and computes its scroll limit, scroll moves the offset
 * within that limit, and paint draws the title, the arrows and the visible lines of pageIndex. All
 * state is static and shared, so pages and titles must be set before layout, and layout must run
 * before scroll or paint read scrollLimits.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The class ScrollText is used to show a set of scrollable pages, like in
 * the Help Screen.
 *
 */
public class ScrollText {

	static String[] titles;
	static String[][] pages;
	static int[] scrollLimits;

	/**
	 * scrollOffset carries 8 fractional bits, so 256 equals one pixel, and paint shifts it right
	 * by 8.
	 */
	static int pageIndex, scrollOffset;
	static int borderColor, textColor = 0xFFFFFF, titleColor = 0xFFFFFF;

	static Font font;

	/** Scroll the viewport on the corresponding screen. */
	public static void scroll(int eventMask) {
		// Bit 2 moves up and bit 0x40 moves down by 4 pixels (4 * 256), clamped to 0 and to the
		// page's limit.
		if ((eventMask & 2) != 0) { // up
			scrollOffset = (scrollOffset - 4 * 256 > 0 ? scrollOffset - 4 * 256
					: 0);
		} else if ((eventMask & 0x40) != 0) { // down
			scrollOffset = (scrollOffset + 4 * 256 < scrollLimits[pageIndex] ? scrollOffset + 4 * 256
					: scrollLimits[pageIndex]);
		}
	}

	/**
	 * Compute the maximum value of the scroll offset, for a given page and
	 * screen height.
	 */
	public static void computeScrollLimit(int pageIndex, int scrHeight) {
		int FH = Painter.getCharSize();
		// Because + binds tighter than <<, the reserved band is (10 + charSize) * 2 + 15 +
		// charSize, matching the title, arrows and margins that paint lays out.
		int viewportHeight = scrHeight
				- ((10 + Painter.getCharSize() << 1) + 15 + FH);

        // determine how much the text would scroll / if the text is not long
        // enough to pan through, the scroll limit should be zero.
		if (scrollLimits == null) {
			// Allocated on first use with one slot per page, so pages must be set before any
			// layout call.
			scrollLimits = new int[pages.length];
		}

		int n = pages[pageIndex].length;
		// Lines are charSize tall with 2-pixel gaps: 10 lines of 12 pixels take 138, and a
		// 160-pixel screen leaves a 89-pixel viewport, so the limit is 49 pixels, or 12544 after
		// the shift.
		scrollLimits[pageIndex] = n * FH + (n - 1) * 2 - viewportHeight;

		if (scrollLimits[pageIndex] < 0) {
			scrollLimits[pageIndex] = 0;
		}

        // Need to convert to fractional number in order to scroll smoothly.
		scrollLimits[pageIndex] <<= 8;
	}

	/**
	 * Wrap the text of the given page index according to the font and its
	 * target viewport size.
	 */
	public static void layoutPage(int pageIndex, Font FNT, int vpWidth,
			int vpHeight) {
		ScrollText.font = FNT;

		// wrapLines replaces the page with newly wrapped lines, and vpHeight is then passed as the
		// full screen height from which computeScrollLimit subtracts the bands.
		pages[pageIndex] = LocalStrings.wrapLines(pages[pageIndex], FNT, vpWidth,
				vpHeight);
		computeScrollLimit(pageIndex, vpHeight);
	}

	/**
	 * Wrap the text of all the pages according to the font and its target
	 * viewport size.
	 */
	public static void layoutAll(Font FNT, int vpWidth, int vpHeight) {
		int i = pages.length - 1;
		while (i >= 0) {
			layoutPage(i, FNT, vpWidth, vpHeight);
			i--;
		}
	}

	/**
	 * Paint the title, the scroll arrows and the visible text lines of the
	 * current page.
	 */
	public static void paint(Graphics g, int scrWidth, int scrHeight) {
		int FH = Painter.getCharSize();
		int viewportHeight = scrHeight
				- ((10 + Painter.getCharSize() << 1) + 15 + FH);
		int boxX = 8;

		if (borderColor != -1) {
			g.setColor(borderColor);
			g.fillRect(0,0,scrWidth,scrHeight);
		}

		int cont = 10;

		// draw the title
		g.setColor(titleColor);
		if (titles[pageIndex] != null) {
			Painter.drawString(g, titles[pageIndex],
					scrWidth >> 1, cont, Graphics.HCENTER
							| Graphics.TOP);
		}

		// draw the top arrow
		g.setColor(textColor);
		cont += 5 + FH;
		if (scrollOffset > 0) {
			Painter.drawIcon(g, (scrWidth - FH) >> 1,
					cont, Painter.ICON_SCROLL_UP);
		}

		// Text starts one line height plus 5 pixels below the up arrow, and the down arrow sits 5
		// pixels below the viewport's bottom edge.
		cont += Painter.getCharSize() + 5;
		int contTop = cont;
		int contBot = cont + viewportHeight;

		// draw the bottom arrow
		if (scrollOffset < scrollLimits[pageIndex]) {
			Painter.drawIcon(g, (scrWidth - FH)
					>> 1, contBot + 5, Painter.ICON_SCROLL_DOWN);
		}

		// clip to the inner viewport of the pane window
		digdug.registers[56] = boxX;
		digdug.registers[57] = contTop;
		digdug.registers[58] = scrWidth - (boxX << 1);
        digdug.registers[66] = viewportHeight;
		// The entries 56, 57, 58 and 66 of digdug.registers receive the same x, y, width and
		// height as this clip and are reset together with it at the end.
		g.setClip(boxX, contTop, scrWidth - (boxX << 1), viewportHeight);

		cont = contTop - (scrollOffset >> 8);

		// draw the text frame of the help text
		for (int i = 0; i < pages[pageIndex].length && cont < contBot; i++, cont += FH
				+ 2) {
			// Lines that end above the viewport are skipped, and the loop stops at the first line
			// starting at or below contBot.
			if (cont + FH < contTop) {
				continue;
			}
			String s = pages[pageIndex][i];
			// %C% marks a centered line
			if (s.indexOf("%C%") != 0) {
				Painter.drawString(g, s, boxX, cont,
						Graphics.LEFT
								| Graphics.TOP);
			} else {
				// A line starting with %C% is drawn centered without the marker; all other lines
				// are left-aligned at boxX.
				Painter.drawString(g, s.substring("%C%".length()), scrWidth >> 1, cont,
						Graphics.HCENTER
								| Graphics.TOP);
			}
		}

		digdug.registers[56] = 0;
		digdug.registers[57] = 0;
		digdug.registers[58] = scrWidth;
		digdug.registers[66] = scrHeight;
		g.setClip(0, 0, scrWidth, scrHeight);
	}
}
