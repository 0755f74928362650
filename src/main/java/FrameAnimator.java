import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Plays animations from an AnimationData by drawing regions of one image. Playback position is
 * kept in state; calling draw advances it.
 */
public class FrameAnimator {

	public Image image;
	public AnimationData animData;
	public int frameIndex = 0;
	public byte frameKey;

	int[] savedState = new int[4];
	static short baseWidth = 176;
	static short baseHeight = 208;
	byte lastKey = this.frameKey;
	boolean finished;
	// [0] current frame id, [1] animation, [2] step within the animation, [3] ticks on the current step
	int[] state = new int[4];
	int[] cachedFrames = null;

	public FrameAnimator() {
	}

	public FrameAnimator(Image image, AnimationData animData) {

		this.image = image;
		this.animData = animData;
	}

	public void setAnimation(int animation) {

		selectAnimation(animation, false);
		this.lastKey = -1;
	}

	public boolean selectAnimation(int animation, boolean force) {
		// Restarts when forced or when the animation differs, and returns false. When the
		// animation is already current it returns true and sets finished.
		if (force || animation != this.state[1]) {
			this.finished = false;
			this.state[1] = animation;
			this.state[2] = 0;
			this.state[3] = 0;
			this.state[0] = getFrameId(this.state[1], this.state[2]);
			this.cachedFrames = null;
			this.frameKey = toByte(animation);
			return false;
		}
		this.finished = true;
		return true;
	}

	public int getFrameId(int animation, int step) {

		// Each animation row holds byte pairs: a frame id at even index and a tick count at odd
		// index, so step 2 reads index 4. The mask keeps ids in 0..255.
		return this.animData.animationFrames[animation][(step << 1)] & 0xFF;

	}

	public boolean advanceFrame() {
		boolean done = false;

		this.state[3]++;

		// The current step holds until its tick count is reached. A count of 3 shows the frame for
		// three calls.
		if (this.state[3] < this.animData.animationFrames[this.state[1]][(this.state[2] << 1) + 1])
			return done;
		this.state[2]++;

		// Stepping past the last step wraps to 0 and reports done once per loop.
		if (this.state[2] > this.animData.animationLengths[this.state[1]] - 1) {
			this.state[2] = 0;
			done = true;
		}
		this.state[0] = getFrameId(this.state[1], this.state[2]);
		this.state[3] = 0;
		return done;
	}

	public void draw(Graphics graphics, int x, int y) {

		drawFrame(this, graphics, x, y, this.state[0]);

		// The frame just drawn is the one before this advance.
		this.finished = advanceFrame();
	}

	public static void drawFrame(FrameAnimator animator, Graphics graphics, int x,
			int y, int frame) {

		// each command is 4 bytes: region index, flip flags, x offset, y offset
		byte[] commands = animator.animData.frameCommands[frame];
		for (int i = 0; i < commands.length; i += 4) {
			// regionTable stores x, y, width and height per region, so region 3 starts at index
			// 12.
			int region = (commands[i] & 0xFF) << 2;
			int flags = commands[(i + 1)] & 0xFF;
			short regionX = animator.animData.regionTable[region];
			short regionY = animator.animData.regionTable[(region + 1)];
			short regionW = animator.animData.regionTable[(region + 2)];
			short regionH = animator.animData.regionTable[(region + 3)];

			// Bit 0 of flags flips the part in x, bit 1 in y.
			int flipX = flags & 0x1;
			int flipY = flags & 0x2;
			int drawX = x + commands[(i + 2)];
			int drawY = y + commands[(i + 3)];
			// A flipped part is shifted back by its own width or height. Offsets are signed bytes,
			// -128..127.
			drawX -= (flipX != 0 ? regionW : 0);
			drawY -= (flipY != 0 ? regionH : 0);

			int transform;
			// A vertical flip is a mirror turned 180 degrees, and both flips are a turn of 180. Any
			// flags value above 2 gets both.
			if (flags == 0)
				transform = Sprite.TRANS_NONE;
			else if (flags == 1)
				transform = Sprite.TRANS_MIRROR;
			else if (flags == 2)
				transform = Sprite.TRANS_MIRROR_ROT180;
			else {
				transform = Sprite.TRANS_ROT180;
			}

			// drawRegion treats anchor 0 as TOP|LEFT.
			graphics.drawRegion(animator.image, regionX, regionY, regionW, regionH, transform, drawX, drawY, 0);
		}

	}

	/**
	 * Keeps the low 8 bits, so 300 becomes 44.
	 */
	static byte toByte(int value) {
		return (byte) value;
	}
}
