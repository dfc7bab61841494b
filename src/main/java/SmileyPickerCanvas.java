/*
 * Full-screen grid for picking a smiley to insert into a TextEditorScreen. loadData fills static
 * tables once: catalog names, pixels, sizes and per-smiley usage counts. Every instance shares
 * these tables. paint lays the screen out lazily and draws a leading row of cells taken from the
 * rating order, then the whole catalog, a header and a footer label. Keys and pointer taps move
 * the selection. FIRE inserts the name plus a space, bumps its count, re-sorts and closes. The
 * thread started by restart drives key auto-repeat and repaints every 15 ms until close clears
 * running.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Lightweight canvas that can be opened from within a text input screen to
 * select a smiley that is to be inserted into a user-editable text field.
 */
public final class SmileyPickerCanvas extends Canvas implements Runnable, CommandListener {

	private int screenWidth;
	private int screenHeight;

	private Displayable returnScreen;

	private final TextEditorScreen editor;

	/**
	 * widthTable, heightTable, pixels and names are parallel arrays indexed by catalog position.
	 */
	private static int[] widthTable;
	private static int[] heightTable;
	private static int[][] pixels;
	private static String[] names;

	/**
	 * Each element is int[]{catalogIndex, count}; after sorting, a Vector position no longer
	 * equals the catalog index.
	 */
	private static Vector ratings;

	private static int cellWidth = 1;
	private static int cellHeight = 1;

	private static boolean dataLoaded;

	private int selected;
	private int columns;
	/**
	 * Number of leading grid cells drawn from the rating order; paint sets it to the computed
	 * column count.
	 */
	private static int ratedCount;

	private boolean limitReached;

	private static Image footerBackground;
	private static Image logo;

	/**
	 * The grid is drawn shifted up by scrollY and down by dragOffset, a drag not yet committed.
	 */
	private int dragOffset;
	private int scrollY;

	private final StatsRecorder tracker = AppController.getInstance().messenger.getStatsRecorder();
	private final FavoriteKey trackerKey;

	private boolean needsLayout = true;

	private int toolbarTop;
	private int labelWidth;
	private int labelHeight;
	private int headerHeight;

	private int dragStartY;
	private boolean dragging;

	private boolean running;
	private Thread thread;

	/**
	 * Stays unbounded until paint sees the last cell end above the toolbar.
	 */
	private int maxScroll = Integer.MAX_VALUE;
	
	private long pressTime;
	/**
	 * Integer.MIN_VALUE means no key is held.
	 */
	private int heldKey = Integer.MIN_VALUE;
	private long lastRepeat;
	private boolean repeating;
	
	/**
	 * Back and clear keys are ignored for 500 ms after this time, which run sets when it starts.
	 */
	private long shownAt;
	/**
	 * Set by the first FIRE so a repeated FIRE cannot insert twice; restart clears it.
	 */
	private boolean busy;

	private static final Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private static final Font labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	private String label = AppController.getInstance().getStringById(7);

	private static boolean mirrored;

	public SmileyPickerCanvas(final Displayable returnScreen, final TextEditorScreen editor) {

		this.returnScreen = returnScreen;
		this.editor = editor;
		
		setFullScreenMode(true);

		trackerKey = tracker.getRecord(AppController.smilesStat);
		needsLayout = true;

		// The flag is static, so the newest instance's setting applies to all shared drawing.
		mirrored = AppController.rightToLeft;
		
		// The static flag makes the catalog load only once per process.
		if(!dataLoaded) {
			loadData();
		}
		restart();
	}

	/**
	 * Reset and start the smiley selector canvas.
	 */
	public final void restart() {
		selected = 0;
		scrollY = 0;
		dragOffset = 0;
		maxScroll = Integer.MAX_VALUE;

		heldKey = Integer.MIN_VALUE;
		busy = false;

		running = true;
		limitReached = false;
		(thread = new Thread(this)).start();
	}

