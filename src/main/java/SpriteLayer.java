import javax.microedition.lcdui.Graphics;

/**
 * Plays one run of the owner's effectAnimator at a fixed point. The constructor builds a single
 * FrameData item at the start position. Each render draws that item shifted by the offset, which
 * also advances the animator, and sets done when the animation reports finished; from then on
 * render draws nothing.
 */
public class SpriteLayer {

	byte[] order = { 1, 4, 2, 3 };
	boolean done;
	GameCanvas owner;
	int elapsed = 0;
	int startX;
	int startY;
	FrameData[] items;
	FrameAnimator animation;

	public SpriteLayer(GameCanvas game, int x, int y) {
		this.owner = game;
		this.done = false;
		this.startX = x;
		this.startY = y;
		if (this.animation == null)
			this.animation = this.owner.effectAnimator;
		initItems();
	}

	public FrameData createItem(int x, int y) {
		FrameData item = new FrameData();
		item.x = x;
		item.y = y;

		return item;
	}

	private void initItems() {
		this.items = new FrameData[1];
		this.items[0] = createItem(this.startX, this.startY);
	}

	public void render(Graphics graphics, int offsetX, int offsetY) {
		if ((this.items == null) || (this.done))
			return;

		for (int i = 0; i < this.items.length; i++)
			if (this.items[i] != null) {
				this.animation.draw(graphics, this.items[i].x + offsetX, this.items[i].y
						+ offsetY);

				if (this.animation.finished) {
					this.done = true;
				}
			}
	}
}
