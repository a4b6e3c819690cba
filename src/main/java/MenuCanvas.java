/*
 * The one screen of the MIDlet: shows the OptionMenu pages and the ScrollText pages, hands keys to
 * them and acts on a selected option. The constructor allocates the menu pages before LocalStrings
 * fills them, and lays out both kinds of page before the first paint. Page 0 holds the control
 * lines, pages 1 to 5 come from LocalStrings; the two text pages are opened from pages 1 and 2.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The canvas that shows the menu and text pages.
 */
public class MenuCanvas extends Canvas implements CommandListener {

	/** The load indexes of the sounds. */
	static final int SOUND_TITLE = 0, SOUND_SELECT = 1;

	final SoundPlayer sound = new SoundPlayer();

	private final digdug midlet;
	private final Font font = Font.getDefaultFont();
	private final Command pauseCommand, endCommand;

	/** True while the ScrollText page is shown over the menu page it was opened from. */
	private boolean showingText;
	/** The page that page 0 returns to, and the page, text or not, shown before page 3 or 5. */
	private int backPage, pausedPage = 1;
	private boolean pausedText;

	MenuCanvas(digdug midlet) {
		this.midlet = midlet;
		OptionMenu.allocatePages(6);
		LocalStrings strings = new LocalStrings(System.getProperty("microedition.locale"));

		String[] keys = strings.movementControlKeys;
		String[] controls = new String[keys.length + 6];
		controls[0] = strings.controlMoveDigLabel;
		System.arraycopy(keys, 0, controls, 1, keys.length);
		controls[keys.length + 1] = strings.controlPumpLabel;
		controls[keys.length + 2] = strings.pumpControlKeys;
		controls[keys.length + 3] = strings.controlPause1Label;
		controls[keys.length + 4] = strings.controlPause2Label;
		controls[keys.length + 5] = strings.controlSoundOnOffLabel;
		OptionMenu.labels[0] = controls;

		try {
			Image cursor = Image.createImage("/cursor.png");
			OptionMenu.setCursorImage(cursor, 0, 0, cursor.getWidth(), cursor.getHeight());
		} catch (IOException e) {
		}
		OptionMenu.selectedColor = 0xFFFF00;

		OptionMenu.layoutAll(font, getWidth(), getHeight());
		ScrollText.layoutAll(font, getWidth(), getHeight());

		sound.load(new String[] {"title.mid", "select.mid"}, null, new int[] {0, 1},
				new int[] {0, 1});
		while (sound.loadNext() != 0) {
		}

		pauseCommand = new Command(strings.softkeyPauseLabel, Command.SCREEN, 1);
		endCommand = new Command(strings.softkeyEndLabel, Command.EXIT, 1);
		addCommand(pauseCommand);
		addCommand(endCommand);
		setCommandListener(this);

		showPage(1);
	}

	/** Show a menu page with its first option chosen; page 1 plays the title tune. */
	private void showPage(int page) {
		showingText = false;
		OptionMenu.pageIndex = page;
		OptionMenu.selectedIndex = 0;
		if (page == 1) {
			sound.play(SOUND_TITLE, false);
		}
		repaint();
	}

	/** Show a text page from its top over the current menu page. */
	private void showText(int page) {
		showingText = true;
		ScrollText.pageIndex = page;
		ScrollText.scrollOffset = 0;
		repaint();
	}

	protected void paint(Graphics g) {
		if (showingText) {
			ScrollText.paint(g, getWidth(), getHeight());
		} else {
			OptionMenu.paint(g, font, getWidth(), getHeight(), true);
		}
	}

	protected void keyPressed(int keyCode) {
		if (keyCode == KEY_POUND) {
			if (sound.enabled) {
				sound.disable();
			} else {
				sound.enable();
			}
			return;
		}
		// UP gives 2, DOWN 0x40 and FIRE 0x100, the bits that handleKey and scroll test.
		int eventMask = 1 << getGameAction(keyCode);
		if (showingText || OptionMenu.pageIndex == 0) {
			if ((eventMask & 0x100) != 0) {
				showPage(showingText ? OptionMenu.pageIndex : backPage);
			} else if (showingText) {
				ScrollText.scroll(eventMask);
			}
		} else if (OptionMenu.handleKey(eventMask)) {
			sound.play(SOUND_SELECT, false);
			select(OptionMenu.pageIndex, OptionMenu.selectedIndex);
		}
		repaint();
	}

	/** Act on the chosen option of a menu page. */
	private void select(int page, int item) {
		if (page == 1 || page == 2) {
			if (item == 0) {
				backPage = page;
				showPage(0);
			} else if (item == 1 || page == 1) {
				showText(item - 1);
			} else {
				showPage(4);
			}
		} else if (page == 3) {
			if (item == 0) {
				showPaused();
			} else {
				showPage(2);
			}
		} else if (page == 4) {
			showPage(item == 0 ? 1 : 2);
		} else if (item == 0) {
			midlet.destroyApp(true);
			midlet.notifyDestroyed();
		} else {
			showPaused();
		}
	}

	/** Go back to the page shown before page 3 or 5 opened. */
	private void showPaused() {
		showPage(pausedPage);
		showingText = pausedText;
	}

	public void commandAction(Command c, Displayable d) {
		// Opening page 3 or 5 from one of them keeps the page shown before the first.
		if (OptionMenu.pageIndex != 3 && OptionMenu.pageIndex != 5) {
			pausedPage = OptionMenu.pageIndex;
			pausedText = showingText;
		}
		showPage(c == pauseCommand ? 3 : 5);
	}
}
