/*
 * Checks LocalStrings against the string table in the test resources. Building it with a locale is
 * expected to fill its label fields, the OptionMenu pages and the ScrollText pages. Lookups fall
 * back from language and country, to language, to the plain key. Japanese switches charsetMode to
 * 2, and a missing local.txt makes the constructor throw. wrapLines and splitLines are tested on
 * their own.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;

import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;

/**
 * The string table of the test resources stands in front of the shipped one.
 */
public class LocalStringsTest {

	@Before
	public void allocatePages() {
		// The constructor writes into OptionMenu.labels and options, so the pages must exist
		// first; six pages, as MenuCanvas allocates them.
		OptionMenu.allocatePages(6);
	}

	@Test
	public void tableFillsLabelsMenuPagesAndTextPages() {
		LocalStrings strings = new LocalStrings("en-GB");
		assertEquals("Menu", strings.menuLabel);
		assertArrayEquals(new String[] {"up", "down"}, strings.movementControlKeys);
		assertArrayEquals(new String[] {"Menu"}, OptionMenu.labels[1]);
		assertArrayEquals(new Object[] {"Controls", "How to play", "About"}, OptionMenu.options[1]);
		assertArrayEquals(new String[] {"Paused"}, OptionMenu.labels[3]);
		assertArrayEquals(new String[] {"one", "two"}, ScrollText.pages[0]);
		assertArrayEquals(new String[] {"About"}, ScrollText.pages[1]);
		assertArrayEquals(new String[] {"How to play", "About"}, ScrollText.titles);
	}

	@Test
	public void lookupPrefersLanguageAndCountryThenLanguageThenPlainKey() {
		// de-DE has its own entry; de-AT has none for AT, so it falls back to the de entry.
		assertEquals("Bereit DE", new LocalStrings("de-DE").readyLabel);
		assertEquals("Bereit", new LocalStrings("de-AT").readyLabel);
		assertEquals("Pr\u00eat", new LocalStrings("fr").readyLabel);
		// A locale other than Japanese leaves charsetMode at 0, the mode that wraps at spaces.
		assertEquals(0, LocalStrings.charsetMode);
		// A null locale skips both country and language and reads the plain keys.
		LocalStrings plain = new LocalStrings(null);
		assertEquals("Ready", plain.readyLabel);
		assertEquals("Menu", plain.menuLabel);
	}

	@Test
	public void japaneseIsReadAsUtf8WithCharacterWrapping() {
		assertEquals("\u6e96\u5099", new LocalStrings("ja").readyLabel);
		// Mode 2 is the one wrapLines uses to break by characters instead of at spaces.
		assertEquals(2, LocalStrings.charsetMode);
	}

	@Test
	public void commentsContinuedLinesCrlfAndBlanksAroundEquals() {
		LocalStrings strings = new LocalStrings("en");
		assertEquals("one\ntwo", strings.deluxeLabel);
		assertEquals("spaced", strings.classicLabel);
	}

	@Test
	public void aMissingTableIsAnError() throws Exception {
		// A null parent makes this loader load LocalStrings and OptionMenu afresh from the class
		// and Font locations, with statics of their own; getResource hides only local.txt.
		ClassLoader withoutTable = new URLClassLoader(new URL[] {
				LocalStrings.class.getProtectionDomain().getCodeSource().getLocation(),
				Font.class.getProtectionDomain().getCodeSource().getLocation()}, null) {
			public URL getResource(String name) {
				return name.equals("local.txt") ? null : super.getResource(name);
			}
		};
		// The fresh OptionMenu has its own unallocated pages, so they are allocated through
		// reflection before the constructor fills them.
		withoutTable.loadClass("OptionMenu").getMethod("allocatePages", int.class).invoke(null, 6);
		try {
			withoutTable.loadClass("LocalStrings").getConstructor(String.class).newInstance("en");
			// Reaching here means the constructor returned without the table.
			fail();
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause().getMessage().startsWith("/local.txt"));
		}
	}

	/** wrapLines leaves an 8-pixel margin on each side and counts 12 pixels a character. */
	private static String[] wrap(int mode, int chars, String text) {
		// For example, 10 characters give a width of 136 pixels: 120 for text after the margins,
		// which is 10 cells.
		LocalStrings.charsetMode = mode;
		return LocalStrings.wrapLines(new String[] {text}, null, chars * 12 + 16, 100);
	}

	@Test
	public void wrapBreaksAtSpacesOrByCharacters() {
		// "the quick" is 9 characters and fits in 10, while adding " brown" would make 15, so the
		// break falls at that space.
		assertArrayEquals(new String[] {"the quick", "brown fox"}, wrap(0, 10, "the quick brown fox"));
		// Mode 2 cuts every 7 characters whatever they are, so spaces land mid-line: characters 0
		// to 6, 7 to 13, then 14 to 18.
		assertArrayEquals(new String[] {"the qui", "ck brow", "n fox"}, wrap(2, 7, "the quick brown fox"));
		// A word longer than the line, here 10 characters against 5, is cut by characters even in
		// mode 0.
		assertArrayEquals(new String[] {"abcde", "fghij", "ab"}, wrap(0, 5, "abcdefghij ab"));
	}

	@Test
	public void wrapKeepsCentringAndRepeatsIndent() {
		// The marker is repeated on the continued line and is not counted in the width: "the
		// quick" alone fills 9 of the 10 cells.
		assertArrayEquals(new String[] {"%C%the quick", "%C%brown"}, wrap(0, 10, "%C%the quick brown"));
		// Each marker becomes one space, and the two-space indent is repeated on the next line; "
		// the quick" would take 11 cells of 8.
		assertArrayEquals(new String[] {"  the", "  quick"}, wrap(0, 8, "%I%%I%the quick"));
	}

	@Test
	public void splitLinesKeepsEmptySegments() {
		// Empty segments, including the one after a trailing newline, are kept as empty strings.
		assertArrayEquals(new String[] {"a", "", "b", ""}, LocalStrings.splitLines("a\n\nb\n"));
		assertEquals(null, LocalStrings.splitLines(null));
	}
}
