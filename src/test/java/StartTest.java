/*
 * Starts the digdug MIDlet headless in MicroEmulator and, once MenuCanvas is built, checks that
 * page 1 shows with its options and that both text pages are laid out.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * MicroEmulator starts the MIDlet digdug with no window; its classes share this test's statics.
 */
public class StartTest {

	@Test
	public void startShowsTheMenuAndLaysOutTheTextPages() throws Exception {
		// Reset so that values left by other tests cannot satisfy the checks; null limits are what
		// the loop waits on.
		OptionMenu.pageIndex = 0;
		ScrollText.scrollLimits = null;
		org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
				"digdug"});
		// Waits up to 100 times 50 ms, 5 seconds, since the MIDlet starts on another thread.
		for (int i = 0; i < 100 && ScrollText.scrollLimits == null; i++) {
			Thread.sleep(50);
		}
		assertEquals(1, OptionMenu.pageIndex);
		assertArrayEquals(new Object[] {"Controls", "How to play", "About"}, OptionMenu.options[1]);
		assertEquals(2, ScrollText.scrollLimits.length);
		assertNotNull(ScrollText.pages[0]);
		assertNotNull(ScrollText.pages[1]);
	}
}