	/**
	 * Load the smiley catalog, the stored ratings and the icon images used by
	 * this screen.
	 */
	public static void loadData() {
		names = ImageManager.getInstance().getCatalogNames();
		pixels = new int[names.length][];
		widthTable = new int[names.length];
		heightTable = new int[names.length];
		ratings = new Vector(names.length);

		// Every entry starts with a zero count in its own slot, so the setElementAt(i) below
		// replaces that same slot.
		for(int i = 0; i < names.length; i++) {
			ratings.addElement(new int[] { i, 0 });
		}
		for(int i = 0; i < names.length; i++) {
			final Bitmap img = ImageManager.getInstance().getCatalogImage(names[i]);
			final int w = img.getWidth();
			// Row height is 23 unless size class 20 or 30 applies. Class 20 uses the image height
			// but at least 30 (high resolution) or 23. Class 30 uses the image height but at least
			// 50.
			int h = 23;
			switch(Display2.getInstance().getSizeClass()) {
				case 20:
					h = Math.max(img.getHeight(), Display2.getInstance().isHighResolution() ? 30 : 23);
					break;
				case 30:
					h = Math.max(img.getHeight(), 50);
					break;
			}
			// At high resolution the widest image wins. Otherwise a running pairwise average is
			// kept: widths 20, 30, 16 give 25, then 20.
			if(i == 0) {
				cellWidth = w;
			} else {
				if(Display2.getInstance().isHighResolution())
					cellWidth = Math.max(cellWidth, w);
				else
					cellWidth = (cellWidth + w) / 2;
			}
			widthTable[i] = img.getWidth();
			cellHeight = h > cellHeight ? h : cellHeight;
			heightTable[i] = img.getHeight();
			pixels[i] = img.getPixels();

			final String rating;
			if((rating = Preferences.getInstance().get(
					"rating.",
					String.valueOf(i))) != null) {
				ratings.setElementAt(
					new int[] { i, Integer.parseInt(rating) }, i);
			}
		}
		// Sorting here decides which entries fill the leading cells on first paint.
		sortByRating();

		logo = (Image) ((LoadedBitmap) Icons.getIcon(33)).getResource().getNativeImage();
		footerBackground = (Image) ((LoadedBitmap) Icons.getIcon(6)).getResource().getNativeImage();

		dataLoaded = true;
	}

	/**
	 * Scroll state is reset and the layout is marked for recomputation on the next paint.
	 */
	protected final void sizeChanged(final int w, final int h) {
		selected = 0;
		scrollY = 0;
		dragOffset = 0;
		maxScroll = Integer.MAX_VALUE;
		needsLayout = true;
	}

