public final class SliderComponent extends TextLabel {
    private int value;
    private int maxValue = 100;
    private int minValue = 0;
    private boolean dragging;
    private ObserverList model = new ObserverList();
    private int step = 4;
    private TextParts leftItem;
    private TextParts rightItem;
    private static Bitmap knobImage;
    private static Bitmap tickImage;
    private static Bitmap leftCapImage;
    private static Bitmap rightCapImage;

    public SliderComponent() {
        this("Slider", "SliderFull");
    }

    private SliderComponent(String style, String sliderKey) {
        setSelectable(false);
        setStyle(style);
        this.leftItem = ThemeManager.getInstance().loadParts(sliderKey);
        this.rightItem = ThemeManager.getInstance().loadFocusedParts(sliderKey);
        addPart(this.leftItem);
        addPart(this.rightItem);
        setGap(4);
    }

    public static void setImages(Bitmap tick, Bitmap leftCap, Bitmap rightCap) {
        tickImage = tick;
        leftCapImage = leftCap;
        rightCapImage = rightCap;
    }

    public final void setStyle(String style) {
        super.setStyle(style);
        this.leftItem = ThemeManager.getInstance().loadParts(style + "Full");
        this.rightItem = ThemeManager.getInstance().loadFocusedParts(style + "Full");
        addPart(this.leftItem);
        addPart(this.rightItem);
    }

    public final void onEnter() {
    }

    public final void onExit() {
    }

    public final boolean isActive() {
        return super.isActive();
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value2) {
        this.value = value2;
        repaint();
    }

    protected final Item2 createPeer() {
        TextParts parts = getLayoutParams();
        int width = 0;
        int height = 0;
        if (parts.getMinSize() != null) {
            width = Math.max(parts.getMinSize().getWidth(), 0);
            height = Math.max(parts.getMinSize().getHeight(), 0);
        }
        if (Device.getInstance().isTouchScreen() && this.dragging) {
            return new Item2(Math.max(width, Device.getInstance().getScreenWidth() / 2), Math.max(height, Fonts.getDefault().getHeight() << 1));
        }
        return new Item2(Math.max(width, Device.getInstance().getScreenWidth() / 2), Math.max(height, Fonts.getDefault().getHeight()));
    }

    public final void paint(Painter painter) {
        super.paint(painter);
        int clipX = painter.getClipX();
        int clipY = painter.getClipY();
        int clipW = painter.getClipWidth();
        int clipH = painter.getClipHeight();
        int width = innerWidth();
        int height = innerHeight();
        if (tickImage != null && leftCapImage != null && rightCapImage != null) {
            int left = innerX();
            int top = innerY();
            int leftOffset = (height - leftCapImage.getHeight()) / 2;
            painter.drawImage(leftCapImage, left, top + leftOffset);
            int rightOffset = (height - rightCapImage.getHeight()) / 2;
            painter.drawImage(rightCapImage, (left + width) - rightCapImage.getWidth(), top + rightOffset);
            painter.clipRect(left + leftCapImage.getWidth(), top, (width - leftCapImage.getWidth()) - rightCapImage.getWidth(), height);
            int tickOffset = (height - tickImage.getHeight()) / 2;
            for (int tickX = left; tickX < left + width; tickX += tickImage.getWidth()) {
                painter.drawImage(tickImage, tickX, top + tickOffset);
            }
            painter.setClip(clipX, clipY, clipW, clipH);
        }
        int top = innerY();
        int filled = ((this.value - this.minValue) * innerWidth()) / (this.maxValue - this.minValue);
        painter.clipRect(innerX(), top, filled, height);
        painter.setClip(clipX, clipY, clipW, clipH);
        if (knobImage != null) {
            int knobX = (innerX() + filled) - (knobImage.getWidth() / 2);
            int max = Math.max(innerX(), knobX);
            int min = Math.min((innerX() + innerWidth()) - knobImage.getWidth(), max);
            painter.drawImage(knobImage, min, top + ((height - knobImage.getHeight()) / 2));
        }
    }

    public final void enableDrag() {
        this.dragging = true;
        setSelectable(true);
    }

    public final void onMouseDown(int x, int y) {
        onDrag(x, y);
    }

    public final void onDrag(int x, int y) {
        if (this.dragging) {
            int abs = Math.abs(x - getX());
            setValue(this.minValue + (int) ((float) (abs * (this.maxValue - this.minValue)) / innerWidth() + 0.5f));
            updateModel(this.value);
        }
    }

    public final void onMouseUp(int x, int y) {
        if (this.dragging) {
        }
    }

    public final void onKey(int key) {
        if (this.dragging && isFocused()) {
            switch (Device.getInstance().getGameAction(key)) {
                case 2:
                    setValue((byte) Math.max(this.minValue, this.value - this.step));
                    updateModel(this.value);
                    return;
                case 5:
                    setValue((byte) Math.min(this.maxValue, this.value + this.step));
                    updateModel(this.value);
                    return;
                case 8:
                    if (!Device.getInstance().isFireKeySoft()) {
                        cancelPending();
                    }
                    break;
                default:
                    break;
            }
        } else if (!Device.getInstance().isFireKeySoft() && Device.getInstance().getGameAction(key) == 8) {
            cancelPending();
        }
        super.onKey(key);
    }

    public final void setSmallStep() {
        this.step = 1;
    }

    private void updateModel(int v) {
        this.model.fireValue(v);
    }

    public final void setListener(Owner listener) {
        this.model.addObserver(listener);
    }

    public final void setFullRange() {
        this.maxValue = 10;
    }

    public final void setMinimumOne() {
        this.minValue = 1;
    }

    public static void setKnobImage(Bitmap knob) {
        knobImage = knob;
    }
}
