/*
 * Draws and navigates menu pages, each made of centered label lines above a column of options that
 * are Strings or char arrays. allocatePages sizes the per-page arrays, which are filled elsewhere
 * and optionally wrapped by layoutAll. handleKey moves selectedIndex within pageIndex. paint sizes
 * a centered box from getContentWidth and getContentHeight, then draws the labels, the cursor and
 * the options with the same spacing those methods add up.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The OptionMenu class handles the paging, focus and list menu drawing for pause
 * or generic option menus.
 *
 * The labels and options of the pages are filled from the localized string table.
 */
public class OptionMenu {

    /** The image holding the focus cursor */
	protected static Image cursorImage;

    /** The region of the selected item cursor inside the cursor image */
	protected static int cursorSrcX, cursorSrcY, cursorWidth, cursorHeight;

	/*
	 * Generic settings
	 */
    /** Menu background color, -1 for none */
	static int backgroundColor;

    /** The colors of the labels, items, disabled items, selected item and border. */
	static int textColor = -1, itemColor = -1, disabledColor = 0xFF444444,
			selectedColor = -1, borderColor = -1;

	/** The string labels and menu options indexed by the menu pages */
	static String[][] labels;
	/**
	 * Null entries are gaps that take a row but are never drawn or selected.
	 */
	static Object[][] options;

    /** Flags marking the disabled items of each page. */
	static boolean[][] disabledFlags;

    /** The current page index of the menu */
	static int pageIndex, selectedIndex;

	/**
	 * Create the container of contents objects
	 */
	public static void allocatePages(int pageCnt) {
		// Must run before LocalStrings fills pages 1 to 5, so pageCnt needs to be at least 6.
		labels = new String[pageCnt][];
		options = new Object[pageCnt][];
		disabledFlags = new boolean[pageCnt][];
	}

	/*
	 * setCursorImage
	 */
	public static void setCursorImage(Image img, int srcX, int srcY, int width, int
			height) {
		// The last two arguments are stored and used as the width and height of the source region,
		// not as corner coordinates.
		cursorImage = img;
		cursorSrcX = srcX;
		cursorSrcY = srcY;
		cursorWidth = width;
		cursorHeight = height;
	}

	/** Handle key press events for the menu pages
	 */
	public static boolean handleKey(int eventMask) {
		boolean userSelect = false;

		// Bit 0x100 selects, bit 2 moves up and bit 0x40 moves down; pages without options ignore
		// keys and return false.
		if (options[pageIndex] != null) {
			if ((eventMask & 0x100) != 0) { // select
				userSelect = true;
			} else if ((eventMask & 2) != 0) { // up
				// Moves with wrap-around and keeps going past null or disabled entries, so every
				// page with options needs at least one enabled, non-null entry for the loop to
				// end.
				do {
					if (selectedIndex > 0) {
						selectedIndex--;
					} else {
						selectedIndex = options[pageIndex].length - 1;
					}
				} while (options[pageIndex][selectedIndex] == null
						|| disabledFlags[pageIndex] != null
						&& disabledFlags[pageIndex][selectedIndex]);
			} else if ((eventMask & 0x40) != 0) { // down
				do {
					if (selectedIndex < options[pageIndex].length - 1) {
						selectedIndex++;
					} else {
						selectedIndex = 0;
					}
				} while (options[pageIndex][selectedIndex] == null
						|| disabledFlags[pageIndex] != null
						&& disabledFlags[pageIndex][selectedIndex]);
			}
		}

		return userSelect;
	}

	/** Compute the width of menu options */
	public static int getOptionsWidth(Font FNT) {
		int w = 0, width = 0;
		Object[] opts;

		// compute the maximal width of the menu options
		if ((opts = options[pageIndex]) != null) {
			for (int i = opts.length - 1; i >= 0; i--) {
				if (opts[i] == null) {
					continue;
				}
				if (opts[i] instanceof String) {
					w = ((String) opts[i]).length() * Painter.getCharSize();
				} else {
					w = ((char[]) opts[i]).length * Painter.getCharSize();
				}
				if (w > width) {
					width = w;
				}
			}
			// Adds the cursor width and a 4-pixel gap: a longest option of 8 characters at
			// charSize 8 with a 10-pixel cursor gives 64 + 10 + 4 = 78. A page without options
			// yields 0.
			width += cursorWidth + (2 << 1);
		}
		return width;
	}

	/** Compute the width of an active page */
	public static int getContentWidth(Font FNT) {
		String[] labs;
		int width = 0, w = 0;

		width = getOptionsWidth(FNT);
		// Every label entry must be non-null, since each one's length is read.
		if (labels[pageIndex] != null) {
			labs = labels[pageIndex];
			for (int i = labs.length - 1; i >= 0; i--) {
				w = labs[i].length() * Painter.getCharSize();
				if (w > width) {
					width = w;
				}
			}
		}
		return width;
	}

