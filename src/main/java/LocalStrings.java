/*
 * Reads the localized string table from the resource /local.txt and publishes its entries as label
 * fields and as the contents of OptionMenu and ScrollText pages. The constructor parses the locale
 * first, because the StringTable it then creates chooses the text encoding and the static
 * charsetMode from the language. lookup falls back from language-and-country keys to plain keys.
 * splitLines and wrapLines turn text into line arrays, with wrapLines using charsetMode to choose
 * between word and character breaking.
 */
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Class that loads and manages the string table from UI localization resources.
 *
 */
public class LocalStrings {

	/*
	 * Public interface
	 */
	static int charsetMode;
	/**
	 * Both stay null when the constructor receives a null locale, and country also stays null for
	 * a locale without a dash.
	 */
	protected String language, country;
    /* Localized labels read from the locale file. */
	public String deluxeLabel, classicLabel, loadingLabel, hiScoreLabel,
		soundOnOffLabel,	readyLabel, gameOverLabel, softkeyPauseLabel,
		softkeyBackLabel, softkeyEndLabel, menuLabel, highScoreCongratsLabel,
		controlMoveDigLabel, controlPumpLabel, controlPause1Label,
		controlPause2Label, controlSoundOnOffLabel, pumpControlKeys;
	public String[] movementControlKeys;

	/*
	 * Internal interface
	 */

	/**
	 * Check whether the language of the locale matches the given one.
	 */
	public boolean matchesLanguage(String queryLanguage) {
		return queryLanguage.toLowerCase().equals(language);
	}

	/**
	 * Splits on every '\n' and keeps empty segments, so "a\nb" gives {"a", "b"} and "a\n" gives
	 * {"a", ""}; a null text returns null.
	 */
	static String[] splitLines(String text) {
		if (text == null) {
			return null;
		}

		String[] result;
		int lineCount = 1;

		int lineSplitIndex = -1;
		int index = 0, lineStart;

		while ((lineSplitIndex = text.indexOf('\n', lineSplitIndex + 1)) != -1) {
			lineCount++;
		}

		result = new String[lineCount];
		index = 0;
		for (int i = 0; i < lineCount - 1; i++) {
			lineStart = index;
			index = text.indexOf('\n', index);
			result[i] = text.substring(lineStart, index);
			index++;
		}
		result[lineCount - 1] = text.substring(index);

		return result;
	}

