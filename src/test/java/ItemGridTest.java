/*
 * Exercises ItemGrid's key navigation, listener calls, painting and auto-scroll on a 7-item,
 * 3-column grid that shows 2 rows. The test class is the static listener and records each call as
 * "action,index". press sets the cursor and scroll row directly, then reports both after one key.
 * The paint checks render onto a white screen and count the pixels of coloured 8x8 squares.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class ItemGridTest implements GridListener {

	/**
	 * handleKey also takes the raw KEY_NUM codes 50, 52 and 56, the 2, 4 and 8 keys, as up, left
	 * and down.
	 */
	static final int LEFT = Canvas.LEFT;
	static final int RIGHT = Canvas.RIGHT;
	static final int UP = Canvas.UP;
	static final int DOWN = Canvas.DOWN;

	Vector actions = new Vector();
	ItemGrid grid;

	public void onGridAction(ItemGrid grid, int action, int index) {
		this.actions.addElement(action + "," + index);
	}

	@Before
	public void setUp() throws InterruptedException {
		Emulator.start();
		ItemGrid.listener = this;
		// 7 items in 3 columns make 3 rows, of which 2 are visible.
		this.grid = new ItemGrid("Items", new String[] { "a", "b", "c", "d", "e", "f", "g" }, 0, 0, 2, 3, 35);
		this.grid.loadWrappedText();
	}

	/** Puts the cursor on cursor and the view on scrollRow, presses key and returns cursor,scrollRow. */
	String press(int cursor, int scrollRow, int key) {
		this.grid.cursor = cursor;
		this.grid.scrollRow = scrollRow;
		this.grid.handleKey(key);
		return this.grid.cursor + "," + this.grid.scrollRow;
	}

	@Test
	public void edgesWrapToTheOtherEnd() {
		// Left from the first item wraps to the last, 6, and scrolls to 1 so that its row, 2,
		// shows as the lower visible row.
		assertEquals("6,1", press(0, 0, LEFT));
		// Cursor 8 sits past the last item; right still wraps to 0 and scrolls to the top.
		assertEquals("0,0", press(8, 1, RIGHT));
		// Up from the top row wraps to item 6 rather than the empty cell 7 below column 1.
		assertEquals("6,1", press(1, 0, UP));
		// Down from the bottom row wraps to item 0 at the top.
		assertEquals("0,0", press(7, 1, DOWN));
		// Wrapping never calls the listener.
		assertEquals(0, this.actions.size());
	}

	@Test
	public void wrapKeepsEveryRowInViewWhenAllFit() {
		this.grid.visibleRows = 4;
		// With 4 visible rows all 3 rows fit, so the scroll row stays 0.
		assertEquals("6,0", press(0, 0, LEFT));
		assertEquals("6,0", press(1, 0, UP));
	}

	@Test
	public void downScrollsOnlyFromTheLastVisibleRow() {
		// Moving from row 0 to row 1 stays within view, so there is no scroll.
		assertEquals("4,0", press(1, 0, DOWN));
		// 56 moves down from the last visible row and scrolls by one; the cursor may land on 7,
		// past the last item.
		assertEquals("7,1", press(4, 0, 56));
		// 50 moves up from the top visible row and scrolls back to 0.
		assertEquals("1,0", press(4, 1, 50));
	}

	@Test
	public void circularEdgesStayAndTellTheListener() {
		// In circular mode the cursor stops at the edges: left reports -1 and right -2, while up
		// and down at the ends stay put without a call.
		this.grid.circular = true;
		assertEquals("0,0", press(0, 0, LEFT));
		assertEquals("3,0", press(3, 0, 52));
		assertEquals("2,0", press(2, 0, RIGHT));
		assertEquals("1,0", press(1, 0, UP));
		assertEquals("7,1", press(7, 1, DOWN));
		assertEquals("[-1,0, -1,0, -2,0]", this.actions.toString());
	}

	@Test
	public void selectTellsTheListenerUnlessDisabled() {
		// FIRE and KEY_NUM5 both select, reporting action 0 with the cursor index.
		press(4, 0, Canvas.FIRE);
		press(5, 0, Canvas.KEY_NUM5);
		assertEquals("[0,4, 0,5]", this.actions.toString());

		// A disabled grid ignores both select and movement and calls nothing.
		this.grid.enabled = false;
		assertEquals("4,0", press(4, 0, Canvas.FIRE));
		assertEquals("4,0", press(4, 0, RIGHT));
		assertEquals("4,0", press(4, 0, DOWN));
		assertEquals(2, this.actions.size());
	}

	@Test
	public void noSelectionPastTheLastItem() {
		// getSelectedIndex gives -1 when the cursor sits on an empty cell past the last item.
		this.grid.cursor = 6;
		assertEquals(6, this.grid.getSelectedIndex());
		this.grid.cursor = 7;
		assertEquals(-1, this.grid.getSelectedIndex());
	}

	static Image square(int colour) {
		Image image = Image.createImage(8, 8);
		Graphics graphics = image.getGraphics();
		graphics.setColor(colour);
		graphics.fillRect(0, 0, 8, 8);
		return image;
	}

	/** Paints grid on a white screen and returns its pixels. */
	static int[] paint(ItemGrid grid) {
		Image screen = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
		Graphics graphics = screen.getGraphics();
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		grid.paint(graphics);
		return Emulator.pixels(screen);
	}

	@Test
	public void imageGridDrawsOnlyOnceShown() {
		Image[] images = { square(0xFF0000), square(0x00FF00), square(0x0000FF) };
		ItemGrid shown = new ItemGrid(images, 0, 20, 1, 3);
		ItemGrid focused = new ItemGrid(images, 0, 20, 1, 3);
		// Before setVisible or focus nothing is drawn, so every pixel stays white.
		assertEquals(GameCanvas.screenWidth * GameCanvas.screenHeight,
				Emulator.count(paint(shown), 0xFFFFFF, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight));

		shown.setVisible(true);
		// focus alone must also make the grid draw, just as setVisible does.
		focused.focus();
		for (int i = 0; i < 2; i++) {
			int[] rgb = paint(i == 0 ? shown : focused);
			for (int col = 0; col < 3; col++) {
				// Each image sits 5 px into its cell, centred in the cell's height.
				int x = shown.originX + 35 * col + 5;
				// With a cell height of 19 and an 8 px image, (19 - 8 - 1) / 2 = 5, so the top is
				// 20 + 5 + 5 = 30.
				int y = 20 + 5 + (19 - 8 - 1) / 2;
				// 0xFF0000 shifted by 0, 8 and 16 bits gives red, green and blue for columns 0 to
				// 2.
				assertEquals(64, Emulator.count(rgb, 0xFF0000 >> (8 * col), x, y, x + 8, y + 8));
			}
		}
	}

	@Test
	public void imagesSitInTheirOwnRectangles() {
		ItemGrid icons = new ItemGrid(new Image[] { square(0xFF0000), square(0x00FF00) }, 0, 0, 1, 2);
		// Per-item rectangles replace the grid layout; the counts expect each image 1 px right and
		// 2 px down from its rectangle's corner.
		icons.itemX = new int[] { 10, 40 };
		icons.itemY = new int[] { 60, 60 };
		icons.itemW = new int[] { 10, 10 };
		icons.itemH = new int[] { 10, 10 };
		icons.setVisible(true);
		int[] rgb = paint(icons);
		assertEquals(64, Emulator.count(rgb, 0xFF0000, 11, 62, 19, 70));
		assertEquals(64, Emulator.count(rgb, 0x00FF00, 41, 62, 49, 70));
	}

	@Test
	public void centredLabelsPaintAPartFilledLastRow() {
		// Centred labels with the view on the last row, which holds only item g; the test passes
		// if painting does not throw.
		this.grid.alignMode = 1;
		this.grid.scrollRow = 1;
		paint(this.grid);
	}

	@Test
	public void tickScrollMovesAClippedGridToItsLastPage() {
		// Without clipping, tickScroll leaves the offset at 0.
		this.grid.tickScroll();
		assertEquals(0, this.grid.scrollOffset);

		this.grid.clipEnabled = true;
		// Ten ticks in all; the offset climbs to 18 before the row advances.
		for (int i = 1; i < 10; i++)
			this.grid.tickScroll();
		assertEquals(18, this.grid.scrollOffset);
		assertEquals(0, this.grid.scrollRow);
		// The next tick moves scrollRow to 1 and resets the offset to 0.
		this.grid.tickScroll();
		assertEquals(0, this.grid.scrollOffset);
		assertEquals(1, this.grid.scrollRow);
		// Row 1 begins the last page of 2 visible rows, so further ticks leave both values alone.
		this.grid.tickScroll();
		assertEquals(0, this.grid.scrollOffset);
		assertEquals(1, this.grid.scrollRow);
	}
}
