/**
 * Renders one list row in one of two forms: a centred icon only, or a framed icon beside
 * word-wrapped title and body text. create either hands back a passed Item2 as it is, or binds a
 * BaseItem2 and its row index to this cell, so one instance is re-bound and repainted for many
 * rows. Measuring and drawing share layoutText: countLines runs it with no Painter to count
 * wrapped lines, and paint runs it with one. Bits of flags pick the mode: 16 icon only, 4 no icon
 * or border, 1 single line with a divider, and the exact value 3 a half-width grid cell.
 */
public class ListCell extends Item2 implements ComponentFactory
{
	protected static final FontSpec	font;

	protected final int				flags;
	/**
	 * The bound row data; paint and getContentHeight dereference it without a null check, so
	 * create must bind it first.
	 */
	protected BaseItem2				item;
	/**
	 * Row position; its parity picks the alternating corner colour and, when flags is 3, which
	 * cells draw the vertical divider.
	 */
	private int						index;

	private static final Action		marker;
	/**
	 * Icon-only cell size used until setIconSize supplies one.
	 */
	private static ImageSize		defaultSize;
	private ImageSize				customSize;
	// Cached class literals
	private static Class			chatClass, userEntryClass, stringClass;
	/**
	 * The bootstrap context is initialized before the font and marker are created.
	 */
	static
	{
		Bootstrap.getInstance().getContext().init();
		font = FontRegistry.getSystemFont(2);
		marker = new Action(2);
		defaultSize = new ImageSize(55, 55);
	}

	public ListCell()
	{
		this(0);
	}

	public ListCell(int flags)
	{
		this.flags = flags;
		setFocusable(true);
	}

	/**
	 * A Form2 passes showFocus to each of its children as well as to itself. Any other non-Item2
	 * is cast to BaseItem2 and bound here, and the dirty mark makes the re-bound cell repaint.
	 */
	public final Item2 create(Object item, int index, boolean showFocus)
	{
		if (item instanceof Item2)
		{
			if (item instanceof Form2)
			{
				Form2 form = (Form2) item;
				for (int i = 0; i < form.size(); i++)
					form.getItem(i).setShowFocus(showFocus);
			}
			Item2 view = (Item2) item;
			view.setShowFocus(showFocus);
			return view;
		}
		setShowFocus(showFocus);
		this.item = (BaseItem2) item;
		this.index = index;
		setDirty(true);
		return this;
	}