	/** Generic method to wrap the text given a font setting and the size of the viewport */
	public static String[]
	wrapLines(String[] options, Font FNT, int scrWidth, int
			scrHeight) {
		// try to wrap the text so it fit the required width
		int CW = Painter.getCharSize();
		Vector lines = new Vector(0, 1);
		String s, prefix, preserveCol;
		// Leaves an 8-pixel margin on each side, with charSize used as a fixed width per
		// character.
		int width = scrWidth - (8 << 1);
		int previousSpace, lastSpace;
		int end;
		boolean done, stop, forceBreak;

		for (int i = 0; i < options.length; i++) {
			// %C% means the text must be in the middle
			preserveCol = options[i].indexOf("%C%") != 0 ? "" : "%C%";
			// A leading %C% is removed before wrapping and put back in front of every produced
			// line, so all pieces of a centered entry stay centered.
			s = options[i].indexOf("%C%") != 0 ? options[i] : options[i].substring("%C%".length());
			s = s.trim();

			// initial prefix (%I%) are tabulation characters
			for (prefix = ""; s.indexOf("%I%") == 0; s = s.substring("%I%"
					.length())) {
				// Each leading %I% becomes one space of indentation, and the same prefix is put in
				// front of every continuation line.
				prefix += " ";
			}
			s = prefix + s;

			// repeat layout for all lines of the option
			done = false;
			while (!done) {
				lastSpace = -1;
				forceBreak = false;

				// determine if the latin languages' first word is too long for
				// the viewport
				if (charsetMode == 0) {
					// In charsetMode 0 the first word after the prefix is measured, and if it
					// alone exceeds the width the line is broken by characters as in the other
					// charsets.
					end = s.indexOf(" ", prefix.length());

					if (end == -1) {
						end = s.length();
					}
					if (CW * s.substring(0, end).length() > width) {
						forceBreak = true;
					}
				}

				// case 1) prune line at last word (or first word if too long for latin
				// languages)
				if (charsetMode != 0 || forceBreak) {
					// determine the number of leading characters that can fit in the viewport
					if (s.length() * CW > width) {
						stop = false;
						end = 0;
						while (!stop) {
							if (end > s.length()) {
								stop = true;
								lastSpace = -1;
							} else if ((CW * s.substring(0, end).length()) <= width) {
								end++;
							} else {
								stop = true;
								// end is the first count of leading characters that no longer
								// fits, so end - 1 is the most that fit: with charSize 6 and width
								// 60, 11 characters need 66 pixels and the line is cut after 10.
								lastSpace = end - 1;
							}
						}
					}
				}
				// case 2) prune line at space
				else {
					// determine the number of leading characters that can fit in the viewport
					if (CW * s.length() > width && s.indexOf(" ", 0) != -1) {
						stop = false;
						end = 0;
						while (!stop) {
							previousSpace = end - 1;
							end = s.indexOf(" ", end);
							if (end == -1 || CW * s.substring(0, end).length() > width) {
								stop = true;
								// previousSpace holds the index of the previous space, so the cut
								// falls at the last space whose preceding text fits: for "the
								// quick brown" at charSize 6 and width 60, the spaces at 3 and 9
								// fit, giving "the quick" and then "brown".
								lastSpace = previousSpace != -1 ? previousSpace : end;
								continue;
							}
							end++;
						}
					}
				}
				if (lastSpace == -1) {
					done = true;

					lines.addElement(preserveCol + s);
				} else {
					lines.addElement(preserveCol + s.substring(0, lastSpace));
					// A word break drops the space at the cut, while a character break keeps every
					// character for the next line.
					if (charsetMode == 0 && !forceBreak) {
						s = prefix + s.substring(lastSpace + 1);
					} else {
						s = prefix + s.substring(lastSpace);
					}
				}
			}
		}

		// reinstall the text on the options array
		String [] result = new String[lines.size()];

		for (int i = 0; i < lines.size(); i++) {
			result[i] = (String) lines.elementAt(i);
		}
		lines = null;
		System.gc();

		return result;
	}

