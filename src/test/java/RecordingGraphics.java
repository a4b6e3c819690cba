import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Records what the menu and text pages draw, one line a call, with the colour it is drawn in.
 */
class RecordingGraphics extends Graphics {

	final Vector calls = new Vector();
	private int color;

	boolean has(String call) {
		return calls.contains(call);
	}

	public void setColor(int rgb) {
		color = rgb & 0xFFFFFF;
	}

	public void drawChar(char c, int x, int y, int anchor) {
		calls.addElement("char " + c + " " + x + " " + y + " " + Integer.toHexString(color));
	}

	public void drawRegion(Image img, int srcX, int srcY, int w, int h, int transform, int x, int y,
			int anchor) {
		calls.addElement("cursor " + x + " " + y);
	}

	public void fillRect(int x, int y, int w, int h) {
		calls.addElement("fillRect " + x + " " + y + " " + w + " " + h + " " + Integer.toHexString(color));
	}

	/** Records the top of the arrow's cell. */
	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		calls.addElement("arrow " + Math.min(y1, Math.min(y2, y3)));
	}

	/** Records the clip together with the registers that ScrollText keeps beside it. */
	public void setClip(int x, int y, int w, int h) {
		int[] r = digdug.registers;
		calls.addElement("clip " + x + " " + y + " " + w + " " + h + " registers " + r[56] + " " + r[57]
				+ " " + r[58] + " " + r[66]);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
	}

	public void drawRect(int x, int y, int w, int h) {
	}

	public void setStrokeStyle(int style) {
	}

	public void setFont(Font font) {
	}
}
