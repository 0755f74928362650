/*
 * Drives the running game through key presses and pixel counts on fresh paints. All tests share
 * one canvas and its static state, so each restores what it changes: the Sound test flips muted
 * twice and moves the cursor back up. The colour constants are the pixels expected from the menu
 * title, the cursor and the effect.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;

/**
 * The game's jobs as a player meets them, through GameMIDlet started by MicroEmulator.
 */
public class GameMIDletTest {

	static final int TITLE = 0xFFFF00;
	static final int CURSOR = 0x708090;
	static final int EFFECT = 0x00C0FF;

	GameCanvas canvas;

	@Before
	public void start() throws InterruptedException {
		this.canvas = Emulator.start();
	}

	void press(int gameAction) {
		// Calls keyPressed directly with the device's key code for the game action, so the code
		// goes through getGameAction as a real key would.
		this.canvas.keyPressed(this.canvas.getKeyCode(gameAction));
	}

	@Test
	public void startShowsTheMenuFullScreen() {
		assertSame(this.canvas, Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent());
		DeviceDisplay display = DeviceFactory.getDevice().getDeviceDisplay();
		assertTrue(display.isFullScreenMode());
		assertEquals(display.getFullHeight(), GameCanvas.screenHeight);

		ItemGrid menu = this.canvas.menu;
		int[] rgb = Emulator.paint(this.canvas);
		assertTrue(menu.wrappedText.length > 1);
		for (int line = 0; line < menu.wrappedText.length; line++) {
			// Title lines are expected to start 9 px below the menu origin and step 17 px each.
			int top = menu.originY + 9 + line * 17;
			assertTrue("title line " + line, Emulator.count(rgb, TITLE, 0, top, GameCanvas.screenWidth, top + 17) > 0);
		}
		// The first item row lies below the title block, 6 px plus 19 px per wrapped line past the
		// origin.
		int firstRow = menu.originY + 6 + 19 * menu.wrappedText.length;
		int w = GameCanvas.screenWidth;
		assertTrue(Emulator.count(rgb, CURSOR, 0, firstRow, w, firstRow + menu.cellHeight) > 0);
		// The cursor's box hangs 5 px into the next row.
		assertEquals(0, Emulator.count(rgb, CURSOR, 0, firstRow + menu.cellHeight + 6, w, firstRow + 2 * menu.cellHeight));
	}

	@Test
	public void effectPlaysItsFramesOnceInTheMiddle() {
		int x = GameCanvas.screenWidth / 2;
		int y = GameCanvas.screenHeight / 2;
		press(Canvas.FIRE);
		boolean whole = false;
		boolean split = false;
		int paints = 0;
		int square;
		int[] rgb = Emulator.paint(this.canvas);
		// The first frame fills a 16 px square; the second only its top-left and bottom-right.
		while ((square = Emulator.count(rgb, EFFECT, x - 8, y - 8, x + 8, y + 8)) > 0 && paints++ < 100) {
			whole |= square == 256;
			split |= Emulator.count(rgb, EFFECT, x - 8, y - 8, x, y) == 64
					&& Emulator.count(rgb, EFFECT, x, y - 8, x + 8, y) == 0
					&& Emulator.count(rgb, EFFECT, x, y, x + 8, y + 8) == 64;
			rgb = Emulator.paint(this.canvas);
		}
		assertTrue(whole);
		assertTrue(split);
		assertTrue(paints < 100);
		// Once the effect has ended, no effect pixel remains anywhere on screen.
		assertEquals(0, Emulator.count(Emulator.paint(this.canvas), EFFECT, 0, 0, x * 2, y * 2));
	}

	@Test
	public void soundFlipsMuted() {
		boolean before = GameCanvas.muted;
		// DOWN moves the cursor to the Sound item in the one-column menu.
		press(Canvas.DOWN);
		press(Canvas.FIRE);
		assertEquals(!before, GameCanvas.muted);
		press(Canvas.FIRE);
		assertEquals(before, GameCanvas.muted);
		// Moves back to Effect, so later tests start from the first item.
		press(Canvas.UP);
	}
}
