/*
 * Draws a full-width strip that lets the user cycle through the actions of the current item.
 * ActionMenuHandler supplies the action list for the item's class and its starting index. LEFT and
 * RIGHT move index around that list with wrap-around and repaint. paint shows the selected
 * action's caption above an arrow, a rounded frame and a centred row of icons that wraps at both
 * ends.
 */
import javax.microedition.lcdui.Canvas;

public final class CarouselWidget extends Item2 implements Navigable {
	private BaseItem2 currentItem;
	/**
	 * Position in actionMenu.getActions(); it is reset to 0 whenever the item changes.
	 */
	private int index;
	private final ActionMenuHandler actionMenu;
	private static final int[][] topLeft;
	private static final int[][] topRight;
	private static final int[][] bottomLeft;
	private static final int[][] bottomRight;
	private static final FontSpec font;
	private static final int panelHeight;
	private static final int ellipsisWidth;

	public CarouselWidget() {
		this.index = 0;
		this.actionMenu = new ActionMenuHandler();
	}

	public final void registerActions(Class itemClass, MenuAction[][] actions) {
		this.actionMenu.registerActions(itemClass, actions);
	}

	public final void setItem(BaseItem2 item) {
		this.index = 0;
		this.currentItem = item;
		this.actionMenu.setCurrentItem(item);
		if (this.currentItem != null) {
			// Only a non-null item takes the handler's preferred starting action.
			this.index = this.actionMenu.getActionIndex();
		}

		this.repaint();
	}

	public final void selectItem(MenuAction action) {
		// Matches by identity, so an action that is not in the list leaves the selection
		// unchanged.
		for (int index = 0; index < this.actionMenu.getActions().length; ++index) {
			if (this.actionMenu.getActions()[index] == action) {
				this.index = index;
				this.repaint();
				return;
			}
		}
	}

	public final Object getSelection() {
		return this.currentItem;
	}

	public final boolean handleKey(int key) {
		boolean handled = false;
		// With no item, LEFT and RIGHT are consumed without moving, so focus does not leave the
		// widget.
		if (this.currentItem == null && (key == Canvas.LEFT || key == Canvas.RIGHT)) {
			return true;
		} else {
			switch (key) {
				case Canvas.LEFT:
					// Wraps around: with 5 actions, LEFT from 0 goes to 4 and RIGHT from 4 goes to
					// 0.
					if (this.index - 1 >= 0) {
						--this.index;
					} else {
						this.index = this.actionMenu.getActions().length - 1;
					}

					handled = true;
				default:
					break;
				case Canvas.RIGHT:
					if (this.index + 1 < this.actionMenu.getActions().length) {
						++this.index;
					} else {
						this.index = 0;
					}

					handled = true;
					break;
				case Canvas.FIRE:
					this.actionMenu.selectItem(this.index, "menuUser");
					return false;
			}

			if (handled) {
				this.repaint();
			}

			return handled;
		}
	}

	public final void paintBackground(Painter painter) {
	}

