/*
 * Checks ScrollText on two laid-out pages: the scroll limit is the text height below the viewport,
 * scrolling steps 4 pixels between 0 and that limit, and paint clips to the viewport. Offsets and
 * limits are in 1/256 pixel, hence the shifts by 8. Up and down arrows appear only while text lies
 * above or below.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ScrollTextTest {

	private static final int UP = 2, DOWN = 0x40;

	/** Page 0 holds 10 lines and page 1 one; both are laid out for a 176 by 160 screen. */
	@Before
	public void layout() {
		LocalStrings.charsetMode = 0;
		ScrollText.pages = new String[][] {"1\n2\n3\n4\n5\n6\n7\n8\n9\n10".split("\n"), {"x"}};
		ScrollText.titles = new String[] {"Help", null};
		ScrollText.scrollLimits = null;
		ScrollText.layoutAll(null, 176, 160);
		ScrollText.pageIndex = 0;
		ScrollText.scrollOffset = 0;
	}

	@Test
	public void limitIsTheTextBelowTheViewport() {
		// 10 lines of 12 pixels with 2-pixel gaps take 138; the viewport is 160 - 71 = 89
		assertEquals(49 << 8, ScrollText.scrollLimits[0]);
		// The single line of page 1 fits, so it cannot scroll.
		assertEquals(0, ScrollText.scrollLimits[1]);
	}

	@Test
	public void scrollMovesFourPixelsAndStopsAtZeroAndTheLimit() {
		ScrollText.scroll(DOWN);
		assertEquals(4 << 8, ScrollText.scrollOffset);
		ScrollText.scroll(UP);
		// The second UP would go to -4 pixels and is held at 0.
		ScrollText.scroll(UP);
		assertEquals(0, ScrollText.scrollOffset);
		// 13 steps of 4 would reach 52 pixels, past the limit of 49, where the offset stops.
		for (int i = 0; i < 13; i++) {
			ScrollText.scroll(DOWN);
		}
		assertEquals(49 << 8, ScrollText.scrollOffset);
	}

	@Test
	public void paintClipsToTheViewportAndDrawsArrowsWhereMoreTextLies() {
		// top works out to 44, and the bottom arrow's cell starts 5 pixels below the viewport, at
		// 138.
		int top = 10 + 5 + 12 + 12 + 5, height = 89, bottomArrow = top + height + 5;
		RecordingGraphics g = new RecordingGraphics();
		ScrollText.paint(g, 176, 160);
		// The call after the bottom arrow sets the 160 by 89 viewport clip, with registers 56, 57,
		// 58 and 66 holding the same x, y, width and height.
		assertEquals("clip 8 " + top + " 160 " + height + " registers 8 " + top + " 160 " + height,
				g.calls.elementAt(g.calls.indexOf("arrow " + bottomArrow) + 1));
		// Paint ends by restoring the full-screen clip and registers.
		assertEquals("clip 0 0 176 160 registers 0 0 176 160", g.calls.lastElement());
		// At offset 0 no text lies above, so no up arrow, whose cell top is 27, is drawn.
		assertFalse(g.has("arrow 27"));
		// The first character sits in the cell at x 8, centred at 14.
		assertTrue(g.has("char 1 14 " + top + " ffffff"));

		ScrollText.scrollOffset = 20 << 8;
		g = new RecordingGraphics();
		ScrollText.paint(g, 176, 160);
		assertTrue(g.has("arrow 27"));
		assertTrue(g.has("arrow " + bottomArrow));
		// the first line stands 20 pixels above the viewport, so it is not drawn
		assertFalse(g.has("char 1 14 " + (top - 20) + " ffffff"));

		ScrollText.scrollOffset = ScrollText.scrollLimits[0];
		g = new RecordingGraphics();
		ScrollText.paint(g, 176, 160);
		// At the limit no text lies below, so the down arrow is gone.
		assertFalse(g.has("arrow " + bottomArrow));
	}
}
