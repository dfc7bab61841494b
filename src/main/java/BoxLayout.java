/** 
 * This class is used to lay out a form's children in a single row or column.
 */
public final class BoxLayout extends LayoutManager {

	/**
	 * Value 2 stacks children top to bottom and stretches each to the content width; any other
	 * value places them in a row stretched to the content height. toString reports 1 as X and
	 * every other value as Y.
	 */
	private int orientation;

	/** 
	 * Constructor
	 * @param orientation 
	 */
	public BoxLayout(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * Lays out form content
	 * 
	 * @param target
	 */
	public final void layoutChildren(Form2 target) {
		// Sides are read by index: in a column, side 0 is added before each child and side 1 after
		// it; in a row, side 2 comes before and side 3 after. The content box is the available
		// size minus the inset and both paddings on that axis.
		int contentWidth = target.getAvailableWidth() - target.getHorizontalInset() - target.getLayoutParams().getPadding(false, 3) - target.getLayoutParams().getPadding(false, 2);
		int contentHeight = target.getAvailableHeight() - target.getVerticalInset() - target.getLayoutParams().getPadding(false, 1) - target.getLayoutParams().getPadding(false, 0);
		// The RTL flag is passed so the padding object picks the leading side for the current
		// direction.
		int x = target.getLayoutParams().getPadding(target.isRightToLeft(), 2);
		int y = target.getLayoutParams().getPadding(false, 0);

		int size = target.size();
		
		//padding bottom should be taken into account
		boolean reverse = target.isRightToLeft();
		if (reverse) {
			x += target.getHorizontalInset();
		}
		
		// Kept so that in right-to-left rows each child's distance from the start can be mirrored.
		int startX = x;

		for (int i = 0; i < size; i++) {
			Item2 item = target.getItem(i);
			
			LayoutParams param = item.getLayoutParams();
			if (orientation == 2) {
				
				int height = item.getPreferredHeight();
				y += param.getMargin(false, 0);
				
				int width = contentWidth - param.getMargin(target.isRightToLeft(), 2)
						- param.getMargin(target.isRightToLeft(), 3);
				
				// A child starting past the bottom gets zero height, and one that straddles the
				// bottom is cut. Example: contentHeight 100, top padding 5, y 90, preferred 20: 90
				// + 20 - 5 = 105 > 100, so height becomes 100 - 90 minus the bottom margin.
				if (y >= contentHeight) {
					//overflow
					height = 0;
				} else if (y + height - target.getLayoutParams().getPadding(false, 0) > contentHeight) {
					//adjust height
					height = contentHeight - y - param.getMargin(false, 1);
				}
				item.setWidth(width);
				item.setHeight(height);
				
				item.setX(x + param.getMargin(target.isRightToLeft(), 2));
				item.setY(y);
				
				// Advances by the height actually set rather than the preferred one, so a cut
				// child does not push later ones further.
				y += item.getHeight();
				y += param.getMargin(false, 1);

			} else {

				int width = item.getPreferredWidth();
				x += param.getMargin(false, 2);
				
				int height = contentHeight - param.getMargin(false, 0)
						- param.getMargin(false, 1);

				if (x >= contentWidth) {
					//overflow
					width = 0;
				} else if (x + width - target.getLayoutParams().getPadding(false, 2) > contentWidth) {
					//adjust width
					width = contentWidth - x - param.getMargin(false, 3);
				}
				
				item.setWidth(width);
				
				item.setHeight(height);

				if (reverse) {
					// Mirrors the child across the content width. Example: startX 10, contentWidth
					// 200, x 30, width 50 gives 200 + 10 - 20 - 50 = 140.
					int coordinate = contentWidth + startX - (x - startX) - width;
					item.setX(coordinate);
				} else {
					item.setX(x);
				}
				item.setY(y + param.getMargin(false, 0));
				
				x += item.getWidth();
				x += param.getMargin(false, 3);
			}
		}

	}
	/**
	 * Calculates layout's preferred content size
	 * 
	 * @param target
	 * @return layout's preferred content size
	 */
	public final ImageSize preferredSize(Form2 target) {
		// Sums sizes along the layout axis and keeps the largest extent across it, margins
		// included; container padding is added once at the end, so an empty form reports only its
		// padding. Insets are not added.
		int height = 0;
		int width = 0;
		
		int size = target.size();
		
		for (int i = 0; i < size; i++) {
			Item2 item = target.getItem(i);
			LayoutParams param = item.getLayoutParams();
			if (orientation == 2) {
				height += item.getPreferredHeight();
				
				height += param.getMargin(false, 0);
				height += param.getMargin(false, 1);

				int itemWidth = item.getPreferredWidth()
					+ param.getMargin(false, 2)
					+ param.getMargin(false, 3);
				width = Math.max(width, itemWidth);
			} else {
				width += item.getPreferredWidth();
				
				width += param.getMargin(false, 2);
				width += param.getMargin(false, 3);

				int itemHeight = item.getPreferredHeight()
						+ param.getMargin(false, 0)
						+ param.getMargin(false, 1);
				height = Math.max(height, itemHeight);
			}
		}
		width += target.getLayoutParams().getPadding(false, 2);
		width += target.getLayoutParams().getPadding(false, 3);
		height += target.getLayoutParams().getPadding(false, 0);
		height += target.getLayoutParams().getPadding(false, 1);
		
		return new ImageSize(width, height);
	}
	/**
	 * @see Object#toString()
	 */
	public final String toString() {
		if (orientation == 1) {
			return "BoxLayout X";
		} else {
			return "BoxLayout Y";
		}
	}
	public final boolean equals(Object other) {
		// Both the base equality and the same orientation must hold.
		if (super.equals(other) && this.orientation == ((BoxLayout) other).orientation) {
			return true;
		}
		return false;
	}	
}
