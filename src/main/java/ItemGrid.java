import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Lays out and paints a scrollable grid of text labels or images, moves a cursor over it, and
 * reports selections and edge presses to a static listener shared by all grids. setupGrid sets the
 * item count, default 35 by 19 cells and the row count. paint then draws rows scrollRow through
 * scrollRow + visibleRows - 1, giving each cell the index row * columns + col. handleKey moves
 * cursor and scrollRow together so the cursor's row stays on screen, and tickScroll slides the
 * view down pixel by pixel when clipping is on. The static focusedGrid marks the one grid whose
 * cursor is highlighted; focus sets it, and the label constructor calls focus.
 */
public class ItemGrid {

	public String[] itemLabels;
	public Image[] itemImages;

	public int originX;
	public int originY;
	public int visibleRows;
	public int columns;
	public int cellWidth;
	public int cellHeight;

	public int itemCount;
	public boolean enabled = true;
	public boolean showBorder = true;
	public String[] wrappedText = null;
	public boolean clipEnabled;
	public byte alignMode;
	int labelColor = 16711935;

	/**
	 * -1 means no cell is chosen yet; loadWrappedText sets it to 0.
	 */
	int cursor = -1;

	boolean visible;
	/**
	 * When set, left and right stay inside the cursor's row and send -1 or -2 to the listener at
	 * its ends, and up and down stop at the first and last rows instead of wrapping around the
	 * whole list.
	 */
	boolean circular;
	int cellPadding = 2;
	/**
	 * Pixel amount every cell is shifted up while tickScroll moves toward the next row; it is kept
	 * below cellHeight.
	 */
	int scrollOffset;
	int scrollRow;
	int[] itemX;
	int[] itemY;
	int[] itemW;
	int[] itemH;
	int subTick;
	boolean pulse;
	/**
	 * Grows by 70 on each paint and sets the pulsing outline colour.
	 */
	int animTick;
	boolean autoCenter = true;
	boolean showFrame = false;

	boolean navigable = true;
	boolean showLabels = true;
	boolean hideSelection = true;
	/**
	 * Shared by every grid; notifyCursor passes the grid itself so one listener can tell grids
	 * apart.
	 */
	public static GridListener listener;
	int lastAction = 0;

	int unusedCounter = 0;
	int totalRows;
	/**
	 * Only the grid stored here draws its cursor highlight.
	 */
	static ItemGrid focusedGrid;
	int labelCount;
	String title;

	/**
	 * When set, computeWidth and computeHeight return fixedWidth and fixedHeight in place of the
	 * computed size.
	 */
	boolean useFixedWidth = false;
	boolean useFixedHeight = false;
	int fixedWidth = 0;
	int fixedHeight = 0;
	public boolean showHighlight = true;

	public ItemGrid(String title, String[] labels, int x, int y,
			int rows, int columns, int cellWidth) {
		this.itemLabels = labels;

		// A null label array gives a grid of zero items.
		this.labelCount = (this.itemLabels == null ? 0 : this.itemLabels.length);
		setupGrid(this.labelCount, x, y, rows, columns);
		// Set after setupGrid, which would otherwise put cellWidth back to 35.
		this.cellWidth = cellWidth;
		this.title = title;
		// focus recentres the grid using cellWidth, so it has to come after cellWidth is set.
		focus();
	}

	/**
	 * Image grids are neither focused nor made visible here, so paint draws nothing until focus or
	 * setVisible(true) is called.
	 */
	public ItemGrid(Image[] images, int x, int y, int rows, int columns) {
		this.itemImages = images;
		setupGrid(this.itemImages.length, x, y, rows, columns);
	}

	public void layoutCentered() {
		int width = computeWidth();
		// A 176-pixel screen and a width of 113 give originX (176 - 113) / 2 = 31.
		this.originX = ((GameCanvas.screenWidth - width) / 2);
	}

