/** 
 * This class is used to lay out a form's children in a single row or column.
 */
public final class BoxLayout extends LayoutManager {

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
		int mHeight = target.getAvailableWidth() - target.getHorizontalInset() - target.getLayoutParams().getPadding(false, 3) - target.getLayoutParams().getPadding(false, 2);
		int mWidth = target.getAvailableHeight() - target.getVerticalInset() - target.getLayoutParams().getPadding(false, 1) - target.getLayoutParams().getPadding(false, 0);
		int vDelta = target.getLayoutParams().getPadding(target.isRightToLeft(), 2);
		int hDelta = target.getLayoutParams().getPadding(false, 0);

		int size = target.size();
		
		//padding bottom should be taken into account
		boolean reverse = target.isRightToLeft();
		if (reverse) {
			vDelta += target.getHorizontalInset();
		}
		
		int ovd = vDelta;

		for (int i = 0; i < size; i++) {
			Item2 item = target.getItem(i);
			
			LayoutParams param = item.getLayoutParams();
			if (orientation == 2) {
				
				int iW = item.getPreferredHeight();
				hDelta += param.getMargin(false, 0);
				
				int cH = mHeight - param.getMargin(target.isRightToLeft(), 2)
						- param.getMargin(target.isRightToLeft(), 3);
				
				if (hDelta >= mWidth) {
					//overflow
					iW = 0;
				} else if (hDelta + iW - target.getLayoutParams().getPadding(false, 0) > mWidth) {
					//adjust iW
					iW = mWidth - hDelta - param.getMargin(false, 1);
				}
				item.setWidth(cH);
				item.setHeight(iW);
				
				item.setX(vDelta + param.getMargin(target.isRightToLeft(), 2));
				item.setY(hDelta);
				
				hDelta += item.getHeight();
				hDelta += param.getMargin(false, 1);

			} else {

				int cH = item.getPreferredWidth();
				vDelta += param.getMargin(false, 2);
				
				int iW = mWidth - param.getMargin(false, 0)
						- param.getMargin(false, 1);

				if (vDelta >= mHeight) {
					//overflow
					cH = 0;
				} else if (vDelta + cH - target.getLayoutParams().getPadding(false, 2) > mHeight) {
					//adjust cH
					cH = mHeight - vDelta - param.getMargin(false, 3);
				}
				
				item.setWidth(cH);
				
				item.setHeight(iW);

				if (reverse) {
					int coordinate = mHeight + ovd - (vDelta - ovd) - cH;
					item.setX(coordinate);
				} else {
					item.setX(vDelta);
				}
				item.setY(hDelta + param.getMargin(false, 0));
				
				vDelta += item.getWidth();
				vDelta += param.getMargin(false, 3);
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
		int hDelta = 0;
		int vDelta = 0;
		
		int size = target.size();
		
		for (int i = 0; i < size; i++) {
			Item2 item = target.getItem(i);
			LayoutParams param = item.getLayoutParams();
			if (orientation == 2) {
				hDelta += item.getPreferredHeight();
				
				hDelta += param.getMargin(false, 0);
				hDelta += param.getMargin(false, 1);

				int ch = item.getPreferredWidth()
					+ param.getMargin(false, 2)
					+ param.getMargin(false, 3);
				vDelta = Math.max(vDelta, ch);
			} else {
				vDelta += item.getPreferredWidth();
				
				vDelta += param.getMargin(false, 2);
				vDelta += param.getMargin(false, 3);

				int cw = item.getPreferredHeight()
						+ param.getMargin(false, 0)
						+ param.getMargin(false, 1);
				hDelta = Math.max(hDelta, cw);
			}
		}
		vDelta += target.getLayoutParams().getPadding(false, 2);
		vDelta += target.getLayoutParams().getPadding(false, 3);
		hDelta += target.getLayoutParams().getPadding(false, 0);
		hDelta += target.getLayoutParams().getPadding(false, 1);
		
		return new ImageSize(vDelta, hDelta);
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
		if (super.equals(other) && this.orientation == ((BoxLayout) other).orientation) {
			return true;
		}
		return false;
	}	
}
