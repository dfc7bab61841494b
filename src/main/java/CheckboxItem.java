/**
 * Checkbox element
 */
final class CheckboxItem extends ChoiceItem
{
	/**
	 * The box measurements below add 10 pixels to the tick icon, a 5-pixel margin per side, which
	 * matches the 5-pixel inset used when the tick is drawn.
	 */
	private static final Bitmap icon = Icons.getIcon(32);
	private static final int boxWidth = 10 + icon.getWidth();
	private static final int boxHeight = 10 + icon.getHeight();

	public CheckboxItem()
	{
		super(0);
	}

	public final void paintItem(Painter g)
	{
		super.paintItem(g);

		// Nothing is painted when the item is neither selected nor focused; the box frame appears
		// only with focus, and the tick only with selection.
		if (((ChoiceValue) value).isSelected() || isFocused()) {
			int x0 = getX();
			int y0 = getY();
			int elementWidth = getWidth();
			int elementHeight = getHeight();

			if (isFocused()) {
				// Paint active area marker
				int checkboxX = x0 + elementWidth
						- getPadding(3) - boxWidth;
				int checkboxY = y0
						+ (elementHeight - boxHeight) / 2;

				// Fill background
				g.setColor(16777215);
				g.fillRect(checkboxX + 1, checkboxY + 1, boxWidth - 2, boxHeight - 2);

				// Draw outline
				g.setColor(3109959);

				Action.drawFrame(g, checkboxX, checkboxY, boxWidth, boxHeight);

				// The corner tags sit one pixel inside the frame on every side.
				int tagLeft = checkboxX + 1;
				int tagRight = checkboxX + boxWidth - 2;
				int tagTop = checkboxY + 1;
				int tagBottom = checkboxY + boxHeight - 2;

				Action.drawCorner(g, tagLeft, tagTop);
				Action.drawCorner(g, tagRight, tagTop);
				Action.drawCorner(g, tagLeft, tagBottom);
				Action.drawCorner(g, tagRight, tagBottom);
			}

			if (!((ChoiceValue) value).isSelected()) {
				return;
			}

			// Draw marker
			int tickX = x0 + elementWidth - getPadding(3) - 5 - icon.getWidth();
			int tickY = y0 + (elementHeight - icon.getHeight()) / 2;
			g.drawImage(icon, tickX, tickY);
		}
	}

	protected final int getContentWidth()
	{
		// Reserves the right padding and the box width so content does not run under the checkbox.
		return super.getContentWidth() - getPadding(3) - boxWidth;
	}
}
