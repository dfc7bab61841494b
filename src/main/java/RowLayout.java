/**
 * Lays the form's items out as full-size pages side by side, each offset by one form width and
 * inset by its margins, then scrolls the form to the pager's current page. Orientations 0 and 1
 * scroll horizontally and the others vertically.
 */
public final class RowLayout extends LayoutManager
{
	private final PagedContainer pager;

	public RowLayout(PagedContainer pager)
	{
		this.pager = pager;
	}

	public final void layoutChildren(Form2 form)
	{
		// Layout children in one row
		final int numItems = form.size();

		if (numItems == 0) {
			return;
		}

		for (int i = 0; i < numItems; ++i) {
			// Page i starts at i times the form width; for example, a width of 240 puts page 2 at
			// x 480.
			final int pageX = form.getWidth() * i;
			final Item2 element = form.getItem(i);
			element.setX(pageX + element.getStyle().getMargin(2));
			element.setY(element.getStyle().getMargin(0));
			element.setWidth(form.getWidth() - element.getStyle().getMargin(2) - element.getStyle().getMargin(3));
			element.setHeight(form.getHeight() - element.getStyle().getMargin(0)
					- element.getStyle().getMargin(1));
		}

		if (PagedContainer.getOrientation(pager) == 0
				|| PagedContainer.getOrientation(pager) == 1) {
			// Scroll horizontally to the current page
			form.scrollX = form.getItem(PagedContainer.getCurrentPage(pager)).getX();
		} else {
			// Scroll vertically to the current page
			form.scrollY = form.getItem(PagedContainer.getCurrentPage(pager)).getY();
		}
	}

	public final ImageSize preferredSize(Form2 form)
	{
		int width = 0;
		for (int i = 0; i < pager.size(); ++i) {
			width += pager.getItem(i).getWidth();
		}
		// The width sums the widths of the pager's items, and the height adds the vertical padding
		// to the form height.
		int height = form.getHeight() + form.getStyle().getPaddingAt(false, 0) + form.getStyle().getPaddingAt(false, 1);
		return new ImageSize(width, height);
	}
}
