/*
 * Checks FrameAnimator's timing, restart rules and mirroring against a tiny 2x2 sheet drawn into a
 * 20x20 target. setUp builds one region, four frames that place it at 10,10 with flags 0 to 3, and
 * two animations. The tests read the animator's state array and finished flag after draws and
 * animation changes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class FrameAnimatorTest {

	static final int RED = 0xFF0000;
	static final int BLUE = 0x0000FF;

	FrameAnimator animator;
	Image target;

	@Before
	public void setUp() throws InterruptedException {
		Emulator.start();
		// A 2x2 region, red only at its top-left, so each mirroring shows where the red lands.
		Image sheet = Image.createImage(2, 2);
		Graphics graphics = sheet.getGraphics();
		graphics.setColor(BLUE);
		graphics.fillRect(0, 0, 2, 2);
		graphics.setColor(RED);
		graphics.fillRect(0, 0, 1, 1);
		AnimationData data = new AnimationData();
		data.regionTable = new short[] { 0, 0, 2, 2 };
		data.frameCommands = new byte[][] { { 0, 0, 10, 10 }, { 0, 1, 10, 10 }, { 0, 2, 10, 10 }, { 0, 3, 10, 10 } };
		// Animation 0: frame 0 for 3 ticks, then frame 1 for 2. Animation 1: frame 2 for 1 tick.
		data.animationFrames = new byte[][] { { 0, 3, 1, 2 }, { 2, 1 } };
		data.animationLengths = new byte[] { 2, 1 };
		this.animator = new FrameAnimator(sheet, data);
		this.target = Image.createImage(20, 20);
	}

	@Test
	public void stepsHoldTheirTicksAndWrapOncePerLoop() {
		// The expected frame before each draw: 3 ticks of frame 0, then 2 of frame 1, then the
		// loop repeats; finished is true only right after each loop's last tick, draws 4 and 9.
		int[] frames = { 0, 0, 0, 1, 1, 0, 0, 0, 1, 1 };
		for (int i = 0; i < frames.length; i++) {
			assertEquals("draw " + i, frames[i], this.animator.state[0]);
			this.animator.draw(this.target.getGraphics(), 0, 0);
			assertEquals("draw " + i, i == 4 || i == 9, this.animator.finished);
		}
	}

	@Test
	public void onlyANewOrForcedAnimationRestarts() {
		this.animator.draw(this.target.getGraphics(), 0, 0);
		// Setting the animation already playing does not restart it, so finished stays true and
		// state[3] keeps 1.
		this.animator.setAnimation(0);
		assertTrue(this.animator.finished);
		assertEquals(1, this.animator.state[3]);

		// Forcing with true restarts it: finished clears and state[3] returns to 0.
		this.animator.selectAnimation(0, true);
		assertFalse(this.animator.finished);
		assertEquals(0, this.animator.state[3]);

		// A different animation restarts without forcing; state[1] becomes 1 and state[0] its
		// first frame, 2.
		this.animator.setAnimation(1);
		assertFalse(this.animator.finished);
		assertEquals(1, this.animator.state[1]);
		assertEquals(2, this.animator.state[0]);
	}

	/** Draws frame n, whose part has flags n, and returns where the red pixel landed, as x * 100 + y. */
	int drawFlipped(int frame) {
		Graphics graphics = this.target.getGraphics();
		graphics.setColor(0);
		graphics.fillRect(0, 0, 20, 20);
		FrameAnimator.drawFrame(this.animator, graphics, 0, 0, frame);
		int[] rgb = Emulator.pixels(this.target);
		int red = -1;
		int blue = 0;
		for (int i = 0; i < rgb.length; i++) {
			if (rgb[i] == RED)
				red = i % 20 * 100 + i / 20;
			if (rgb[i] == BLUE)
				blue++;
		}
		// The other three pixels of the region must be blue, so it was drawn once and whole.
		assertEquals(3, blue);
		return red;
	}

	@Test
	public void flippedPartsAreMirroredAndShiftedBack() {
		assertEquals(1010, drawFlipped(0));
		// Mirrored across x, the part ends at x 10: red at its right, column 9.
		assertEquals(910, drawFlipped(1));
		// Mirrored across y, red moves up to row 9 while staying in column 10.
		assertEquals(1009, drawFlipped(2));
		// Both mirrorings together put red at column 9, row 9.
		assertEquals(909, drawFlipped(3));
	}
}
