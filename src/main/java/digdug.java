/*
 * The program's main class. registers holds the values that the drawing code shares: ScrollText.paint
 * keeps the x, y, width and height of its text viewport in entries 56, 57, 58 and 66.
 */

/**
 * The main class of the game.
 */
public class digdug {

	/** Shared drawing registers, sized for the highest entry used, 66. */
	static int[] registers = new int[67];
}
