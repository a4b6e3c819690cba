/*
 * Checks OptionMenu on one page of five options: index 1 is null, index 3 is a char array and
 * index 4 is disabled. handleKey should move the selection past gaps and disabled entries with
 * wrap-around and report a FIRE. paint should draw the background box, the label, the cursor and
 * each option in its colour.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class OptionMenuTest {

	/**
	 * The same bits that MenuCanvas builds as 1 shifted by the game action.
	 */
	private static final int UP = 2, DOWN = 0x40, FIRE = 0x100;

	@Before
	public void page() {
		OptionMenu.allocatePages(2);
		OptionMenu.pageIndex = 1;
		OptionMenu.selectedIndex = 0;
		OptionMenu.labels[1] = new String[] {"Hi"};
		OptionMenu.options[1] = new Object[] {"ab", null, "cd", "ef".toCharArray(), "gh"};
		OptionMenu.disabledFlags[1] = new boolean[] {false, false, false, false, true};
	}

	@Test
	public void keysMoveWithWrapAroundPastGapsAndDisabledEntries() {
		// DOWN from 0 skips the null at 1 and lands on 2. It returns false because only FIRE
		// counts as a choice.
		assertFalse(OptionMenu.handleKey(DOWN));
		assertEquals(2, OptionMenu.selectedIndex);
		OptionMenu.handleKey(DOWN);
		// From 3, DOWN skips the disabled 4 and wraps to 0.
		OptionMenu.handleKey(DOWN);
		assertEquals(0, OptionMenu.selectedIndex);
		// UP from 0 wraps to the disabled 4 and goes on to 3.
		OptionMenu.handleKey(UP);
		assertEquals(3, OptionMenu.selectedIndex);
		assertTrue(OptionMenu.handleKey(FIRE));
		assertEquals(3, OptionMenu.selectedIndex);
		OptionMenu.pageIndex = 0;
		// On page 0, FIRE chooses nothing; MenuCanvas handles that page itself.
		assertFalse(OptionMenu.handleKey(FIRE));
	}

	@Test
	public void paintDrawsBoxLabelsCursorAndOptionsInTheirColours() {
		OptionMenu.setCursorImage(null, 0, 0, 8, 8);
		OptionMenu.backgroundColor = 0x000080;
		OptionMenu.itemColor = 0xFFFFFF;
		OptionMenu.selectedColor = 0xFFFF00;
		// Option 0 is disabled and option 4 enabled, so one option of each colour is drawn.
		OptionMenu.disabledFlags[1][4] = false;
		OptionMenu.disabledFlags[1][0] = true;
		OptionMenu.selectedIndex = 2;
		RecordingGraphics g = new RecordingGraphics();
		OptionMenu.paint(g, null, 176, 176, true);

		int w = OptionMenu.getContentWidth(null), h = OptionMenu.getContentHeight(null);
		// The box is the content plus 8 pixels on each side, centred on the 176-pixel screen.
		assertTrue(g.has("fillRect " + (176 - w - 16) / 2 + " " + (176 - h - 16) / 2 + " " + (w + 16) + " "
				+ (h + 16) + " 80"));
		int top = (176 - h) / 2;
		// a character is drawn centred in its 12-pixel cell
		assertTrue(g.has("char H " + (88 - 12 + 6) + " " + top + " ffffff"));
		int x = (176 - OptionMenu.getOptionsWidth(null)) / 2, y = top + 12 + 12;
		// Option rows are 16 pixels apart and their text starts one cell right of the cursor
		// column. Disabled text uses 444444, the selected option the selected colour, the others
		// the item colour.
		assertTrue(g.has("char a " + (x + 12 + 6) + " " + y + " 444444"));
		assertTrue(g.has("cursor " + x + " " + (y + 2 * 16 + 2)));
		assertTrue(g.has("char c " + (x + 12 + 6) + " " + (y + 2 * 16) + " ffff00"));
		assertTrue(g.has("char e " + (x + 12 + 6) + " " + (y + 3 * 16) + " ffffff"));
		// The char array at index 3 is drawn like the strings.
		assertTrue(g.has("char g " + (x + 12 + 6) + " " + (y + 4 * 16) + " ffffff"));
	}
}
