/**
 * Plain holder for one sprite item. SpriteLayer fills only x and y.
 */
public class FrameData {

	public int x;
	public int y;
	public int width;
	public int height;
	public int delay;
	public byte flipMode;
	public byte transform = 0;
	public byte blend = 0;
	public int frameIndex;
	public boolean visible = true;
}
