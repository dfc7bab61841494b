public final class CounterBar extends Form2 implements ComponentFactory {
	private TextLabel leftLabel;
	private TextLabel rightLabel;
	private final ListScreen model;

	public CounterBar(ListScreen model) {
		this.model = model;
		this.leftLabel = new TextLabel();
		this.rightLabel = new TextLabel();
		this.setLayout(new BoxLayout(1));
		int paddingTop = AppController.topPadding;
		this.setPaddingTop(paddingTop);
		int paddingRight = 0;
		boolean halfScale = false;
		this.setStyle(Fonts.createButtonStyle(paddingRight, halfScale));
		paddingRight = 1;
		halfScale = false;
		this.setFocusStyle(Fonts.createButtonStyle(paddingRight, halfScale));
		paddingRight = 2;
		halfScale = false;
		this.setPressedStyle(Fonts.createButtonStyle(paddingRight, halfScale));
		this.leftLabel.setStyle(Fonts.createIconStyle(0));
		boolean asButton = model.isShowingHeader();
		this.leftLabel.setFocusStyle(Fonts.createIconStyle(asButton ? 1 : 0));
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