	public void paint(Painter g)
	{
		int x = getX(), y = getY();
		boolean focused = isFocused();

		// Icon-only mode draws the highlight and the centred icon, and no text.
		if (hasFlag(flags, 16))
		{
			if (Display2.isHighlightEnabled() && focused) marker.paint(g, getBounds());
			Bitmap img = item.getIcon();
			g.drawImage(img, x + (getWidth() - img.getWidth()) / 2, y + (getHeight() - img.getHeight()) / 2);
			return;
		}

		// Called for its side effect: with unbounded max lines it fills item.cachedHeight.
		getContentHeight();
		int right = x + getPadding(2) + getCellWidth();
		paintFrame(g, focused);
		x += getPadding(2);
		y += getPadding(0);
		Bitmap icon;
		if (!hasFlag(flags, 4) && ((icon = item.getIcon()) != null))
		{
			int iw = item.getIconSize().getWidth();
			int ih = item.getIconSize().getHeight();
			int bw = getBorderWidth();
			// In right-to-left layout the icon sits at the right edge; x already includes the left
			// padding. With width 240, iw 53, bw 1 and paddings of 3, borderX = x + 240 - 53 - 1 -
			// 3 - 3 = x + 180.
			int borderX = !AppController.rightToLeft ? x + bw : x + getWidth() - iw - bw - getPadding(3) - getPadding(2);
			int borderY = y + bw;
			if (focused)
			{
				g.setColor(0xF1FFD9);
				g.drawRect(borderX, borderY, iw, ih);
				g.setColor(0xFFFFFF);
				Action.drawFrame(g, borderX - bw, borderY - bw, iw + (bw << 1), ih + (bw << 1));
			}
			g.drawImage(icon, borderX + (iw - icon.getWidth()) / 2, borderY + (ih - icon.getHeight()) / 2);
			// Unfocused icons get their four corners painted in the alternating row colour: even
			// rows 0xF1FFD9, odd rows white.
			if (!focused)
			{
				g.setColor(index % 2 == 0 ? 0xF1FFD9 : 0xFFFFFF);
				int iconBottom = borderY + ih - 1;
				int iconRight = borderX + iw - 1;
				Action.drawCorner(g, borderX, borderY);
				Action.drawCorner(g, borderX, iconBottom);
				Action.drawCorner(g, iconRight, borderY);
				Action.drawCorner(g, iconRight, iconBottom);
			}
			if (item instanceof ChatMessage)
			{
				ChatMessage chat = (ChatMessage) item;
				FontSpec font = FontRegistry.getFont(0);
				g.setStyle(font);
				// The unread badge sits in the top right of the icon box, with width text width +
				// 2 and height font height + 2. Its two side lines start one pixel below the
				// rectangle's top and stop one pixel above its bottom.
				if (chat.getBadgeCount() > 0)
				{
					String unread;
					int width = font.stringWidth((unread = String.valueOf(chat.getBadgeCount()))) + 2;
					int height = font.getHeight() + 2;
					g.setColor(0xFF5300);
					g.drawRect(borderX + iw - width - 1 + 1, borderY + 1, width - 2, height);
					g.drawLine(borderX + iw - width - 1, borderY + 2, borderX + iw - width - 1, borderY + height - 1);
					g.drawLine(borderX + iw - width - 1 + width - 1, borderY + 2, borderX + iw - width - 1 + width - 1, borderY + height - 1);
					g.setColor(0xFFFFFF);
					g.drawStringAt(unread, borderX + iw - width - 1 + 1, borderY + 2);
				}
			}
			// A user entry with no user and a positive distance gets icon 35 in the icon box's
			// bottom-right corner.
			if (item instanceof UserEntryItem
					&& ((UserEntryItem) item).user == null && ((UserEntryItem) item).entry.distance != null
					&& ((UserEntryItem) item).entry.distance.longValue() > 0)
			{
				icon = Icons.getIcon(35);
				g.drawImage(icon, borderX + iw - icon.getWidth(), borderY + ih - icon.getHeight());
			}
			// Narrows the text area by icon width + two borders + a 2-pixel gap (57 for iw 53, bw
			// 1): the left edge moves right, or in right-to-left layout the right edge moves left.
			if (!AppController.rightToLeft)
				x += iw + (bw << 1) + 2;
			else
				right -= iw + (bw << 1) + 2;
		}
		int textY = y;
		TextParts[] parts;
		// The title takes one line, and the body starts one line lower only when a title was
		// drawn.
		if (item.getTitleLines() > 0 && ((parts = item.buildLines()) != null) && parts.length > 0)
		{
			layoutText(g, x, right, y, focused, BaseItem2.lineHeight, parts, 1);
			textY += BaseItem2.lineHeight;
		}
		if ((parts = item.getTextParts()) != null && parts.length > 0)
		{
			// The body may use the item's max lines, but only one line in flag-1 mode.
			layoutText(g, x, right, textY, focused, BaseItem2.lineHeight, parts, !hasFlag(flags, 1) ? item.getMaxLines() : 1);
		}
	}

	public final void paintBackground(Painter g)
	{
	}

	/**
	 * In flag-1 mode a bottom divider spans the cell. When flags is exactly 3, even-indexed cells
	 * also draw a vertical line at getX() + half the screen width - 1. Other modes draw the
	 * highlight on a focused cell.
	 */
	protected void paintFrame(Painter g, boolean focused)
	{
		if (hasFlag(flags, 1))
		{
			int h = getHeight();
			g.setColor(0x37945F);
			int x = getX(), y2 = getY() + h - 1;
			g.drawLine(x, y2, x + (getWidth() - 1), y2);
			if (flags == 3 && (index % 2 == 0))
			{
				g.setColor(0x37945F);
				x = getX() + Display2.getInstance().getWidth() / 2 - 1;
				y2 = getY();
				g.drawLine(x, y2, x, y2 + getHeight());
			}
			return;
		}
		if (Display2.isHighlightEnabled() && focused) marker.paint(g, getBounds());
	}