	public final void paint(final Graphics g) {
		final Gradient gradient = Display2.getInstance().getGradient();
		if(needsLayout) {
			screenWidth = getWidth();
			screenHeight = getHeight();
			// Columns follow from the cell width less 2, e.g. width 240 and cellWidth 26 give 10.
			// Width 176 is forced to 7. ratedCount takes the raw value, while columns is kept at
			// least 1.
			int cols = screenWidth / (cellWidth - 2);
			if(screenWidth == 176) cols = 7;
			columns = (ratedCount = cols) == 0 ? 1 : cols;
			int h = titleFont.getHeight() + logo.getHeight() + 2;
			// The size classes intentionally fall through
			switch(Display2.getInstance().getSizeClass()) {
				case 0:
					h = Math.max(h, 1);
				case 10:
					h = Math.max(h, 14);
				case 20:
					h = Math.max(h, 15);
					break;
			}
			headerHeight = Math.max(h, 27);

			final ImageSize size;
			final Display2 display = Display2.getInstance();
			switch(display.getSizeClass()) {
				case 0:
					size = new ImageSize(38, 11);
					break;
				case 10:
					size = new ImageSize(50, 12);
					break;
				case 20:
					size = display.isHighResolution() ? new ImageSize(50, 28) : new ImageSize(50, 13);
					break;
				default:
					size = new ImageSize(114, 50);
			}
			// The label area is at least as wide as its text plus 12 px, and at least as tall as
			// the font.
			labelWidth = Math.max(size.getWidth(), labelFont.stringWidth(label) + 12);
			labelHeight = Math.max(labelFont.getHeight(), size.getHeight());
			// The footer button's top edge sits 2 px below the footer's top.
			toolbarTop = (screenHeight - labelHeight + 2);
			
			tracker.logEvent(trackerKey, "smiles-canvas.".concat("first-show"));
			
			needsLayout = false;
		}

		g.setColor(0xFFFFFF);
		g.fillRect(0, headerHeight, screenWidth, screenHeight - labelHeight - headerHeight);
		int selX = 0, selY = 0, selIndex = 0;
		boolean ratingDrawn = false;
		// Cell r is at row r/columns and column r%columns. With columns 7, cellHeight 23 and
		// headerHeight 27, cell 9 at no scroll has y = 27+1+24 = 52.
		for(int r = 0; r < names.length + ratedCount; r++) {
			final int y = headerHeight + 1
					+ (cellHeight + 1) * (r / columns) - scrollY + dragOffset;
			final int columnWidth = screenWidth / columns;
			int x = columnWidth * (r % columns) + 1;
			if(mirrored) x = screenWidth - x - columnWidth;
			final int rowHeight = cellHeight + 1;
			// Leading cells map through the sorted ratings; the rest map straight to catalog index
			// r - ratedCount.
			final int i = r < ratedCount ? ((int[]) ratings.elementAt(r))[0] : r - ratedCount;

			// A grey band is painted once, full width, behind the first leading cell whose row
			// reaches below the header.
			if(r < ratedCount && !ratingDrawn && y + rowHeight > headerHeight) {
				g.setColor(0xDBDBDB);
				g.fillRect(0, y, screenWidth, rowHeight + 1);
				ratingDrawn = true;
			}

			// If the selected row lies outside the area between header and footer, scrollY moves
			// by one cellHeight. The frame is then dropped with an immediate repaint, which
			// repeats until the row fits.
			if(selected == r) {
				if(y < headerHeight && scrollY > 0) {
					scrollY -= cellHeight;
					repaintNow();
					return;
				}
				if(y + rowHeight > screenHeight - labelHeight) {
					scrollY += cellHeight;
					repaintNow();
					return;
				}
				selIndex = i; selX = x; selY = y;
			}

			// Only rows between the header and the toolbar are drawn. The selected icon is skipped
			// here and drawn later over its highlight. The last cell ending above the toolbar caps
			// maxScroll, which can only shrink.
			if(y >= headerHeight - rowHeight && y <= toolbarTop) {
				if(selected != r) {
					drawIcon(g, i, x + (columnWidth - widthTable[i]) / 2, y + (rowHeight - heightTable[i]) / 2 + 1);
				}
				// Detect if this is the last smiley in the global list
				if(r == names.length + ratedCount - 1
						&& y + cellHeight < toolbarTop)
					maxScroll = Math.min(maxScroll,
							scrollY - dragOffset);
			}
		}

		// At high resolution the highlight is a full cell wide; otherwise it is the icon width
		// plus 4.
		final int highlightWidth = Display2.getInstance().isHighResolution() ? cellWidth : widthTable[selIndex] + 4;
		final int columnWidth = screenWidth / columns;
		final int rowHeight = cellHeight + 1;
		// When not mirrored, a highlight starting at or left of 0 is pinned to 0, with the icon at
		// 2. One running past the right edge is pinned to it. In mirrored mode the highlight is
		// always centred on the column.
		final int highlightX = (columnWidth - highlightWidth) / 2 + selX <= 0 && !mirrored ? 0
				: (((columnWidth - highlightWidth) / 2 + selX + widthTable[selIndex] + 4 < screenWidth || mirrored) ? (columnWidth - highlightWidth) / 2 + selX
						: screenWidth - widthTable[selIndex] - 4);
		final int iconX = (columnWidth - highlightWidth) / 2 + selX <= 0 && !mirrored ? 2
				: (((columnWidth - highlightWidth) / 2 + selX + widthTable[selIndex] + 4 < screenWidth || mirrored) ? (columnWidth - widthTable[selIndex]) / 2 + selX
						: screenWidth - widthTable[selIndex] - 2);
		gradient.fill(g, 0xFFC58E, 0xFF830E, highlightX, selY + 1, highlightWidth, rowHeight - 1, false);
		g.setColor(0xFFC58E);
		g.drawLine(highlightX + 1, selY, highlightX + highlightWidth - 2, selY);
		g.setColor(0xFF830E);
		g.drawLine(highlightX + 1, selY + rowHeight, highlightX + highlightWidth - 2, selY + rowHeight);
		drawIcon(g, selIndex, iconX, selY + (rowHeight - heightTable[selIndex]) / 2 + 1);

		// The header is painted after the grid so rows scrolled under it are covered.
		gradient.fill(g, Fonts.primaryColor.intValue(), Fonts.secondaryColor.intValue(), 0, 0, screenWidth, headerHeight, false);
		final String title = AppController.getInstance().getStringById(349);
		g.setColor(0xffffff);
		g.setFont(titleFont);
		g.drawString(title,
			(screenWidth - titleFont.stringWidth(title)) / 2,
			(headerHeight - titleFont.getHeight()) / 2, 0);
		g.setColor(0x4A9C6C);
		g.drawLine(0, 0, screenWidth, 0);
		g.drawImage(logo,
			(screenWidth - logo.getWidth()) / 2, 0,
			0);

		final int buttonTop = 0x479968;final int outerEdge = 0x2F6545;
		final int innerEdge = 0x479968; final int buttonBottom = 0x26643D;
		final int left = screenWidth - labelWidth;
		final int labelX = left + (labelWidth - labelFont.stringWidth(label)) / 2;
		gradient.fill(g, Fonts.primaryColor.intValue(), Fonts.secondaryColor.intValue(), 0,
			screenHeight - labelHeight, screenWidth, labelHeight, false);
		// The footer background image is drawn only when the footer is at least as tall as it.
		if(labelHeight >= footerBackground.getHeight()) {
			g.drawImage(footerBackground,
				(screenWidth - footerBackground.getWidth()) / 2,
				screenHeight
						- logo.getHeight()
						- (labelHeight + footerBackground
								.getHeight()) / 2,
				0);
		}
		g.drawImage(logo, (screenWidth - logo.getWidth()) / 2,
			screenHeight - logo.getHeight(), 0);
		gradient.fill(g, buttonTop, buttonBottom, left + 2,
			toolbarTop + 2, screenWidth - 4,
			labelHeight, false);
		g.setColor(outerEdge);
		g.drawLine(left + 5, toolbarTop, left + labelWidth, toolbarTop);
		// The outer and inner corner masks round the button's top-left corner between the straight
		// edges.
		drawMask(g, left, toolbarTop, Corners.outer);
		g.drawLine(left, toolbarTop + 6, left, toolbarTop + labelHeight);
		g.setColor(innerEdge);
		g.drawLine(left + 5, toolbarTop + 1, left + labelWidth, toolbarTop + 1);
		drawMask(g, left, toolbarTop, Corners.inner);
		g.drawLine(left + 1, toolbarTop + 6, left + 1, toolbarTop + labelHeight);
		g.setColor(0xffffff);
		g.setFont(labelFont);
		g.drawString(label, labelX,
			screenHeight
					- (labelHeight + labelFont.getHeight()) / 2 + 1,
			0);
	}