	/** Compute the height of an active page */
	public static int getContentHeight(Font FNT) {
		int labelCnt = labels[pageIndex] != null ? labels[pageIndex].length : 0;
		int optionCnt = options[pageIndex] != null ? options[pageIndex].length
				: 0;
		// Adds 12 pixels after the labels, 1 pixel between label lines and 4 between options; 1
		// label and 3 options at charSize 12 give 12 + 0 + 48 + 8 = 68.
		int height = (labelCnt > 0 ? 12 : 0)
				+ (labelCnt > 0 ? (labelCnt - 1) * 1
				: 0) + (labelCnt + optionCnt) * Painter.getCharSize()
				+ (optionCnt > 0 ? (optionCnt - 1) << 2 : 0);

		return height;
	}

	/** Paint the background and the current option page */
	public static void paint(Graphics g, Font FNT, int scrWidth, int scrHeight,
			boolean isActive) {
		int boxWidth, boxHeight, gameBoxX0, gameBoxY0;

		// paint the page container
		if (backgroundColor != -1) {
			// Without options, or when inactive, the background fills the whole screen; otherwise
			// the box fits the content with an 8-pixel margin on each side.
			if (options == null || !isActive) {
				boxWidth = scrWidth;
				boxHeight = scrHeight;
				gameBoxX0 = gameBoxY0 = 0;
			} else {
				// dim the screen behind the menu box with dotted lines
				g.setColor(0xFF505050);

				g.setStrokeStyle(Graphics.DOTTED);
				for (int i = scrHeight - 1; i >= 0; i--) {
					// Odd rows start 2 pixels further right, so the dotted lines interleave into a
					// mesh.
					g.drawLine((i & 1) << 1,i,scrWidth, i);
				}
				g.setStrokeStyle(Graphics.SOLID);

				boxWidth = getContentWidth(FNT) + 16;
				boxHeight = getContentHeight(FNT) + 16;

				gameBoxX0 = (scrWidth - boxWidth) >> 1;
				gameBoxY0 = (scrHeight - boxHeight) >> 1;
			}

			g.setColor(backgroundColor);
			g.fillRect(gameBoxX0,gameBoxY0,boxWidth,boxHeight);
			if (isActive) {
				g.setColor(borderColor);
				g.drawRect(gameBoxX0,gameBoxY0,boxWidth - 1,boxHeight - 1);
			}
		}
		if (options == null) {
			return;
		}

		int optionCnt = options[pageIndex] != null ? options[pageIndex].length
				: 0;
		int labelCnt = labels[pageIndex] != null ? labels[pageIndex].length : 0;
		int cont;
		int FH = Painter.getCharSize();

		g.setFont(FNT);
		// Centers getContentHeight vertically, and the label and option loops below advance by the
		// same amounts that method sums.
		cont = (scrHeight - getContentHeight(FNT)) >> 1;

		// draw the instruction labels (numbers are for center alignment)
		g.setColor(textColor);
		for (int i = 0; i < labelCnt; i++, cont += FH) {
			if (i > 0) {
				cont += 1;
			}
			Painter.drawString(g, labels[pageIndex][i],
					scrWidth >> 1, cont, Graphics.HCENTER
							| Graphics.TOP);
		}
		if (labelCnt > 0) {
			cont += 12;
		}

		int contX, contY;

		// draw the menu options
		int width = getOptionsWidth(FNT);

		contY = cont;
		for (int i = 0; i < optionCnt; i++, contY += FH + (1 << 2)) {
			// Recomputed for every row because contX is moved right past the cursor further down.
			contX = (scrWidth - width) >> 1;
			if (options[pageIndex][i] == null) {
				continue;
			}

			char[] optionChars;
			String optionString;

			if (options[pageIndex][i] instanceof char[]) {
				optionChars = (char[]) options[pageIndex][i];
				optionString = null;
			} else {
				optionChars = null;
				optionString = (String) options[pageIndex][i];
			}

			if (selectedIndex == i) {
				g.setColor(selectedColor);

				// The cursor sits at the left of the options column, centered vertically within
				// the row's charSize height.
				g.drawRegion(cursorImage,cursorSrcX,cursorSrcY,
						cursorWidth,cursorHeight,0,
						contX,contY + ((FH - cursorHeight) >> 1),
						Graphics.LEFT | Graphics.TOP);
			} else {
				// Unselected entries use disabledColor when their flag is set, otherwise
				// itemColor.
				g.setColor(disabledFlags[pageIndex] == null
						|| !disabledFlags[pageIndex][i] ? itemColor
						: disabledColor);
			}
			contX += cursorWidth + (2 << 1);
			if (optionString != null) {
				Painter.drawString(g, optionString, contX, contY, Graphics.LEFT
						| Graphics.TOP);
			} else {
				Painter.drawChars(g, optionChars, 0, optionChars.length,
						contX, contY, Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	/*
	 * Static methods
	 */

	/** Initialize or override the label of a page */
	public static void wrapLabels(int pageIndex, Font FNT, int maxWidth,
			int scrHeight) {
		labels[pageIndex] = LocalStrings.wrapLines(labels[pageIndex], FNT,
				maxWidth, scrHeight);
	}

	/** Layout all labels */
	public static void layoutAll(Font FNT, int vpWidth, int vpHeight) {
		// Pages without labels are skipped; each wrap replaces that page's labels with the wrapped
		// lines.
		for (int i = labels.length - 1; i >= 0; i--) {
			if (labels[i] != null) {
				wrapLabels(i, FNT, vpWidth, vpHeight);
			}
		}
	}
}
