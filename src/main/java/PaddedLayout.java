/*
 * Stacks a form's children over one another inside its padding. layoutChildren gives each child
 * that still has a zero width or height the whole padded area, and children that already have a
 * size are left where they are. preferredSize takes the largest child width and the largest child
 * height and adds the padding, and isOverlapping reports that children share the same space.
 */
import java.util.Enumeration;

public final class PaddedLayout extends LayoutManager
{
	@Override
	public final void layoutChildren(Form2 container)
	{
		LayoutParams style;

		final int leftPad = (style = container.getStyle()).getPaddingAtSide(container.isRightToLeft(), 2);
		final int topPad = style.getPaddingAtSide(false, 0);
		// The width subtracts padding sides 2 and 3 and the height subtracts sides 0 and 1; for
		// example, a 240-wide form with 4 on each of sides 2 and 3 gives children a width of 232.
		final int totalWidth = container.getWidth() - leftPad - style.getPaddingAtSide(container.isRightToLeft(), 3);

		final int totalHeight = container.getHeight() - topPad - style.getPaddingAtSide(false, 1);

		Item2 target;

		Enumeration children = container.getChildren().elements();

		// Children that have no size yet fill the whole padded area.
		while (children.hasMoreElements())
		{
			if ((target = (Item2) children.nextElement()).getWidth() == 0 || target.getHeight() == 0)
			{
				target.setX(leftPad);
				target.setY(topPad);
				target.setWidth(totalWidth);
				target.setHeight(totalHeight);
			}
		}
	}

	@Override
	public final ImageSize preferredSize(Form2 container)
	{
		int width = 0;
		int height = 0;
		Item2 child;
		final int childCount = container.size();

		for (int i = 0; i < childCount; i++)
		{
			// The two maxima can come from different children: children of 100x20 and 40x80 give
			// 100x80 before padding is added. Unlike in layoutChildren, the padding here ignores
			// the right-to-left flag.
			height = Math.max(height, (child = container.getItem(i)).getTotalHeight());
			width = Math.max(width, child.getTotalWidth());
		}

		LayoutParams style;

		final int leftPadding = (style = container.getStyle()).getPaddingAtSide(false, 2);
		final int rightPadding = style.getPaddingAtSide(false, 3);
		final int contentWidth = width + leftPadding + rightPadding;
		final int contentHeight = height + style.getPaddingAtSide(false, 0) + style.getPaddingAtSide(false, 1);

		return new ImageSize(contentWidth, contentHeight);
	}

	@Override
	public final boolean isOverlapping()
	{
		return true;
	}
}
