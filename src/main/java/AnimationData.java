/**
 * Tables read by FrameAnimator. regionTable holds four shorts per region.
 */
public class AnimationData {

	short[] regionTable;
	byte[][] animationFrames;
	byte[] animationLengths;
	byte[][] frameCommands;
	byte[][] frameTimings;
	byte[][] frameOffsets;
}
