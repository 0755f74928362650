/*
 * Draws the game screen and routes its input. The constructor sizes the screen, loads the effect
 * sheet and sound, builds the two-item menu and makes itself the grid listener. run advances the
 * menu's scroll and repaints every 50 ms. paint clears to black, draws the menu, then any current
 * effect on top. Keys go to the menu, which calls back onGridAction, where a select either flips
 * the shared muted flag or starts a fresh effect at the screen centre with its sound. The static
 * sizes and menuFont are set only in the constructor, so wrapText needs a constructed canvas
 * first.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's screen: a menu whose "Effect" item plays a one-shot effect with a sound, and whose
 * "Sound" item mutes or unmutes it.
 */
public class GameCanvas extends Canvas implements GridListener, Runnable {

	/**
	 * Menu indices, matching the order of the labels passed to the menu.
	 */
	static final int EFFECT_ITEM = 0;
	static final int SOUND_ITEM = 1;

	/**
	 * Set in the constructor after full-screen mode is on, so they hold the full-screen size;
	 * tests read them statically.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static Font menuFont;
	/**
	 * Shared mute flag, flipped by the Sound item; the players check it before starting.
	 */
	public static boolean muted;

	public FrameAnimator effectAnimator;
	ItemGrid menu;
	SpriteLayer effect;
	SoundPlayer sound = new SoundPlayer();

	public GameCanvas() throws IOException {
		// Must come before getWidth and getHeight, so those report the full-screen size rather
		// than what is left beside title and softkey areas.
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.effectAnimator = new FrameAnimator(Image.createImage("/effect.png"), createEffectData());
		// The menu centres itself on screenWidth, so it is made after the sizes are known.
		this.menu = new ItemGrid("Pick an item, then press fire", new String[] { "Effect", "Sound" },
				0, 8, 2, 1, 100);
		this.menu.loadWrappedText();
		// A static field, so one listener serves every ItemGrid; tests overwrite it with their
		// own.
		ItemGrid.listener = this;
		this.sound.load("/effect.wav", "audio/x-wav");
	}

	/**
	 * One animation of two frames, each shown for five ticks, drawn around the given point. The
	 * second frame draws the small region twice, once turned 180 degrees.
	 */
	static AnimationData createEffectData() {
		AnimationData data = new AnimationData();
		data.regionTable = new short[] { 0, 0, 16, 16, 0, 0, 8, 8 };
		data.frameCommands = new byte[][] { { 0, 0, -8, -8 }, { 1, 0, -8, -8, 1, 3, 8, 8 } };
		data.animationFrames = new byte[][] { { 0, 5, 1, 5 } };
		data.animationLengths = new byte[] { 2 };
		return data;
	}

	public void run() {
		while (true) {
			// Advances the menu's scroll once per 50 ms tick; repaint only queues a paint, which
			// runs later.
			this.menu.tickScroll();
			repaint();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		this.menu.paint(graphics);
		// Drawn after the menu, so the effect shows on top of it.
		if (this.effect != null)
			this.effect.render(graphics, 0, 0);
	}

	protected void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		// Keys without a game action reach the menu as their own codes.
		this.menu.handleKey(action != 0 ? action : keyCode);
	}

	public void onGridAction(ItemGrid grid, int action, int index) {
		// Only a select (action 0) matters here; the edge actions -1 and -2 are ignored.
		if (action != 0)
			return;
		if (index == SOUND_ITEM) {
			muted = !muted;
		} else if (index == EFFECT_ITEM) {
			// A new SpriteLayer on each press restarts the effect from its first frame and
			// replaces any running one.
			this.effect = new SpriteLayer(this, screenWidth / 2, screenHeight / 2);
			this.sound.play(false);
		}
	}

	public static boolean isSelectKey(int key) {
		// FIRE is a game action and KEY_NUM5 a raw key code; both are checked because keyPressed
		// passes either kind.
		return key == FIRE || key == KEY_NUM5;
	}

	/**
	 * Breaks text at spaces into lines no wider than width in menuFont. A word wider than width
	 * gets a line of its own.
	 */
	public static String[] wrapText(String text, int width) {
		Vector lines = new Vector();
		String line = "";
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0)
				end = text.length();
			String word = text.substring(start, end);
			// The first word of a line is taken whole, so a word wider than width is never split.
			String joined = line.length() == 0 ? word : line + " " + word;
			// For example, with "a quick" built up, the word "brown" is tried as "a quick brown";
			// if that is too wide, "a quick" is emitted and "brown" starts the next line.
			if (line.length() > 0 && textWidth(joined, menuFont) > width) {
				lines.addElement(line);
				line = word;
			} else {
				line = joined;
			}
			// Steps past the space; two spaces in a row give an empty word, which joins as an
			// extra space.
			start = end + 1;
		}
		// Empty text gives an empty array.
		if (line.length() > 0)
			lines.addElement(line);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public static int textWidth(String text, Font font) {
		return font.stringWidth(text);
	}

	public static void drawImage(Graphics graphics, Image image, int x, int y) {
		graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