	private static void drawIcon(final Graphics g, final int idx, final int x,
			final int y) {
		final int[] bitmap;
		// Entries with no pixel array are skipped.
		if((bitmap = pixels[idx]) != null) {
			g.drawRGB(bitmap, 0, widthTable[idx], x, y, widthTable[idx],
					heightTable[idx], true);
		}
	}

	/**
	 * Each true cell at row i, column j fills one pixel at (x+j, y+i).
	 */
	private static void drawMask(final Graphics g, final int x, final int y,
			final boolean[][] mask) {
		for(int i = 0; i < mask.length; i++) {
			for(int j = 0; j < mask[i].length; j++) {
				if(mask[i][j]) {
					g.fillRect(x + j, y + i, 1, 1);
				}
			}
		}
	}

	/**
	 * A press only records the key; it acts on release, or through the run loop once held.
	 */
	public final void keyPressed(final int keyCode) {
		pressTime = System.currentTimeMillis();
		heldKey = keyCode;
		repeating = false;
	}

	public final void keyReleased(final int keyCode) {
		// A key that has already auto-repeated does not act again on release.
		if(!repeating && heldKey == keyCode) handleKey(keyCode);
		heldKey = Integer.MIN_VALUE;
	}

	private void handleKey(final int keyCode) {
		try {
			
			int action = super.getGameAction(keyCode);
			final int size = names.length + ratedCount;
			
			// Handle mirroring
			if(mirrored) {
				if(action == LEFT) action = RIGHT;
				else if(action == RIGHT) action = LEFT;
			}
			
			switch(action) {
				case UP:
					// UP wraps to the same column in the last row holding it. With size 30 and 7
					// columns, 2 becomes -5, then 28+2 = 30, which is beyond 29, so 23.
					selected -= columns;
					if(selected < 0)
						selected = size / columns * columns
								+ (selected + columns) % columns;
					if(selected > size - 1) selected -= columns;
					break;
				// RIGHT past the last cell jumps to the start of the last row. Size 30 gives 28;
				// size 28 gives 28, beyond 27, so 21.
				case RIGHT:
					if(selected < size - 1) {
						selected++;
					}
					else {
						selected = size / columns * columns;
						if(selected > size - 1) selected -= columns;
					}
					break;
				case LEFT:
					if(selected > 0) {
						selected--;
					}
					else selected = columns - 1;
					break;
				// DOWN from the last partial row wraps to the top row's same column. Stepping past
				// the end also wraps, e.g. 24+7 = 31 gives 31%7 = 3.
				case DOWN:
					if(selected > size / columns * columns - 1) {
						selected %= columns;
					}
					else {
						selected += columns;
						if(selected > size - 1) selected %= columns;
					}
					break;
				case FIRE: {
					if(busy) return;
					busy = true;
					final int selectedIconIndex = selected < ratedCount ?
							((int[]) ratings.elementAt(selected))[0] :
								selected - ratedCount;
					final String smileyString = names[selectedIconIndex].concat(" ");
					// If the text would exceed the editor's maximum, nothing is inserted.
					// limitReached makes close schedule the alert.
					if(editor.size() + smileyString.length() > editor.getMaxSize()) {
						limitReached = true;
					} else {
						if (Config.useManualInsert()) {
							String input = editor.getString();
							int caret;
							// The manual splice appends at the end when the caret is at 0 or
							// below; otherwise it inserts at the caret.
							if ((caret = editor.getCaretPosition()) <= 0) {
								input = input.concat(smileyString);
							} else {
								input = input.substring(0, caret).concat(smileyString).concat(input.substring(caret));
							}
							editor.setString(input);
						}
						else {
							editor.insert(smileyString, editor.getCaretPosition());
						}
						limitReached = false;
					}
					// The matching entry's count is bumped at its Vector position j, then the list
					// is re-sorted.
					int j = 0;
					for(final Enumeration e = ratings.elements(); e.hasMoreElements(); j++) {
						final int[] entry;
						if((entry = (int[]) e.nextElement())[0] == selectedIconIndex) {
							int rating = entry[1];
							ratings.setElementAt(
									new int[] { selectedIconIndex, ++rating }, j);
							break;
						}
					}
					sortByRating();
					close();
					tracker.logEvent(trackerKey, "smiles-canvas.".concat("select"));
					break;
				}
			}
			
			// Closing keys are ignored shortly after the picker was shown
			if((keyCode == UserMenu.keyBack || keyCode == UserMenu.keyClear) && (System.currentTimeMillis() - shownAt > 500)) {
				close();
				tracker.logEvent(trackerKey, "smiles-canvas.".concat("close"));
			}
			
		} catch(final Exception e) {
			tracker.logFailure(trackerKey, "smiles-canvas.".concat("select"));
			e.printStackTrace();
		}
	}

