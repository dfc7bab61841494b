/**
 * Renders each item of a ListScreen as one reusable row of an icon label and a text label. create
 * refills both labels from the model's title and icon for the given item, sets their focus display
 * and resizes the row to the wider of the labels and its base width. It returns this same instance
 * on every call, so the caller must draw it before asking for the next item. If filling fails the
 * row empties itself, and the next call puts the two labels back. The icon label's focus style
 * depends on whether the model showed its header when this row was built.
 */
public final class CounterBar extends Form2 implements ComponentFactory {
	private TextLabel leftLabel;
	private TextLabel rightLabel;
	private final ListScreen model;

	public CounterBar(ListScreen model) {
		this.model = model;
		this.leftLabel = new TextLabel();
		this.rightLabel = new TextLabel();
		this.setLayout(new BoxLayout(1));
		this.setPaddingTop(AppController.topPadding);
		this.setStyle(Fonts.createButtonStyle(0, false));
		this.setFocusStyle(Fonts.createButtonStyle(1, false));
		this.setPressedStyle(Fonts.createButtonStyle(2, false));
		this.leftLabel.setStyle(Fonts.createIconStyle(0));
		boolean showingHeader = model.isShowingHeader();
		this.leftLabel.setFocusStyle(Fonts.createIconStyle(showingHeader ? 1 : 0));
		this.rightLabel.setStyle(Fonts.createLabelStyle(0));
		this.rightLabel.setFocusStyle(Fonts.createLabelStyle(1));
		this.add(this.leftLabel);
		this.add(this.rightLabel);
		this.setFullWidth(true);
		this.applyStyle();
	}

	public final int getPreferredWidth() {
		int width = this.getBaseWidth();
		width = Math.max(width, this.leftLabel.getPreferredWidth());
		width = Math.max(width, this.rightLabel.getPreferredWidth());
		return width;
	}

	public final Item2 create(Object item, int index, boolean selected) {
		try {
			if (this.size() == 0) {
				this.add(this.leftLabel);
				this.add(this.rightLabel);
			}
			this.rightLabel.setText(this.model.titleOf(item));
			this.rightLabel.setShowFocus(selected);
			this.leftLabel.setIcon(this.model.createItem(item, selected));
			this.leftLabel.setShowFocus(selected);
			this.setWidth(this.getPreferredWidth());
		} catch (Exception e) {
			this.removeAll();
		}

		this.setShowFocus(selected);
		return this;
	}
}