	public int computeWidth() {
		if (this.useFixedWidth) {
			return this.fixedWidth;
		}

		// 8 pixels of border plus the cells; three columns of 35 give 113.
		return 8 + this.cellWidth * this.columns;
	}

	public int computeHeight() {
		if (this.useFixedHeight) {
			return this.fixedHeight;
		}

		int textHeight = 0;
		if (this.wrappedText != null) {
			// Each wrapped line of text adds 14 pixels.
			textHeight = this.wrappedText.length * 14;
		}

		// Side effect: hidden labels set visibleRows to 0, and nothing here restores it, so later
		// paints and key handling see no visible rows.
		if (!this.showLabels)
			this.visibleRows = 0;
		// Two visible rows of 19 and one text line give 16 + 38 + 14 = 68.
		return 16 + this.cellHeight * this.visibleRows + textHeight;
	}

	private void setupGrid(int itemCount, int originX, int originY, int visibleRows, int columns) {
		
		this.originX = originX;
		this.originY = originY;
		this.visibleRows = visibleRows;
		this.columns = columns;
		this.cellWidth = 35;
		this.cellHeight = 19;
		this.itemCount = itemCount;
		// Ceiling division: 7 items in 3 columns give 2, then 6 < 7 raises it to 3; zero columns
		// throws ArithmeticException.
		this.totalRows = (this.itemCount / this.columns);
		if (this.totalRows * this.columns < itemCount)
			this.totalRows += 1;
	}

	public void loadWrappedText() {
		this.scrollRow = 0;
		this.cursor = 0;
		// Wraps the title to 16 pixels less than computeWidth, so the width settings must be final
		// before this call.
		if (this.title != null)
			this.wrappedText = GameCanvas.wrapText(this.title, computeWidth() - 16);
	}

	/**
	 * handleKey sends 0 with the chosen index on select, and -1 or -2 with index 0 for left or
	 * right edge presses in circular mode.
	 */
	protected final void notifyCursor(int action, int index) {
		if (listener != null) {
			listener.onGridAction(this, action, index);
		}
	}

	public void focus() {
		focusedGrid = this;
		setVisible(true);
	}

	public void setVisible(boolean visible) {
		// While autoCenter is set, every visibility change recentres the grid horizontally.
		if (this.autoCenter) {
			layoutCentered();
		}
		this.visible = visible;
	}

