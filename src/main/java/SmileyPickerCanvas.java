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

	private int widths;
	private int heights;

	private Displayable picker;

	private final TextEditorScreen service;

	private static int[] widthTable;
	private static int[] heightTable;
	private static int[][] bitmaps;
	private static String[] names;

	private static Vector ratings;

	private static int cellWidth = 1;
	private static int cellHeight = 1;

	private static boolean dataLoaded;

	private int selected;
	private int columns;
	private static int ratedCount;

	private boolean limitReached;

	private static Image selectedBackground;
	private static Image logo;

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

	private int maxScroll = Integer.MAX_VALUE;
	
	private long pressTime;
	private int heldKey = Integer.MIN_VALUE;
	private long lastRepeat;
	private boolean repeating;
	
	private long lastPaint;
	private boolean busy;

	private static final Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private static final Font labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	private String label = AppController.getInstance().getStringById(7);

	private static boolean mirrored;

	public SmileyPickerCanvas(final Displayable parentForm, final TextEditorScreen textBox) {

		picker = parentForm;
		service = textBox;
		
		setFullScreenMode(true);

		trackerKey = tracker.getRecord(AppController.trackingId);
		needsLayout = true;

		mirrored = AppController.rightToLeft;
		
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
		bitmaps = new int[names.length][];
		widthTable = new int[names.length];
		heightTable = new int[names.length];
		ratings = new Vector(names.length);

		for(int i = 0; i < names.length; i++) {
			ratings.addElement(new int[] { i, 0 });
		}
		for(int i = 0; i < names.length; i++) {
			final Bitmap img = ImageManager.getInstance().getCatalogImage(names[i]);
			final int w = img.getWidth();
			int h = 23;
			switch(Display2.getInstance().getSizeClass()) {
				case 20:
					h = Math.max(img.getHeight(), Display2.getInstance().isHighResolution() ? 30 : 23);
					break;
				case 30:
					h = Math.max(img.getHeight(), 50);
					break;
			}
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
			bitmaps[i] = img.getPixels();

			final String rating;
			if((rating = Preferences.getInstance().get(
					"rating.",
					String.valueOf(i))) != null) {
				ratings.setElementAt(
					new int[] { i, Integer.parseInt(rating) }, i);
			}
		}
		refreshList();

		logo = (Image) ((LoadedBitmap) Icons.getIcon(33)).getResource().getNativeImage();
		selectedBackground = (Image) ((LoadedBitmap) Icons.getIcon(6)).getResource().getNativeImage();

		dataLoaded = true;
	}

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
			widths = getWidth();
			heights = getHeight();
			int cols = widths / (cellWidth - 2);
			if(widths == 176) cols = 7;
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
			labelWidth = Math.max(size.getWidth(), labelFont.stringWidth(label) + 12);
			labelHeight = Math.max(labelFont.getHeight(), size.getHeight());
			toolbarTop = (heights - labelHeight + 2);
			
			tracker.logEvent(trackerKey, "smiles-canvas.".concat("first-show"));
			
			needsLayout = false;
		}

		g.setColor(0xFFFFFF);
		g.fillRect(0, headerHeight, widths, heights - labelHeight - headerHeight);
		int selX = 0, selY = 0, selIndex = 0;
		boolean ratingDrawn = false;
		for(int r = 0; r < names.length + ratedCount; r++) {
			final int y = headerHeight + 1
					+ (cellHeight + 1) * (r / columns) - scrollY + dragOffset;
			final int cellWidth = widths / columns;
			int x = cellWidth * (r % columns) + 1;
			if(mirrored) x = widths - x - cellWidth;
			final int cellHeight = SmileyPickerCanvas.cellHeight + 1;
			final int i = r < ratedCount ? ((int[]) ratings.elementAt(r))[0] : r - ratedCount;

			if(r < ratedCount && !ratingDrawn && y + cellHeight > headerHeight) {
				g.setColor(0xDBDBDB);
				g.fillRect(0, y, widths, cellHeight + 1);
				ratingDrawn = true;
			}

			if(selected == r) {
				if(y < headerHeight && scrollY > 0) {
					scrollY -= SmileyPickerCanvas.cellHeight;
					repaintNow();
					return;
				}
				if(y + cellHeight > heights - labelHeight) {
					scrollY += SmileyPickerCanvas.cellHeight;
					repaintNow();
					return;
				}
				selIndex = i; selX = x; selY = y;
			}

			if(y >= headerHeight - cellHeight && y <= toolbarTop) {
				if(selected != r) {
					drawIcon(g, i, x + (cellWidth - widthTable[i]) / 2, y + (cellHeight - heightTable[i]) / 2 + 1);
				}
				// Detect if this is the last smiley in the global list
				if(r == names.length + ratedCount - 1
						&& y + SmileyPickerCanvas.cellHeight < toolbarTop)
					maxScroll = Math.min(maxScroll,
							scrollY - dragOffset);
			}
		}

		final Gradient f = gradient;
		final int dy = selY; final int x = selX; final int i = selIndex;
		final int width = Display2.getInstance().isHighResolution() ? cellWidth : widthTable[i] + 4;
		final int cellWidth = SmileyPickerCanvas.this.widths / SmileyPickerCanvas.this.columns;
		final int cellHeight = SmileyPickerCanvas.cellHeight + 1;
		final int dx = (cellWidth - width) / 2 + x <= 0 && !mirrored ? 0
				: (((cellWidth - width) / 2 + x + widthTable[i] + 4 < SmileyPickerCanvas.this.widths || mirrored) ? (cellWidth - width) / 2 + x
						: SmileyPickerCanvas.this.widths - widthTable[i] - 4);
		final int x0 = (cellWidth - width) / 2 + x <= 0 && !mirrored ? 2
				: (((cellWidth - width) / 2 + x + widthTable[i] + 4 < SmileyPickerCanvas.this.widths || mirrored) ? (cellWidth - widthTable[i]) / 2 + x
						: SmileyPickerCanvas.this.widths - widthTable[i] - 2);
		f.fill(g, 0xFFC58E, 0xFF830E, dx, dy + 1, width, cellHeight - 1, false);
		g.setColor(0xFFC58E);
		g.drawLine(dx + 1, dy, dx + width - 2, dy);
		g.setColor(0xFF830E);
		g.drawLine(dx + 1, dy + cellHeight, dx + width - 2, dy + cellHeight);
		drawIcon(g, i, x0, dy + (cellHeight - heightTable[i]) / 2 + 1);

		final Gradient f1 = gradient; final Graphics g1 = g; final SmileyPickerCanvas canvas = this;
		f1.fill(g1, Fonts.primaryColor.intValue(), Fonts.secondaryColor.intValue(), 0, 0, canvas.widths, canvas.headerHeight, false);
		final String string = AppController.getInstance().getStringById(349);
		g.setColor(0xffffff);
		g.setFont(titleFont);
		g.drawString(string,
			(SmileyPickerCanvas.this.widths - titleFont.stringWidth(string)) / 2,
			(SmileyPickerCanvas.this.headerHeight - titleFont.getHeight()) / 2, 0);
		g.setColor(0x4A9C6C);
		g.drawLine(0, 0, SmileyPickerCanvas.this.widths, 0);
		g.drawImage(logo,
			(SmileyPickerCanvas.this.widths - logo.getWidth()) / 2, 0,
			0);

		final Gradient f2 = gradient; final Graphics g2 = g; final SmileyPickerCanvas canvas1 = this;
		final int evenBG = 0x479968;final int oddBG = 0x2F6545;
		final int oddFG = 0x479968; final int evenFG = 0x26643D;
		final int left = canvas1.widths - canvas1.labelWidth;
		final int x1 = left + (canvas1.labelWidth - labelFont.stringWidth(canvas1.label)) / 2;
		f2.fill(g2, Fonts.primaryColor.intValue(), Fonts.secondaryColor.intValue(), 0,
			canvas1.heights - canvas1.labelHeight, canvas1.widths, canvas1.labelHeight, false);
		if(canvas1.labelHeight >= selectedBackground.getHeight()) {
			g2.drawImage(selectedBackground,
				(canvas1.widths - selectedBackground.getWidth()) / 2,
				canvas1.heights
						- logo.getHeight()
						- (canvas1.labelHeight + selectedBackground
								.getHeight()) / 2,
				0);
		}
		g2.drawImage(logo, (canvas1.widths - logo.getWidth()) / 2,
			canvas1.heights - logo.getHeight(), 0);
		f2.fill(g2, evenBG, evenFG, left + 2,
			canvas1.toolbarTop + 2, canvas1.widths - 4,
			canvas1.labelHeight, false);
		g2.setColor(oddBG);
		g2.drawLine(left + 5, canvas1.toolbarTop, left + canvas1.labelWidth, canvas1.toolbarTop);
		drawBitmap(g2, left, canvas1.toolbarTop, Corners.outer);
		g2.drawLine(left, canvas1.toolbarTop + 6, left, canvas1.toolbarTop + canvas1.labelHeight);
		g2.setColor(oddFG);
		g2.drawLine(left + 5, canvas1.toolbarTop + 1, left + canvas1.labelWidth, canvas1.toolbarTop + 1);
		drawBitmap(g2, left, canvas1.toolbarTop, Corners.inner);
		g2.drawLine(left + 1, canvas1.toolbarTop + 6, left + 1, canvas1.toolbarTop + canvas1.labelHeight);
		g.setColor(0xffffff);
		g.setFont(labelFont);
		g.drawString(label, x1,
			heights
					- (labelHeight + labelFont.getHeight()) / 2 + 1,
			0);
	}

	private static void drawIcon(final Graphics g, final int idx, final int x,
			final int y) {
		final int[] bitmap;
		if((bitmap = bitmaps[idx]) != null) {
			g.drawRGB(bitmap, 0, widthTable[idx], x, y, widthTable[idx],
					heightTable[idx], true);
		}
	}

	private static void drawBitmap(final Graphics g, final int x, final int y,
			final boolean[][] bitmap) {
		for(int i = 0; i < bitmap.length; i++) {
			for(int j = 0; j < bitmap[i].length; j++) {
				if(bitmap[i][j]) {
					g.fillRect(x + j, y + i, 1, 1);
				}
			}
		}
	}

	public final void keyPressed(final int keyCode) {
		pressTime = System.currentTimeMillis();
		heldKey = keyCode;
		repeating = false;
	}

	public final void keyReleased(final int keyCode) {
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
					selected -= columns;
					if(selected < 0)
						selected = size / columns * columns
								+ (selected + columns) % columns;
					if(selected > size - 1) selected -= columns;
					break;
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
					if(service.size() + smileyString.length() > service.getMaxSize()) {
						limitReached = true;
					} else {
						if (Config.useManualInsert()) {
							String input = service.getString();
							int index;
							if ((index = service.getCaretPosition()) <= 0) {
								input = input.concat(smileyString);
							} else {
								input = input.substring(0, index).concat(smileyString).concat(input.substring(index));
							}
							service.setString(input);
						}
						else {
							service.insert(smileyString, service.getCaretPosition());
						}
						limitReached = false;
					}
					int j = 0;
					for(final Enumeration e = ratings.elements(); e.hasMoreElements(); j++) {
						final int[] a;
						if((a = (int[]) e.nextElement())[0] == selectedIconIndex) {
							int rating = a[1];
							ratings.setElementAt(
									new int[] { selectedIconIndex, ++rating }, j);
							break;
						}
					}
					refreshList();
					close();
					tracker.logEvent(trackerKey, "smiles-canvas.".concat("select"));
					break;
				}
			}
			
			// Closing keys are ignored shortly after the picker was shown
			if((keyCode == UserMenu.keyUp || keyCode == UserMenu.keyDown) && (System.currentTimeMillis() - lastPaint > 500)) {
				close();
				tracker.logEvent(trackerKey, "smiles-canvas.".concat("close"));
			}
			
		} catch(final Exception e) {
			tracker.logFailure(trackerKey, "smiles-canvas.".concat("select"));
			e.printStackTrace();
		}
	}

	private static void refreshList() {
		Config.sort(ratings, new RegionComparator((byte) 5));
	}

	public static void updateRatings() {
		int rating = 3;
		for(int i = ratedCount - 1; i >= 0; i--) {
			final int[] a;
			if((a = (int[]) ratings.elementAt(i))[1] > 0) {
				ratings.setElementAt(new int[] { a[0], rating }, i);
				Preferences.getInstance().put("rating.",
						String.valueOf(a[0]), String.valueOf(rating));
				rating++;
			}
		}
	}

	public final void pointerPressed(final int x, final int y) {
		dragStartY = y;
		dragging = false;

		if(y > headerHeight && y < toolbarTop) {
			for(int r = 0; r < names.length + ratedCount; r++) {
				final int ra = headerHeight + 1 + (cellHeight + 1)
						* (r / columns) - scrollY + dragOffset;
				int ca = widths / columns * (r % columns) + 1;
				final int raa = cellHeight + 1;
				final int caa = widths / columns;
				if(mirrored) ca = widths - ca - caa;
				if(x > ca && x < ca + caa && y > ra && y < ra + raa) {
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
		if(dragging) {
			scrollY -= dragOffset;
			if(scrollY < 0)
				scrollY = 0;
			else if(scrollY > maxScroll)
				scrollY = maxScroll;
			dragOffset = 0;
			return;
		}
		if(y > toolbarTop) {
			if(x < widths / 2) {
				keyPressed(UserMenu.keySelect);
			}
			else {
				keyPressed(UserMenu.keyUp);
			}
			return;
		}
		if(y > headerHeight) {
			for(int r = 0; r < names.length + ratedCount; r++) {
				final int ra = headerHeight + 1 + (cellHeight + 1)
						* (r / columns) - scrollY + dragOffset;
				int ca = widths / columns * (r % columns) + 1;
				final int raa = cellHeight + 1;
				final int caa = widths / columns;
				if(mirrored) ca = widths - ca - caa;
				if(x > ca && x < ca + caa && y > ra && y < ra + raa) {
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

	private void close() {
		running = false;
		thread = null;
		heldKey = Integer.MIN_VALUE;
		final Display display = Display.getDisplay(AppController
				.getInstance().midlet);
		display.setCurrent(picker);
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
					.setCurrent(alert, service);
		}
		lastPaint = System.currentTimeMillis();
		while(running) {
			try {
				long now;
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

	public final void commandAction(final Command command,
			final Displayable displayable) {
		close();
	}
}
