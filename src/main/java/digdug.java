/*
 * The MIDlet. startApp creates the canvas the first time it runs, then resumes the sound and shows
 * the canvas; pauseApp suspends the sound and destroyApp stops it. registers holds the values that
 * the drawing code shares: ScrollText.paint keeps the x, y, width and height of its text viewport
 * in entries 56, 57, 58 and 66.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The main class of the game.
 */
public class digdug extends MIDlet {

	/** Shared drawing registers, sized for the highest entry used, 66. */
	static int[] registers = new int[67];

	/** The one screen, created by the first startApp. */
	MenuCanvas canvas;

	protected void startApp() {
		if (canvas == null) {
			canvas = new MenuCanvas(this);
		}
		canvas.sound.resume();
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
		canvas.sound.suspend();
	}

	protected void destroyApp(boolean unconditional) {
		canvas.sound.stopAll();
	}
}