	private static void sortByRating() {
		Config.sort(ratings, new RegionComparator((byte) 5));
	}

	public static void updateRatings() {
		// Walks the leading entries from last to first and renumbers those with a positive count
		// as 3, 4, 5 and so on. Each result is stored under "rating.". With counts [9,0,4], entry
		// 2 gets 3 and entry 0 gets 4.
		int rating = 3;
		for(int i = ratedCount - 1; i >= 0; i--) {
			final int[] entry;
			if((entry = (int[]) ratings.elementAt(i))[1] > 0) {
				ratings.setElementAt(new int[] { entry[0], rating }, i);
				Preferences.getInstance().put("rating.",
						String.valueOf(entry[0]), String.valueOf(rating));
				rating++;
			}
		}
	}

	public final void pointerPressed(final int x, final int y) {
		dragStartY = y;
		dragging = false;

		// A press inside the grid only selects the cell; a press on the header resets scrolling to
		// the top.
		if(y > headerHeight && y < toolbarTop) {
			for(int r = 0; r < names.length + ratedCount; r++) {
				final int rowTop = headerHeight + 1 + (cellHeight + 1)
						* (r / columns) - scrollY + dragOffset;
				int cellLeft = screenWidth / columns * (r % columns) + 1;
				final int rowHeight = cellHeight + 1;
				final int columnWidth = screenWidth / columns;
				if(mirrored) cellLeft = screenWidth - cellLeft - columnWidth;
				if(x > cellLeft && x < cellLeft + columnWidth && y > rowTop && y < rowTop + rowHeight) {
					selected = r;
					return;
				}
			}
		}
		if(y < headerHeight) {
			scrollY = 0;
			dragOffset = 0;
		}
	}