	/**
	 * With bounded max lines the height covers title + max lines and is at least the row height;
	 * it is not cached. For example, lineHeight 15 with 1 + 3 lines gives max(60, 57) = 60. With
	 * unbounded lines the wrapped count is measured once into item.cachedHeight, and any value <=
	 * 0 forces a remeasure.
	 */
	protected int getContentHeight()
	{
		if (item.getMaxLines() != Integer.MAX_VALUE)
		{
			int expectedRows = item.getTitleLines() + item.getMaxLines();
			return Math.max(BaseItem2.lineHeight * expectedRows, getRowHeight());
		}
		else if (item.cachedHeight <= 0)
		{
			int lines = item.getTitleLines() + countLines(getTextWidth(), item.getTextParts());
			item.cachedHeight = Math.max(lines * BaseItem2.lineHeight, getRowHeight());
		}
		return item.cachedHeight;
	}

	/**
	 * With flags 3 the width is measured with flags 0, so it is not halved. When an icon is shown,
	 * its column (the row height) and the 2-pixel gap are taken off.
	 */
	protected int getTextWidth()
	{
		int w = computeWidth(flags == 3 ? 0 : flags);
		if (!hasFlag(flags, 4))
		{
			w -= hasFlag(flags, 4) ? 0 : getRowHeight();
			w -= 2;
		}
		return w;
	}

	protected final int getCellWidth()
	{
		return computeWidth(flags);
	}

	/**
	 * Example: screen width 240 with flags 3 gives 120 - (3 + 3) = 114.
	 */
	private int computeWidth(int cellFlags)
	{
		// the width the list gives the cell (the screen's before it has one)
		int w = getWidth() > 0 ? getWidth() : Display2.getInstance().getWidth();
		if (cellFlags == 3)
			w = w / 2;
		return w - (getPadding(2) + getPadding(3));
	}

	/**
	 * Adds 10 to each axis; only icon-only mode reads the result.
	 */
	public final void setIconSize(ImageSize icon)
	{
		customSize = new ImageSize(icon.getWidth() + 10, icon.getHeight() + 10);
	}

	/**
	 * Outside icon-only mode, height = row height (0 without an icon), raised to the content
	 * height unless flag 1 is set, plus top and bottom padding. In flag-1 mode with row height 57
	 * that is 57 + 1 + 1 = 59.
	 */
	protected final ImageSize calculateSize()
	{
		if (hasFlag(flags, 16))
		{
			if (customSize != null) return customSize;
			return defaultSize;
		}
		int h = hasFlag(flags, 4) ? 0 : getRowHeight();
		if (!hasFlag(flags, 1)) h = Math.max(h, getContentHeight());
		h += getPadding(0) + getPadding(1);
		return new ImageSize(getCellWidth(), h);
	}

	/**
	 * Falls back to icon 0's height while no item is bound.
	 */
	private int getRowHeight()
	{
		return (item == null ? Icons.getIcon(0).getHeight() : item.getIconSize().getHeight()) + 2 * getBorderWidth();
	}

	private int getBorderWidth()
	{
		return hasFlag(flags, 4) ? 0 : 1;
	}

	/**
	 * Side 0 is top, 1 bottom, 2 left and 3 right, as paint and calculateSize use them. Flag-1
	 * mode trims top and bottom to 1.
	 */
	public int getPadding(int side)
	{
		if (hasFlag(flags, 1))
		{
			switch (side)
			{
				case 0:
				case 1:
					return 1;
			}
		}
		return 3;
	}

	/**
	 * True when any bit of flag is set in f.
	 */
	protected static boolean hasFlag(int f, int flag)
	{
		return (f & flag) != 0 ? true : false;
	}

	/**
	 * lineHeight 0 is harmless because nothing is drawn; the result is the number of lines used.
	 */
	protected static int countLines(int width, TextParts[] parts)
	{
		return layoutText(null, 0, width, 0, false, 0, parts, Integer.MAX_VALUE);
	}

