import javax.microedition.lcdui.Font;

public final class ProgressBar extends Item2 {

	// kind 2: horizontal tiled bar, kind 3: rotating loader frames
	private final int kind;

	private final Bitmap[] frames;
	private int frame;

	private int progress = 0;
	private int maximum = 100;
	private int offset;

	private long lastTickTime;

	public ProgressBar(int kind) {
		setStyleName("ProgressBar");
		setFont(Fonts.progressBarFont());

		this.kind = kind;

		switch (kind) {
			case 2:
				offset = -Icons.getIcon(15).getWidth();
				break;
		}

		if (kind == 3) {
			frames = new Bitmap[8];
			frames[0] = Icons.getIcon(36);
			frames[1] = Icons.getIcon(37);
			frames[2] = frames[0].rotate(90);
			frames[3] = frames[1].rotate(90);
			frames[4] = frames[0].rotate(180);
			frames[5] = frames[1].rotate(180);
			frames[6] = frames[0].rotate(270);
			frames[7] = frames[1].rotate(270);
		} else {
			frames = null;
		}
	}

	public final void paint(Painter painter) {
		ScrollStyle.applyFontAndColor( painter, this );

		LayoutParams layoutParams = getLayoutParams();

		int padLeft = layoutParams.getPaddingFor (2);
		int padTop = layoutParams.getPaddingFor (0);

		switch (kind) {
			case 2:
				Bitmap tile = Icons.getIcon(15);

				int end = getX() + (int) ((float) ((getWidth() - 2) * progress) / maximum);
				if (progress > maximum) {
					progress = maximum;
				}
				if (progress == maximum) {
					if (end % 2 == 0) {
						end = end - 1;
					}
				}

				painter.setColor(0x37945f);

				int x = getX() + padLeft;
				int w = getWidth() - (padLeft << 1);

				if(w % 2 == 0) {
					w = w - 1 ;
				}
				Action.drawFrame(painter, x, getY() + padTop, w ,
						tile.getHeight() + 4);

				w = tile.getWidth();
				int h = tile.getHeight();
				int y = getY() + padTop + (getPreferredHeight() - h) / 2;

				int clipX = painter.getClipX();
				int clipWidth = painter.getClipWidth();

				x = getX() + padLeft + 2;
				painter.setClip(x, painter.getClipY(), end - x, painter.getClipHeight());

				if (offset >= 0) {
					offset = -w;
				} else {
					offset += 1;
				}

				while (x <= end - offset) {
					painter.drawImage(tile, x + offset, y);
					x += w;
				}

				painter.setClip(clipX, painter.getClipY(), clipWidth, painter.getClipHeight());
				break;

			case 3:
				x = getX() + padLeft;
				y = getY() + padTop;
				if (frame >= frames.length) {
					frame = 0;
				}
				painter.drawImage(frames[frame], x, y);
				frame++;
				break;
		}

		lastTickTime = System.currentTimeMillis();
	}

	protected final ImageSize calculateSize() {
		ImageSize size = null;

		switch (kind) {
			case 2:
				Bitmap bar = Icons.getIcon(15);
				size = new ImageSize(Display2.getInstance().getWidth() / 3, bar.getHeight() + 4);
				break;

			case 3:
				Bitmap loader = Icons.getIcon(36);
				size = new ImageSize(loader.getWidth(), loader.getHeight() + 1);
				break;
		}

		if (size == null) {
			size = new ImageSize(Display2.getInstance().getWidth(), Font.getDefaultFont().getHeight());
		}

		return size;
	}

	public final boolean animate() {
		long now = System.currentTimeMillis();

		if (now - lastTickTime >= 20L) {
			return true;
		} else {
			return false;
		}
	}

	protected final void onAttached() {
		super.onAttached();
		getParent().startAnimation(this);
	}

	protected final void onDetached() {
		super.onDetached();
		getParent().removeAnimation(this);
	}

	public final int getPreferredWidth() {
		int barWidth = 0;

		switch (kind) {
			case 2:
				barWidth = Display2.getInstance().getWidth() / 3;
				break;
			case 3:
				barWidth = Icons.getIcon(36).getWidth();
				break;
		}

		return barWidth;
	}

	public final int getPreferredHeight() {
		int barHeight = 0;

		switch (kind) {
			case 2:
				barHeight = Icons.getIcon(15).getHeight() + 4;
				break;
			case 3:
				barHeight = Icons.getIcon(36).getHeight() + 1;
				break;
		}

		return barHeight;
	}

	public final void setProgress( int progress ) {
		this.progress = progress;
		System.currentTimeMillis();
	}

	public final void addProgress( int amount ) {
		this.progress += amount;
		System.currentTimeMillis();
	}

	public final void resetMaximum ( ) {
		maximum = 100;
	}
}