	/** Return a localized string for names and labels used in the game.*/
	public LocalStrings(String locale) {
		// "en-US" gives language "en" and country "US"; when a second dash follows, as in
		// "zh-Hans-CN", country is the text after it, "CN".
		if (locale != null) {
			int splitIndex = locale.indexOf('-');
			if (splitIndex != -1) {
				language = locale.substring(0, splitIndex).toLowerCase();
				String country_ = locale.substring(splitIndex + 1);
				splitIndex = country_.indexOf('-');
				if (splitIndex == -1) {
					this.country = country_;
				} else {
					this.country = country_.substring(splitIndex + 1);
				}
			} else {
				language = locale;
			}
		}

		StringTable stringTable;
        stringTable = new StringTable();
        // Creating the table opens the resource according to the language parsed above, so it must
        // come after that parsing.
        stringTable.load();

		deluxeLabel = stringTable.lookup("Deluxe");
		classicLabel = stringTable.lookup("Classic");
		loadingLabel = stringTable.lookup("Loading");
		hiScoreLabel = stringTable.lookup("HiScore");
		soundOnOffLabel = stringTable.lookup("SoundOnOff");
		readyLabel = stringTable.lookup("Ready");
		gameOverLabel = stringTable.lookup("GameOver");

		softkeyPauseLabel = stringTable.lookup("SoftkeyPause");
		softkeyBackLabel = stringTable.lookup("SoftkeyBack");
		softkeyEndLabel = stringTable.lookup("SoftkeyEnd");

		menuLabel = stringTable.lookup("Menu");
		highScoreCongratsLabel = stringTable.lookup("HighScoreCongrats");
		controlMoveDigLabel = stringTable.lookup("ControlMoveDig");
		controlPumpLabel = stringTable.lookup("ControlPump");
		controlPause1Label = stringTable.lookup("ControlPause1");
		controlPause2Label = stringTable.lookup("ControlPause2");
		controlSoundOnOffLabel = stringTable.lookup("ControlSoundOnOff");
		pumpControlKeys = stringTable.lookup("PumpControlKeys");
		movementControlKeys = splitLines(stringTable.lookup("MovementControlKeys"));

		// Writes OptionMenu pages 1 to 5, so OptionMenu.allocatePages must have created at least 6
		// pages before this runs; pages 1 and 2 share one label array.
		OptionMenu.labels[
		                            1] = OptionMenu.labels[2]
		                                      = new String[] {menuLabel};

		OptionMenu.labels[
		                            3] = new String[] {stringTable.lookup("PauseScreenHeading")};

		OptionMenu.labels[4] = splitLines(stringTable.lookup(
		"TitleReturnConfirmScreenHeading"));

		OptionMenu.labels[
		                            5] = splitLines(stringTable.lookup(
		"GameExitConfirmScreenHeading"));

		OptionMenu.options[1] = new String[] {stringTable.lookup("MenuItemControls"),
				stringTable.lookup("MenuItemHelpHowTo"), stringTable.lookup("StrAbout")};

		OptionMenu.options[2] = new Object[] {OptionMenu.options[1][0],
				OptionMenu.options[1][1], stringTable.lookup("MenuItemReturnToTitle")};

		OptionMenu.options[
		                            3] = new String[] {stringTable.lookup("MenuItemContinueGame"),
				menuLabel};

		// yes/no answers shared by both confirmation pages
                // Pages 4 and 5 share one array, so changing an entry on one changes the other.
                OptionMenu.options[
		                            5] = OptionMenu.options[4]
		                                    = new String[] {stringTable.lookup("MenuItemYes"),
				stringTable.lookup("MenuItemNo")};

		// break the help text into lines
		String[][] helpText = new String[2][];
		int pi;
		for (pi = 1; pi >= 0; pi--) {
			helpText[pi] = splitLines(stringTable.lookup("HelpText" + pi));
		}
		ScrollText.pages = helpText;
		ScrollText.titles = new String[2];
		// The help page titles are the second and third option strings of page 1.
		ScrollText.titles[0] = (String) OptionMenu.options[1][1];
		ScrollText.titles[1] = (String) OptionMenu.options[1][2];
        stringTable = null;
    }

	/*
	 * String table
	 */
	private class StringTable {
        /** Reads the localized strings of local.txt into a table in RAM.
         */

        InputStream stream;
        Reader reader;
        /**
        * The string table created with the .txt language file on RAM.
        */
        Hashtable table = null;

        {
			try {
				stream = getClass().getResourceAsStream("/local.txt");
				// Chinese and Japanese are read as UTF-8 with charsetMode 2, which makes wrapLines
				// break by characters; all others are read as ISO-8859-1 with charsetMode 0.
				// A failure, such as a missing resource, ends construction with an exception.
				if (LocalStrings.this.matchesLanguage("zh")
						|| LocalStrings.this.matchesLanguage("ja")) {
					reader = new InputStreamReader(stream,"UTF8");
					charsetMode = 2;
				} else {
					reader = new InputStreamReader(stream,"ISO8859_1");
					charsetMode = 0;
				}
			} catch (Exception e) {
				throw new RuntimeException("/local.txt: " + e);
			}
		}

		StringTable() {
		}