	/**
	 * Spans hold strings, bitmaps and the literal markers "\n" and " ", with widths computed ahead
	 * of time. Spaces only add to a pending gap placed before the next word, so spaces at a wrap
	 * are dropped. Returns the number of lines used, or maxLines when it stops early.
	 */
	protected static int layoutText(Painter g, int x, int right, int y, boolean focused, int lineHeight, TextParts[] parts, int maxLines)
	{
		int spaceWidth = 0;
		int penX = x, line = 0;
		int maxWidth = right - x;
		// Right-to-left spans are mirrored as right - (wordX - x) - width. For example, x 10,
		// right 110, wordX 30 and width 20 draw at 70.
		boolean shouldAlign = parts.length > 0 && parts[0].isRightToLeft();
		for (int k = 0; k < parts.length; k++)
		{
			TextParts span = parts[k];
			FontSpec font = span.getFont();
			// Two colours are picked by focus and one is used always. With none, the text is white
			// when focused with highlight enabled, otherwise 0.
			int color = span.colors != null ? (span.colors.length == 2 ? span.colors[focused ? 1 : 0] : span.colors[0]) : (focused ? (Display2.isHighlightEnabled() ? 0xFFFFFF : 0)
					: 0);
			if (g != null)
			{
				g.setStyle(font);
				g.setColor(color);
			}
			int ellipsisWidth = font.stringWidth("…");
			int textOffsetY = (lineHeight - font.getHeight()) / 2;
			for (int i = 0; i < span.items.length; i++)
			{
				Object obj;
				boolean isText = (obj = span.items[i]).getClass() == (stringClass == null ? (stringClass = loadClass("java.lang.String"))
						: stringClass);
				// Compared by reference, so only the same interned literal acts as a line break.
				if (obj == "\n")
				{
					penX = x;
					y += lineHeight;
					line++;
					shouldAlign = parts[k].isRightToLeft();
					spaceWidth = 0;
				}
				else
				{
					int wordWidth = span.getWidths()[i];
					if (obj == " ")
					{
						spaceWidth += wordWidth;
						continue;
					}
					if (penX + spaceWidth + wordWidth > right)
					{
						// On the last allowed line an overflowing word ends the layout with an
						// ellipsis. A partial word is drawn before it only for text in a one-line
						// layout when at least one character fits.
						if (line >= maxLines - 1)
						{
							if (g != null)
							{
								int fitChars;
								if (isText && maxLines == 1 && (fitChars = StringUtils.fitLength(((String) obj), font, wordWidth, right - penX - spaceWidth - ellipsisWidth)) > 0)
								{
									int wordX = penX + spaceWidth;
									String head = ((String) obj).substring(0, fitChars);
									g.drawStringAt(head, shouldAlign ? right - (wordX - x) - font.stringWidth(head) : wordX, y + textOffsetY);
									penX = wordX + font.stringWidth(head);
								}
								g.drawStringAt("…", shouldAlign ? right - (penX - x) - font.stringWidth("…") : penX, y + textOffsetY);
							}
							return maxLines;
						}
						else if (penX != x)
						{
							penX = x;
							y += lineHeight;
							line++;
							shouldAlign = parts[k].isRightToLeft();
						}
						spaceWidth = 0;
						// Break a word wider than the line across several lines
						if (wordWidth > maxWidth)
						{
							String txt = ((String) obj);
							while (true)
							{
								// Each pass draws the prefix that fits the full width and moves
								// down a line. It stops when lines run out, the rest fits, or
								// nothing remains; the remainder is drawn below.
								int fitChars = StringUtils.fitLength(txt, font, wordWidth, maxWidth);
								if (g != null) g.drawStringAt(txt.substring(0, fitChars), shouldAlign ? right - (penX - x) - font.stringWidth(txt.substring(0, fitChars)) : penX,
										y + textOffsetY);
								txt = txt.substring(fitChars);
								wordWidth = font.stringWidth(txt);
								y += lineHeight;
								line++;
								shouldAlign = parts[k].isRightToLeft();
								if (line >= maxLines || wordWidth <= maxWidth || txt.length() <= 0)
								{
									obj = txt;
									break;
								}
							}
						}
					}
					// A split that used up the last line leaves its remainder undrawn.
					if (line == maxLines) return maxLines;
					int wordX = penX + spaceWidth;
					spaceWidth = 0;
					if (g != null)
					{
						if (isText)
							g.drawStringAt((String) obj, shouldAlign ? right - (wordX - x) - font.stringWidth((String) obj) : wordX, y + textOffsetY);
						else
							g.drawImage((Bitmap) obj, shouldAlign ? right - (wordX - x) - ((Bitmap) obj).getWidth() : wordX, y
									+ (lineHeight - ((Bitmap) obj).getHeight()) / 2);
					}
					penX = wordX + wordWidth;
				}
			}
		}
		return line + 1;
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError; it is used to cache String's class
	 * lazily.
	 */
	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