	public void paint(Graphics graphics) {
		if (!this.visible) {
			return;
		}
		// Wraps to 0 once past 10000.
		this.animTick += 70;
		if (this.animTick > 10000) {
			this.animTick = 0;
		}

		int textHeight = 0;
		if (this.wrappedText != null) {
			// Space the text takes above the cells: 6 plus 19 per line, so two lines push the
			// cells down 44.
			textHeight = 6 + 19 * this.wrappedText.length;
		}
		int padding;
		int boxSize;
		if (this.showBorder) {
			padding = 8;
			// As in computeHeight, hidden labels set visibleRows to 0, so the cell loops below
			// draw nothing.
			if (!this.showLabels)
				this.visibleRows = 0;
			if ((this.visibleRows == 0) || (this.columns == 0) || (this.itemLabels == null)) {
				padding = 6;
			}

			boxSize = 12 + this.cellWidth * this.columns;

			boxSize = 6 + (padding + this.cellHeight * this.visibleRows + textHeight);
			if (this.useFixedWidth)
				boxSize = this.fixedWidth;
			if (this.useFixedHeight)
				boxSize = this.fixedHeight;
		}

		if (this.wrappedText != null) {
			graphics.setColor(16776960);

			graphics.setFont(GameCanvas.menuFont);
			// Lines are 17 pixels apart, starting 9 below originY and 8 right of originX.
			for (int line = 0; line < this.wrappedText.length; line++)
				graphics.drawString(this.wrappedText[line], this.originX + 8, 9 + this.originY + line * 17,
						Graphics.LEFT | Graphics.TOP);
		}
		if (this.clipEnabled) {
			// Clips to the box inset by 3 on each side; the last line of paint widens the clip
			// again.
			graphics.setClip(3 + this.originX, 3 + this.originY, computeWidth() - 6,
					computeHeight() - 6);
		}

		int inset = 0;

		int background = 0;
		// Only visible rows are walked; with scrollRow 1 and 3 columns, item 5 (row 1, column 2)
		// is in the first row drawn.
		for (int row = this.scrollRow; row < this.scrollRow + this.visibleRows; row++) {
			for (int col = 0; col < this.columns; col++) {
				int cellX = this.originX + this.cellWidth * col + inset;

				int cellY = this.originY + this.cellHeight * (row - this.scrollRow) + inset;

				int index = row * this.columns + col;
				// Indexes past the image array skip image drawing, but the highlight and label
				// steps below still run for them.
				if ((this.itemImages != null) && (index < this.itemImages.length)) {
					// Without itemX the cells form a regular grid. Otherwise itemX, itemY, itemW
					// and itemH give one explicit rectangle per item.
					if (this.itemX == null) {
						graphics.setColor(background);

						// Every cell moves down by textHeight and up by scrollOffset; the filled
						// box is cellPadding smaller than the cell.
						graphics.fillRect(cellX + inset + 5, cellY + textHeight - this.scrollOffset + 5, this.cellWidth
								- this.cellPadding, this.cellHeight - this.cellPadding);

						if (this.itemImages[index] != null) {
							// Centred vertically: a 12-pixel image in a 19-pixel cell sits (19 -
							// 12 - 1) / 2 = 3 pixels lower.
							GameCanvas.drawImage(
									graphics,
									this.itemImages[index],
									cellX + inset + 5,
									cellY
											+ textHeight
											- this.scrollOffset
											+ 5
											+ (this.cellHeight
													- this.itemImages[index].getHeight()
													- 1)
											/ 2);
						}
						// Outline, white fill, then a larger fill, each painted over the one
						// before.
						if (this.showFrame) {
							graphics.setColor(7434694);

							graphics.drawRoundRect(cellX + inset + 10, cellY + textHeight - this.scrollOffset + 4,
									this.cellWidth - 1, this.cellHeight, 3, 3);

							graphics.setColor(16777215);

							graphics.fillRoundRect(cellX + inset + 11, cellY + textHeight - this.scrollOffset + 5,
									this.cellWidth - 3, this.cellHeight - 2, 3, 3);

							graphics.setColor(7372944);

							graphics.fillRoundRect(cellX + inset + 9, cellY + textHeight - this.scrollOffset + 3,
									this.cellWidth + 1, this.cellHeight + 2, 3, 3);
						}

					} else {

						if (this.itemImages[index] != null) {
							// The image is centred in its own rectangle, one pixel right and down.
							GameCanvas.drawImage(graphics, this.itemImages[index], 1 + this.itemX[index]
									+ (this.itemW[index] - this.itemImages[index].getWidth()
											- 1) / 2, 1 + this.itemY[index]
									+ (this.itemH[index] - this.itemImages[index].getHeight()) / 2);
						}

						if ((this.cursor == index) && (focusedGrid == this)) {
							// Red and green both take animTick % 255, so the colour cycles as
							// animTick grows, and a second outline is drawn one pixel outside the
							// rectangle.
							if (this.pulse) {
								graphics.setColor(this.animTick % 255, this.animTick % 255, 0);
								graphics.drawRoundRect(this.itemX[index] - 1, this.itemY[index] - 1,
										this.itemW[index] + 2, this.itemH[index] + 2, 3, 3);
							} else {
								// Without pulse only the plain white outline below is drawn.
								graphics.setColor(16777215);
							}

							graphics.drawRoundRect(this.itemX[index], this.itemY[index], this.itemW[index],
									this.itemH[index], 3, 3);
						}
					}
				}

				// The highlight is drawn before the label so the text lands on top of it.
				if (this.showHighlight && (this.cursor == index) && (focusedGrid == this)) {
					graphics.setColor(7434694);

					graphics.drawRoundRect(cellX + inset + 7, cellY + textHeight - this.scrollOffset + 4,
							this.cellWidth - 1, this.cellHeight, 3, 3);

					graphics.setColor(16777215);

					graphics.fillRoundRect(cellX + inset + 8, cellY + textHeight - this.scrollOffset + 5,
							this.cellWidth - 3, this.cellHeight - 2, 3, 3);

					graphics.setColor(7372944);

					graphics.fillRoundRect(cellX + inset + 6, cellY + textHeight - this.scrollOffset + 3,
							this.cellWidth + 1, this.cellHeight + 2, 3, 3);
				}
				int labelOffset;
				if ((this.showLabels) && (this.itemLabels != null)) {
					labelOffset = 0;
					graphics.setColor(this.labelColor);
					if (!this.enabled) {
						graphics.setColor(this.labelColor);
					}
					if (index > this.labelCount) {
						graphics.setColor(this.labelColor);
					}
					// alignMode 1 centres the label across the whole row: 3 columns of 35 and a
					// 45-pixel label give (105 - 45) / 2 - 5 = 25.
					if ((this.alignMode == 1) && (index < this.itemLabels.length)) {
						labelOffset = (this.cellWidth * this.columns - GameCanvas.textWidth(this.itemLabels[index],
								GameCanvas.menuFont)) / 2
								- 5;
					}
					if (index < this.itemLabels.length) {
						graphics.setFont(GameCanvas.menuFont);

						graphics
								.drawString(this.itemLabels[index], cellX + inset + 9 + labelOffset, cellY + textHeight
										- this.scrollOffset + 5, Graphics.TOP | Graphics.LEFT);
					}
				}
			}

		}

		// A second pass, so the image cursor outline lies over every cell drawn in the first pass.
		for (int row = this.scrollRow; row < this.scrollRow + this.visibleRows; row++) {
			for (int col = 0; col < this.columns; col++) {
				int cellX = this.originX + this.cellWidth * col + inset;

				int cellY = this.originY + this.cellHeight * (row - this.scrollRow) + inset;

				int index = row * this.columns + col;
				// Together the two tests read itemImages.length only when the array exists, and
				// draw only when hideSelection is false.
				if ((this.itemImages != null) || (this.hideSelection)) {
					if ((!this.hideSelection) && (index < this.itemImages.length))
						if (this.itemX == null) {
							if ((this.cursor == index) && (focusedGrid == this)) {
								if (this.pulse) {
									graphics.setColor(this.animTick % 255, this.animTick % 255, 0);
								} else {
									graphics.setColor(16776960);
								}
								graphics.drawRoundRect(cellX + inset + 4, cellY + textHeight - this.scrollOffset + 4,
										this.cellWidth - 1, this.cellHeight, 3, 3);
							}
						}
				}
			}
		}
		// Resets the clip to full width and to the screen height less 6, whatever clip paint was
		// called with.
		graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - 6);
	}

	public int getSelectedIndex() {
		// Gives -1 for an empty grid, for the starting cursor of -1, and for a cursor on an empty
		// cell after the last item.
		return (this.itemCount > 0) && (this.cursor < this.itemCount) ? this.cursor : -1;
	}

	public void handleKey(int key) {
		// When enabled is false every key is ignored, including select.
		if (!this.enabled) {
			return;
		}
		// abs makes negative key codes match the cases.
		key = Math.abs(key);
		// Select sends action 0 even when navigable is false; a cursor of -1 sends nothing.
		if ((GameCanvas.isSelectKey(key))
				&& ((getSelectedIndex() >= 0) && (getSelectedIndex() < this.itemCount))) {
			notifyCursor(0, getSelectedIndex());
		}
		if (!this.navigable) {
			return;
		}
		boolean moved = false;
		switch (key) {
		case Canvas.LEFT:
		case Canvas.KEY_NUM4:
			if (this.columns <= 1)
				break;

			moved = true;

			// In circular mode, left on the first cell reports the edge and the cursor stays.
			if ((this.cursor == 0) && (this.circular)) {
				notifyCursor(-1, 0);
			}
			if (this.cursor >= 1) {
				this.cursor -= 1;
				// Landing in the last column means the step left from column 0 crossed into the
				// row above, so in circular mode it is undone and reported: with 3 columns, 3
				// becomes 2, 2 % 3 == 2, so it goes back to 3 and -1 is sent.
				if ((!this.circular) || (this.cursor % this.columns != this.columns - 1))
					break;
				this.cursor += 1;
				notifyCursor(-1, 0);
			} else if (!this.circular) {
				this.cursor = (this.itemCount - 1);
				this.scrollRow = Math.max(0, this.totalRows - this.visibleRows);
			} else if (this.circular)
				moved = false;
			break;
		case Canvas.RIGHT:
		case Canvas.KEY_NUM6:
			if (this.columns <= 1)
				break;

			moved = true;
			// The limit counts whole rows, so with 7 items in 3 columns the cursor can reach 8, an
			// empty cell.
			if (this.cursor < this.totalRows * this.columns - 1) {
				this.cursor += 1;
				// Landing on column 0 means the row was left, so in circular mode the step is
				// undone and -2 is sent.
				if ((!this.circular) || (this.cursor % this.columns != 0))
					break;
				this.cursor -= 1;
				notifyCursor(-2, 0);
			} else if (!this.circular) {
				this.cursor = 0;
				this.scrollRow = 0;
			} else if (this.circular)
				moved = false;
			break;
		case Canvas.UP:
		case Canvas.KEY_NUM2:
			if (this.totalRows <= 1)
				break;

			moved = true;
			// Scrolls up first when the cursor is on the top visible row, so the row it moves to
			// stays on screen.
			if ((this.scrollRow > 0) && (this.cursor / this.columns - this.scrollRow <= 0)) {
				this.scrollRow -= 1;
			}
			if (this.cursor >= this.columns) {
				this.cursor -= this.columns;
			} else if (!this.circular) {
				// Non-circular up from the top row jumps to the first cell of the last row;
				// scrollRow shows the bottom rows, or stays 0 when all rows fit.
				this.cursor = (this.totalRows - 1) * this.columns;
				if (this.visibleRows > this.totalRows) {
					this.scrollRow = 0;
				} else
					this.scrollRow = (this.totalRows - this.visibleRows);
			} else if (this.circular)
				moved = false;
			break;
		case Canvas.DOWN:
		case Canvas.KEY_NUM8:
			if (this.totalRows <= 1)
				break;

			moved = true;
			// Scrolls down when rows remain below the view and the cursor is on the last visible
			// row.
			if ((this.totalRows - this.scrollRow > this.visibleRows)
					&& (this.cursor / this.columns - this.scrollRow >= this.visibleRows - 1)) {
				this.scrollRow += 1;
			}
			if (this.cursor < (this.totalRows - 1) * this.columns) {
				this.cursor += this.columns;
			} else if (!this.circular) {
				// Non-circular down from the last row wraps to the first cell and the top.
				this.cursor = 0;
				this.scrollRow = 0;
			} else if (this.circular) {
				moved = false;
			}

		}
	}

	public void tickScroll() {
		// Auto-scroll runs only with clipping on and stops once scrollRow reaches totalRows -
		// visibleRows.
		if ((!this.clipEnabled) || (this.scrollRow >= this.totalRows - this.visibleRows)) {
			return;
		}
		this.scrollOffset += 2;
		// With the default 19-pixel cells the offset reaches 20 on the 10th call, which moves the
		// view down one row.
		if (this.scrollOffset >= this.cellHeight) {
			this.scrollOffset = 0;
			this.scrollRow += 1;
			this.subTick = 0;
		}
	}
}