		/** Look up a localized string.
        * @return the string stored under key_language_country, key_language
        *   or key, in that order, or null if none of them exists.
		*/
		public String lookup(final String key) {
            Object value;

            // For key "Ready" with language "de" and country "DE", the keys tried are
            // "Ready_de_DE", "Ready_de" and "Ready".
            if ((value = table.get(key + "_" + LocalStrings.this.language + "_" + LocalStrings.this.country))
					!= null) {
				return (String) value;
			}
			if ((value = table.get(key + "_" + LocalStrings.this.language))
					!= null)
					return (String) value;
			return (String) table.get(key);
		}

		/** Load the string table. */
		public void load() {
			int ch;
			StringBuffer line = new StringBuffer();

			// equalsCharIndex is the buffer position of the entry's first '=' and last is that of
			// its last non-whitespace character; both are -1 at the start of an entry.
			int equalsCharIndex = -1;
			int last = -1;
			String key = null;

			table = new Hashtable(17);

			try {
				do {
					ch = reader.read();
					if (ch == -1 || ch == '\n') {
						// The entry ends here unless it has an '=' and its last kept character is
						// a backslash.
						if (last < 0 || equalsCharIndex < 0 || line.charAt(last) != '\\') {
							// Lines without '=' are discarded.
							if (equalsCharIndex == -1) {
								// no data on a line
								last = -1;
								line.setLength(0);
								continue;
							}

							/*
							 * Line is read here
							 */
							line.setLength(last + 1);
							// The buffer was cut after last, dropping trailing whitespace
							// including the CR of CRLF line ends; the key is the trimmed text
							// before '=' and the value everything after it.
							String pair = line.toString();

							// separate the key from the value
							key = pair.substring(0, equalsCharIndex).trim();
							int underscoreIndex = key.indexOf('_');

							// skip entries whose locale suffix does not match the locale
							if (underscoreIndex != -1) {
							    // Only the text after the key's first underscore is compared with
							    // the language and the language_country pair.
							    String selector = key.substring(underscoreIndex + 1);

                                if (selector.indexOf('_') != -1
                                    ? country == null || !selector.equals(language + "_" + country)
                                    : !selector.equals(language)) {
                                    line.setLength((last = equalsCharIndex = -1) + 1);
                                    continue;
                                }
							}

							String value = pair.substring(equalsCharIndex + 1);

							table.put(key, value);

							line.setLength((last = equalsCharIndex = -1) + 1);
							continue;
						}

						// an escaped end of line continues the value on the next line
						line.setCharAt(last,'\n');
						// The backslash becomes '\n' and anything after it is dropped, so the
						// value keeps a line break and continues on the next line.
						line.setLength(last + 1);
						continue;
					}

					switch ((char) ch) {
					case 13: // CR
					case '\t':
					case ' ':
						// check that we haven't just started a line or that
						// the end of the last line wasn't escaped
                        if (line.length() > 0 && last > equalsCharIndex && line.charAt(last) != '\n') {
                            // Whitespace is kept only inside the key or after a non-whitespace
                            // value character, so blanks at the start of a line, right after '='
                            // and at the start of a continued line are dropped.
                            line.append((char) ch);
                        }
						break;
					case '!':
					case '#':
						// skip comments
						if (line.length() == 0 || line.charAt(last) == '\n') {
							// '!' or '#' at the start of an entry or of a continued line comments
							// out the rest of that line; anywhere else it is ordinary text.
							do {
								ch = reader.read();
							} while (ch != -1 && (char) ch != '\n');
							break;
						}
						last = line.length();
						line.append((char) ch);
						break;
					case '=':
						// Only the first '=' separates key and value; later ones become part of
						// the value.
						if (equalsCharIndex == -1) {
							equalsCharIndex = line.length();
						}
                        // fall through to append the character
					default:
						last = line.length();
						line.append((char) ch);
						break;
					}
				} while (ch != -1);

				// Any exception ends loading and keeps the entries stored so far; the stream is
				// closed either way.
			} catch (Exception e) {
			} finally {
				try {
					stream.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
