/*
 * Boots the game once per test JVM and hands back its canvas, then gives tests raw pixels to
 * check. start launches the headless host and polls the display until the game's canvas is
 * current. paint and pixels render into an offscreen image, and count tallies one colour inside a
 * box.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in MicroEmulator's headless host, once a test JVM, and paints its screen.
 */
class Emulator {

	static GameCanvas canvas;

	/**
	 * Synchronized, so callers racing on the first start launch the host only once.
	 */
	static synchronized GameCanvas start() throws InterruptedException {
		if (canvas == null) {
			// "system" loads the game with the test's own classes, so the tests see its statics.
			Headless.main(new String[] { "--appclassloader", "system", "GameMIDlet" });
			// Polls up to 200 times at 50 ms, about 10 s; if the canvas never becomes current it
			// returns null.
			for (int i = 0; i < 200 && canvas == null; i++) {
				Displayable current = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
				if (current instanceof GameCanvas)
					canvas = (GameCanvas) current;
				else
					Thread.sleep(50);
			}
		}
		return canvas;
	}

	/** Paints the canvas into a new image and returns its pixels as 0xRRGGBB. */
	static int[] paint(GameCanvas canvas) {
		Image image = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
		canvas.paint(image.getGraphics());
		return pixels(image);
	}

	static int[] pixels(Image image) {
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		// Masks away alpha, so pixels compare with plain 0xRRGGBB constants.
		for (int i = 0; i < rgb.length; i++)
			rgb[i] &= 0xFFFFFF;
		return rgb;
	}

	/** Counts the pixels of a colour in the box x0..x1-1, y0..y1-1 of a screen-wide image. */
	static int count(int[] rgb, int colour, int x0, int y0, int x1, int y1) {
		int found = 0;
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++)
				if (rgb[y * GameCanvas.screenWidth + x] == colour)
					found++;
		return found;
	}
}