	public final void paint(Painter painter) {
		int left = this.bounds.getX();
		int top = this.bounds.getY();
		int fontHeight = font.getHeight();
		int width;
		// Width is the whole display, not the item's bounds, matching calculateSize.
		int centerX = (width = Display2.getInstance().getWidth()) / 2;
		painter.setColor(16303637);
		painter.drawLine(left, top, width - 1, top);
		painter.setColor(16772004);
		painter.drawRect(left, top + 1, width, fontHeight + 3);
		painter.setColor(15453766);
		// Header text area is the font height plus 3 pixels of padding; the separator sits on the
		// next line.
		int separatorY = top + fontHeight + 3 + 1;
		painter.drawLine(left, separatorY, width - 1, separatorY);
		if (this.currentItem != null && this.actionMenu.getActions().length > 0) {
			painter.setColor(6440716);
			painter.setStyle(font);
			String name;
			String caption;
			// An item with a display name gets the action's format string filled with that name;
			// otherwise the plain label is used.
			if (!StringUtils.isEmpty(name = this.currentItem.getDisplayName())) {
				caption = AppController.getInstance().getFormattedString(this.actionMenu.getActions()[this.index].formatId, new String[] { name });
			} else {
				caption = AppController.getInstance().getStringById(this.actionMenu.getActions()[this.index].labelId);
			}

			if (!StringUtils.isEmpty(caption)) {
				int captionWidth;
				// Keeps a 3-pixel margin on each side; a longer caption is cut so that text plus
				// ellipsis fit and the pair is centred.
				if ((captionWidth = font.stringWidth(caption)) > width - 6) {
					// Cut the caption so that it fits together with the ellipsis.
					String shortened = caption.substring(0, StringUtils.fitLength(caption, font, captionWidth, width - 6 - ellipsisWidth));
					int shortenedWidth = font.stringWidth(shortened);
					int textX = centerX - (shortenedWidth + ellipsisWidth) / 2;
					painter.drawStringAt(shortened, textX, top + 3);
					painter.drawStringAt("\u2026", textX + shortenedWidth, top + 3);
				} else {
					painter.drawStringAt(caption, centerX - captionWidth / 2, top + 3);
				}
			}
		}

		int stripY = separatorY + 1;
		// The icon strip is 32 pixels high, which is also the 32 in panelHeight.
		painter.drawRgbRegion(16238916, 16690737, left, stripY, width, 32, false);
		// Without an item only the header and an empty strip are drawn.
		if (this.currentItem == null) {
			return;
		}

		// Small arrow under the caption pointing at the selected action.
		int arrowLeft = centerX - 4;
		int arrowRight = centerX + 4;
		painter.setColor(15453766);
		painter.drawLine(left + arrowLeft, separatorY, left + centerX - 1, separatorY + 4 - 1);
		painter.drawLine(left + centerX, separatorY + 4 - 1, left + arrowRight - 1, separatorY);
		painter.setColor(16772004);

		// Fills the arrow with rows 6, 4 and 2 pixels wide, narrowing towards the tip.
		for (int row = 1; row < 4; ++row) {
			int halfWidth = 4 - row;
			int rowX = left + centerX - halfWidth;
			int rowY = separatorY + row - 1;
			painter.drawLine(rowX, rowY, rowX + (halfWidth << 1) - 1, rowY);
		}

		// Rounded frame around the selected action icon.
		int boxX = left + centerX - 13;
		int boxY = top + panelHeight - 32 + 3 - 1;
		// The corner size follows the mask width, 5 for the masks built in the static block.
		int corner = topLeft[0].length;
		painter.setColor(15859673);
		// The frame is 26 pixels square; its inside is filled as one centre band plus two side
		// bands so the rounded corners stay clear.
		painter.drawRect(boxX + corner, boxY + 1, 26 - (corner << 1), 24);
		int sideWidth = corner - 1;
		int sideHeight = 26 - (corner << 1);
		int sideY = boxY + corner;
		painter.drawRect(boxX + 1, sideY, sideWidth, sideHeight);
		painter.drawRect(boxX + 26 - corner, sideY, sideWidth, sideHeight);
		painter.setColor(14149830);
		int edgeLeft = boxX + corner;
		int edgeRight = boxX + 26 - corner - 1;
		painter.drawLine(edgeLeft, boxY, edgeRight, boxY);
		int bottomY = boxY + 26 - 1;
		painter.drawLine(edgeLeft, bottomY, edgeRight, bottomY);
		int sideBottom = sideY + sideHeight - 1;
		painter.drawLine(boxX, sideY, boxX, sideBottom);
		int rightX = boxX + 26 - 1;
		painter.drawLine(rightX, sideY, rightX, sideBottom);
		int cornerOffset = 26 - corner;
		Action.drawMask(painter, boxX, boxY, topLeft);
		Action.drawMask(painter, boxX + cornerOffset, boxY, topRight);
		Action.drawMask(painter, boxX, boxY + cornerOffset, bottomLeft);
		Action.drawMask(painter, boxX + cornerOffset, boxY + cornerOffset, bottomRight);
		int actionCount;
		// The number of icons is odd so the selection sits in the middle: 7 or more shows 7, 5
		// shows 5, 4 shows 3.
		int visibleCount = (actionCount = this.actionMenu.getActions().length) >= 7 ? 7 : actionCount % 2 != 0 ? actionCount : actionCount - 1;
		int iconY = stripY + 3 + 5;
		int firstX = left + centerX - visibleCount * 26 / 2;
		int half = visibleCount / 2;
		int from;
		int to;
		// Two actions would give only one visible slot, so both are drawn at offsets 0 and 1
		// instead.
		if (this.actionMenu.getActions().length == 2) {
			from = 0;
			to = 1;
		} else {
			from = -half;
			to = half;
		}

		for (; from <= to && actionCount > 0; ++from) {
			int actionIndex;
			// Wraps offsets past either end: with 5 actions and index 0, offset -2 draws action 3.
			if ((actionIndex = this.index + from) < 0) {
				actionIndex = this.actionMenu.getActions().length + actionIndex;
			} else if (actionIndex >= this.actionMenu.getActions().length) {
				actionIndex %= this.actionMenu.getActions().length;
			}

			Bitmap icon;
			(icon = this.actionMenu.getActions()[actionIndex].icon).getWidth();
			// Each icon occupies a 26-pixel slot with a 5-pixel inset, so the middle slot lines up
			// with the frame.
			painter.drawImage(icon, firstX + (from + half) * 26 + 5, iconY);
		}
	}

	protected final ImageSize calculateSize() {
		return new ImageSize(Display2.getInstance().getWidth(), panelHeight);
	}

	static {
		topLeft = new int[][] { { -1, -1, -1, -1, 14149830 }, { -1, -1, 14149830, 14149830, 14149830 },
				{ -1, 14149830, 14149830, 15859673, 15859673 }, { -1, 14149830, 15859673, 15859673, 15859673 },
				{ 14149830, 14149830, 15859673, 15859673, 15859673 } };
		// The other three corners are mirror copies of the top-left mask.
		topRight = Config.flip(topLeft, true);
		bottomLeft = Config.flip(topLeft, false);
		bottomRight = Config.flip(topRight, false);
		font = FontRegistry.getSystemFont(0);
		// Panel height is the header (font height plus 6) plus the 32-pixel icon strip.
		panelHeight = font.getHeight() + 6 + 32;
		ellipsisWidth = font.stringWidth("\u2026");
	}
}
