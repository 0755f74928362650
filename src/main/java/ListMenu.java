/*
 * Lays out and draws a grid menu of text labels or icons, scrolls it row by row, and turns
 * direction and select keys into cursor moves and canvas callbacks. Both constructors size the
 * grid through setLayout, and the text constructor also focuses the menu, which centers and shows
 * it. reset zeroes the cursor and wraps the title. paint draws only while the menu is shown. The
 * static focused field decides which menu draws its cursor, so focusing one menu removes the
 * cursor from the previous one, while handleKey acts on whichever menu it is called on.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListMenu {

    /**
     * Starts at -1, meaning no item, until reset sets it to 0.
     */
    public int          cursor             = -1;       // selected item index
    public int          x, y;                          // menu position
    
    public String[]     items;                         // menu item labels
    
    public int          cellWidth;                     // item cell width
    public int          cellHeight;                    // item cell height
    
    public int          visibleRows;                   // number of visible rows
    
    public int          columns;                       // number of menu columns
    
    public int          rowCount;                      // total number of rows
    /**
     * Pixel offset inside the current row, from 0 up to cellHeight - 1, raised by scrollStep and
     * subtracted from every cell's y in paint.
     */
    public int          scrollOffset;                  // scroll offset
    /**
     * Index of the first drawn row; paint draws rows scrollRow through scrollRow + visibleRows -
     * 1.
     */
    public int          scrollRow;                     // first visible row
    public Image[]      icons;                         // icons
    public String       title;                         // menu title
    public String[]     titleLines = null;             // formatted menu title text lines
    public static GameCanvas canvas;                   // receives menu actions
    
    public int          itemCount;                     // number of menu items
    
    /**
     * When set, these hold one screen rectangle per item, and paint places icons in them instead
     * of in grid cells.
     */
    public int[]        itemX;
    public int[]        itemY;
    public int[]        itemWidth;
    public int[]        itemHeight;
    
    /**
     * Set only by the text constructor, so it stays 0 for icon menus.
     */
    public int          count;                         // number of labels
    
    /**
     * Raised by 70 on each paint and reset after 10000; its value modulo 255 drives the pulsing
     * cursor colour.
     */
    public int          animPhase;
    
    public int          textColor          = 0xff00ff; // text color
    public byte         textAlign;                     // 1 centers the labels
    /**
     * Pixels taken off the cell size for the black background of icon cells.
     */
    public int          inset              = 2;  
         
    public boolean      shown;                         // menu is shown?
    public boolean      scrolling;                     // menu is scrolling?
    public boolean      useFixedWidth      = false;    // use fixedWidth instead of the computed width
    public boolean      useFixedHeight     = false;    // use fixedHeight instead of the computed height
    public int          fixedWidth         = 0;
    public int          fixedHeight        = 0;

    public  boolean     enabled            = true;     // menu is enabled?
    public  boolean     showTitle          = true;
    public  boolean     navigable          = true;     // use dpad navigation buttons
    public  boolean     wrap;                          // stop at the edges and notify the canvas
                                                       // instead of jumping to the other end
    public  boolean     show_labels        = true;     // show menu text labels
    public  boolean     bordered;                      // draw a border around icon cells
    public  boolean     autoCenter         = true;     // horizontal centering
    public  boolean     pulse;
    public  boolean     show_cursor        = true;     // show cursor rectangle
    /**
     * While true, the second paint pass that outlines the cursor on icon cells draws nothing.
     */
    public  boolean     hide_cursor        = true;     // hide the outline cursor on icon cells

    public static      ListMenu focused; // focused menu that receives user keys

    /**
     * onMenuAction receives only the menu and the item index, so both navigation reports arrive as
     * index 0.
     */
    private static final int ACTION_SELECT = 0;
    private static final int ACTION_NAVIGATE_LEFT = -1;
    private static final int ACTION_NAVIGATE_RIGHT = -2;
    
    /**
     * The icons array must be non-null because its length gives the item count. The menu stays
     * hidden until focus is called and keeps the default 35x19 cells.
     */
    public ListMenu(Image[] icons, int x, int y, int rows, int columns) {
        this.icons = icons;
        setLayout(this.icons.length, x, y, rows, columns);
    }

    /**
     * items may be null, which gives zero items. cellWidth is assigned after setLayout because
     * setLayout resets it to 35, and focus comes last so that centering uses the final width.
     */
    public ListMenu(String title, String[] items, int x, int y, int rows, int columns, int itemWidth) {
        this.items = items;
        count = (this.items == null) ? 0 : this.items.length;
        setLayout(count, x, y, rows, columns);
        this.cellWidth = itemWidth;
        this.title = title;
        
        focus();
    }

    private void centerHorizontally() {
        // For example, with 2 columns of 60 the width is 128, and on a screen 176 wide x = (176 -
        // 128) / 2 = 24.
        x = (GameCanvas.screenWidth - computeWidth()) / 2;
    }
    
    private int computeWidth() {
        if (useFixedWidth) {
            return fixedWidth;
        }
        // 8 pixels of frame on top of the cell grid.
        return cellWidth * columns + 8;
    }

    /**
     * With 3 rows of 19 and 2 title lines the height is 57 + 28 + 16 = 101. Hiding labels also
     * sets visibleRows to 0, which empties the row loops in paint.
     */
    private int computeHeight() {
        if (useFixedHeight) {
            return fixedHeight;
        }
        int itemLinesHeight = 0;
        if (titleLines != null) {
            itemLinesHeight = titleLines.length * 14;
        }
        
        if (!show_labels) {
            visibleRows = 0;
        }
        return (cellHeight * visibleRows) + itemLinesHeight + 16;
    }

    /**
     * rowCount is the ceiling of totalItems / columns. For 7 items in 3 columns, 7 / 3 is 2, and 6
     * < 7 raises it to 3. columns must not be 0. The cell size is always reset to 35x19 here.
     */
    private void setLayout(int totalItems, int x, int y, int rows, int columns) {
        this.x = x;
        this.y = y;
        this.visibleRows = rows;
        this.columns = columns;
        cellWidth = 35;
        cellHeight = 19;

        itemCount = totalItems;
        rowCount = totalItems / this.columns;
        if (rowCount * this.columns < totalItems) {
            rowCount++;
        }
    }

    /**
     * Resets menu scrolling and selected item and wraps the title text
     */
    public final void reset() {
        
        scrollRow = 0;
        cursor = 0;
        
        if (title != null) {
            // The wrap width leaves an 8-pixel margin on each side, matching the x + 8 where paint
            // draws title lines.
            titleLines = GameCanvas.wrapText(title, computeWidth() - 8 - 8);
        }
    }

    private void notifyCanvas(int action, int itemIndex) {
        if (canvas != null) {
            // Without a registered canvas, every action is dropped.
            canvas.onMenuAction(this, itemIndex);
        }
    }
    
    /** 
     * Makes this the focused menu and shows it
     */
    public final void focus() {
        focused = this;
        setShown(true);
    }

    // Shows or hides the menu
    private void setShown(boolean open) {
        // While autoCenter is true, each call recomputes x from the current width, replacing any x
        // given to the constructor.
        if (autoCenter) {
            centerHorizontally();
        }
        
        this.shown = open;
    }

    // Draw menu and write labels on screen
    public final void paint(Graphics g) {
        int offsetX, offsetY, itemIndex;

        if (!shown) {
            return;
        }
        offsetX = 0;
        offsetY = 0;

        animPhase += 70; // cursor pulse animation step
        if (animPhase > 10000) {
            animPhase = 0;
        }

        // Height of the title block above the items
        int itemTitleHeight = 0;
        if (titleLines != null) {
            // Items are pushed down 19 pixels per title line plus 6; for 2 lines that is 44.
            itemTitleHeight = 19 * titleLines.length + 6;
        }

        if (showTitle) {
            if (!show_labels) {
                visibleRows = 0;
            }
        }

        // Draw title lines using small font
        if (titleLines != null) {
            g.setColor(0xffff00);
            g.setFont(GameCanvas.menuFont);
            for (int i = 0; i < titleLines.length; i++) {
                g.drawString(titleLines[i], x + 8, y + i * 17 + 9, Graphics.LEFT | Graphics.TOP);
            }
        }

        if (scrolling) {
            // The clip keeps scrolled cells inside a 3-pixel frame, and the reset at the end of
            // paint undoes it.
            g.setClip(x + 3, y + 3, computeWidth() - 6, computeHeight() - 6);
        }

        for (int r = scrollRow; r < scrollRow + visibleRows; ++r) { // Render in rows by columns
            for (int i = 0; i < columns; i++) {
                int xPos = x + i * cellWidth + offsetX;
                int yPos = y + (r - scrollRow) * cellHeight + offsetY;
                // For example, with 3 columns, row 2 and column 1 give item 7. Indices past the
                // last item are filtered out by the length checks below.
                itemIndex = r * columns + i;
                if ((null != icons)) {
                    if (icons != null && itemIndex < icons.length) {
                        // With no precomputed bounds, cells come from the grid position. Otherwise
                        // itemX..itemHeight hold one rectangle per item.
                        if (itemX == null) {
                            // Fill out menu item
                            g.setColor(0x000000);
                            g.fillRect(xPos + offsetX + 5, yPos + itemTitleHeight - scrollOffset + 5, 
                                    cellWidth - inset, cellHeight - inset);
                            // Draw menu item icon
                            if (icons[itemIndex] != null) {
                                // Vertically centers the icon; a 19-high cell and an 11-high icon
                                // give an offset of (19 - 11 - 1) / 2 = 3.
                                GameCanvas.drawImage(g, icons[itemIndex], xPos + offsetX + 5, 
                                        yPos + itemTitleHeight - scrollOffset + 5 + (cellHeight - icons[itemIndex].getHeight() - 1) / 2);
                            }
                            if (bordered) {
                                g.setColor(0x7171c6);
                                // These shapes are drawn after the icon, so they paint over it in
                                // this order: outline, white fill, grey fill.
                                g.drawRoundRect(
                                        xPos + offsetX + 10, 
                                        yPos + itemTitleHeight - scrollOffset + 3 + 1, 
                                        cellWidth - 1, cellHeight,
                                        3, 3);

                                g.setColor(0xffffff);
                                g.fillRoundRect(
                                        xPos + offsetX + 11,
                                        yPos + itemTitleHeight - scrollOffset + 5, 
                                        cellWidth - 3,
                                        cellHeight - 2, 3, 3);

                                g.setColor(0x708090);
                                g.fillRoundRect(
                                        xPos + offsetX + 9, 
                                        yPos + itemTitleHeight - scrollOffset + 3, 
                                        cellWidth + 1, cellHeight + 2, 3, 3);
                            }
                        } else {
                            //
                            // Draw the icon centered in the precomputed item bounds
                            //
                            if (icons[itemIndex] != null) {
                                // Centers the icon in its rectangle; width 30 and an icon 16 wide
                                // give (30 - 16 - 1) / 2 + 1 = 7.
                                GameCanvas.drawImage(g, icons[itemIndex], itemX[itemIndex] + (itemWidth[itemIndex] - icons[itemIndex].getWidth() - 1) / 2 + 1,
                                        itemY[itemIndex] + (itemHeight[itemIndex] - icons[itemIndex].getHeight()) / 2 + 1);
                            }
                            if ((cursor == itemIndex) && (focused == this)) {
                                // Pulsing adds an outer outline one pixel larger in a shifting
                                // colour; otherwise only the white outline below is drawn.
                                if (pulse) {
                                    // Equal red and green make a shade that climbs from black
                                    // toward yellow and then starts again.
                                    g.setColor(animPhase % 0xff, animPhase % 0xff, 0);
                                    g.drawRoundRect(itemX[itemIndex] - 1, itemY[itemIndex] - 1, itemWidth[itemIndex] + 2, itemHeight[itemIndex] + 2, 3, 3);
                                } else {
                                    g.setColor(0xffffff);
                                }
                                g.drawRoundRect(itemX[itemIndex], itemY[itemIndex], itemWidth[itemIndex], itemHeight[itemIndex], 3, 3);
                            }
                        }
                    }
                }

                // Render cursor menu item
                if (show_cursor && cursor == itemIndex && focused == this) {
                    // Outline
                    g.setColor(0x7171c6);
                    g.drawRoundRect(xPos + offsetX + 7, yPos + itemTitleHeight - scrollOffset + 4, cellWidth - 1,
                            cellHeight, 3, 3);

                    // Lighter inside
                    g.setColor(0xffffff);
                    g.fillRoundRect(xPos + offsetX + 8, yPos + itemTitleHeight - scrollOffset + 5, cellWidth - 3,
                            cellHeight - 2, 3, 3);

                    // Darker gray
                    g.setColor(0x708090);
                    g.fillRoundRect(xPos + offsetX + 6, yPos + itemTitleHeight - scrollOffset + 3, cellWidth + 1, 
                            cellHeight + 2, 3, 3);
                }
                // Labels are drawn after the cursor shapes so the text sits on top of them.
                if (show_labels && items != null) {
                    int labelOffset = 0;

                    g.setColor(textColor);
                    if (!enabled) {
                        g.setColor(textColor);
                    }
                    if (itemIndex > count) {
                        g.setColor(textColor);
                    }
                    if (textAlign == 1 && itemIndex < items.length) {
                        // Centers the label across the full row width; 1 column of 100 and text 40
                        // wide give (100 - 40) / 2 - 5 = 25.
                        labelOffset = ((columns * cellWidth)  - GameCanvas.textWidth(items[itemIndex], GameCanvas.menuFont)) / 2 - 5;
                    }
                    if (itemIndex < items.length) {
                        
                        g.setFont(GameCanvas.menuFont);
                        g.drawString(items[itemIndex], xPos + offsetX + 9 + labelOffset, yPos + itemTitleHeight - scrollOffset + 4 + 1, Graphics.LEFT | Graphics.TOP);
                    }
                }
            }
        }

        // Outline cursor on icon cells
        for (int r = scrollRow; r < scrollRow + visibleRows; ++r) {
            // A separate pass draws this outline after every cell, so later cells cannot cover it.
            // It appears only with icons, hide_cursor false and no itemX bounds.
            for (int i = 0; i < columns; i++) {
                int xPos = x + i * cellWidth + offsetX;
                int yPos = y + (r - scrollRow) * cellHeight + offsetY;
                itemIndex = r * columns + i;
                if ((icons != null) || hide_cursor) {
                    if (!hide_cursor) {
                        if (icons != null && itemIndex < icons.length && itemX == null && cursor == itemIndex && focused == this) {
                            if (pulse) {
                                g.setColor(animPhase % 0xff, animPhase % 0xff, 0);
                            } else {
                                g.setColor(0xffff00);
                            }

                            g.drawRoundRect(
                                    xPos + offsetX + 4,
                                    yPos + itemTitleHeight - scrollOffset + 3 + 1, 
                                    cellWidth - 1, 
                                    cellHeight,
                                    3, 3);
                        }
                    }
                }
            }
        }

        // Reset clip area
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - 6);
    }

    /**
     * Return current selected menu item
     * @return Index of the currently selected menu item
     */
    public final int getSelectedIndex() {
        // Returns -1 for an empty menu or a cursor past the last item; a cursor of -1 also comes
        // out as -1.
        if (itemCount > 0 && cursor < itemCount) {
            return cursor;
        } else {
            return -1;
        }
    }

    /**
     * Handle direction (arrow) and select key actions
     * @param keyCode  Code of the direction or select key
     */
    public final void handleKey(int keyCode) {

        if (!enabled) {
            return;
        }

        // The canvas is told only of a select on an item.
        if (GameCanvas.isSelectKey(keyCode)) {
            // Only a cursor on a real item produces a select callback.
            if (getSelectedIndex() >= 0 && getSelectedIndex() < itemCount) {
                notifyCanvas(ACTION_SELECT, getSelectedIndex());
            }
        }

        if (navigable) {
            // Each direction accepts three codes: a negative device arrow code, the Canvas game
            // action value, and the digit key 4, 6, 2 or 8 (characters 52, 54, 50, 56).
            switch (keyCode) {
                case -3:    // left
                case 2:
                case 52:
                    {
                        // Left and right do nothing in a single-column menu.
                        if (columns > 1) {
                            // With wrap on, item 0 reports left to the canvas and then returns
                            // below without moving.
                            if (cursor == 0 && wrap) {
                                notifyCanvas(ACTION_NAVIGATE_LEFT, 0);
                            }
                            if (cursor >= 1) {
                                cursor--;
                                // With wrap on, a move that crosses into the previous row is
                                // undone and reported. For example, with 3 columns, cursor 3
                                // becomes 2, 2 % 3 is 2, so the cursor goes back to 3.
                                if (wrap && cursor % columns == (columns - 1)) {
                                    cursor++;
                                    notifyCanvas(ACTION_NAVIGATE_LEFT, 0);
                                    return;
                                }
                            } else if (!wrap) {
                                // Without wrap, left from item 0 jumps to the last item and
                                // scrolls so the last rows show; 10 rows with 4 visible give
                                // scrollRow 6.
                                cursor = itemCount - 1;
                                scrollRow = Math.max(0, rowCount - visibleRows);
                                return;
                            } else {
                                if (wrap) {
                                    // Stop here, end of menu reached
                                    return;
                                }
                            }
                        }
                        break;
                    }
                case -4:    // right
                case 5:
                case 54:
                    {
                        if (columns > 1) {
                            // The limit counts every grid cell, so 7 items in 3 columns allow the
                            // cursor to reach 8.
                            if (cursor < (rowCount * columns) - 1) {
                                cursor++;
                                // With 3 columns, cursor 2 becomes 3, 3 % 3 is 0, so the move is
                                // undone and reported as right.
                                if (wrap && cursor % columns == 0) {
                                    cursor--;
                                    notifyCanvas(ACTION_NAVIGATE_RIGHT, 0);
                                    return;
                                }
                            } else {
                                if (!wrap) {
                                    // Without wrap, stepping right past the last cell returns to
                                    // item 0 at the top.
                                    cursor = 0;
                                    scrollRow = 0;
                                }
                            }
                        }
                        break;
                    }
                case -1:    // up
                case 1:
                case 50:
                    {
                        // Scrolling happens before the move: if the cursor is on the first drawn
                        // row and rows lie above it, the view moves up one row so the target row
                        // shows.
                        if (rowCount > 1) {
                            // scroll rows for scrollable menu
                            if (scrollRow > 0 && ((cursor / columns) - scrollRow) <= 0) {
                                scrollRow--;
                            }

                            if (cursor >= columns) {
                                cursor -= columns;
                            } else {
                                if (!wrap) {
                                    // Without wrap, up from the top row lands on the first column
                                    // of the last row and scrolls to the bottom, or to 0 when
                                    // every row fits.
                                    cursor = (rowCount - 1) * columns;
                                    if (visibleRows > rowCount) {
                                        scrollRow = 0;
                                    } else {
                                        // Scroll to the bottom
                                        scrollRow = rowCount - visibleRows;
                                    }
                                } else {
                                    if (wrap) {
                                        // Stop here, end of menu reached
                                        return;
                                    }
                                }
                            }
                        }
                        break;
                    }
                case -2:    // down
                case 6:
                case 56:
                    {
                        // When the cursor is on the last drawn row and rows remain below, the view
                        // moves down one row first. For example, with 4 visible rows and scrollRow
                        // 0, a cursor on row 3 moves scrollRow to 1.
                        if (rowCount > 1) {
                            // scroll rows (downwards on arrow key down)
                            if (((rowCount - scrollRow) > visibleRows)
                                    && ((cursor / columns) - scrollRow >= (visibleRows - 1))) {
                                scrollRow++;
                            }

                            if (cursor < ((rowCount - 1) * columns)) {
                                cursor += columns;
                            } else {
                                if (!wrap) {
                                    // Set cursor back to the first item
                                    cursor = 0;
                                    scrollRow = 0;
                                } else {
                                    if (wrap) {
                                        // Stop here, end of menu reached
                                        return;
                                    }
                                }
                            }
                        }
                        break;
                    }
            }
        }
    }

    /**
     * Each call while scrolling moves the content up 2 pixels. With 19-pixel cells, the tenth call
     * reaches 20, resets the offset and advances scrollRow. Scrolling stops once the last row is
     * visible.
     */
    public final void scrollStep() {
        if (scrolling) {
            if (scrollRow < rowCount - visibleRows) {
                scrollOffset += 2;

                if (scrollOffset >= cellHeight) {
                    scrollOffset = 0;
                    scrollRow++;
                }
            }
        }
    }
    }