	public final void pointerDragged(final int x, final int y) {
		// A drag counts only beyond 20 px either way. dragOffset is then clamped so scrollY -
		// dragOffset stays within 0 and maxScroll.
		if(y - dragStartY > 20) {
			dragging = true;
			dragOffset = y - dragStartY;
		}
		if(y - dragStartY < -20) {
			dragging = true;
			dragOffset = y - dragStartY;
		}
		if(scrollY - dragOffset < 0)
			dragOffset = scrollY;
		else if(scrollY - dragOffset > maxScroll)
			dragOffset = scrollY - maxScroll;
	}

	public final void pointerReleased(final int x, final int y) {
		// The drag is committed into scrollY, clamped to the same range.
		if(dragging) {
			scrollY -= dragOffset;
			if(scrollY < 0)
				scrollY = 0;
			else if(scrollY > maxScroll)
				scrollY = maxScroll;
			dragOffset = 0;
			return;
		}
		// A footer tap acts as the select key on the left half and back on the right half, routed
		// through keyPressed.
		if(y > toolbarTop) {
			if(x < screenWidth / 2) {
				keyPressed(UserMenu.keySelect);
			}
			else {
				keyPressed(UserMenu.keyBack);
			}
			return;
		}
		if(y > headerHeight) {
			for(int r = 0; r < names.length + ratedCount; r++) {
				final int rowTop = headerHeight + 1 + (cellHeight + 1)
						* (r / columns) - scrollY + dragOffset;
				int cellLeft = screenWidth / columns * (r % columns) + 1;
				final int rowHeight = cellHeight + 1;
				final int columnWidth = screenWidth / columns;
				if(mirrored) cellLeft = screenWidth - cellLeft - columnWidth;
				if(x > cellLeft && x < cellLeft + columnWidth && y > rowTop && y < rowTop + rowHeight) {
					// Tapping the already selected cell fires; the first tap selected it in
					// pointerPressed.
					if(r == selected) {
						keyPressed(super.getKeyCode(FIRE));
					}
					return;
				}
			}
		}
	}

	private void repaintNow() {
		repaint();
		serviceRepaints();
	}

	/**
	 * Stops the run loop and returns to the previous screen. On a hit limit, this Runnable goes to
	 * AppController.schedule2 with 100; if run then executes, it shows the alert and skips the
	 * loop.
	 */
	private void close() {
		running = false;
		thread = null;
		heldKey = Integer.MIN_VALUE;
		Display.getDisplay(AppController.getInstance().midlet).setCurrent(returnScreen);
		if(limitReached) {
			AppController.schedule2(this, 100);
		}
	}

	public final void run() {
		if(limitReached) {
			final Alert alert = new Alert("", AppController.getInstance()
					.getStringById(356), null,
					AlertType.INFO);
			tracker.logEvent(trackerKey, "smiles-canvas.".concat("limit"));
			Display.getDisplay(AppController.getInstance().midlet)
					.setCurrent(alert, editor);
		}
		shownAt = System.currentTimeMillis();
		while(running) {
			try {
				long now;
				// A key held over 200 ms repeats at most once per 30 ms, marked as repeating.
				if(heldKey != Integer.MIN_VALUE && (now = System.currentTimeMillis()) - pressTime > 200 && now - lastRepeat > 30) {
					lastRepeat = now;
					repeating = true;
					handleKey(heldKey);
				}
				repaintNow();
				Thread.sleep(15);
			} catch(final Throwable e) {
			}
		}
	}

	/**
	 * Every command closes the picker.
	 */
	public final void commandAction(final Command command,
			final Displayable displayable) {
		close();
	}
}
