/**
 * The row of a choice list (a ComponentFactory): paints its option's text; subclasses add the
 * marker of a chosen option in the room they take from getContentWidth().
 */
public class ChoiceItem extends Item2 implements ComponentFactory {
    protected final int flags;
    protected Object value;

    public ChoiceItem(int flags) {
        this.flags = flags;
        setFocusable(true);
    }

    public final Item2 create(Object value, int index, boolean selected) {
        this.value = value;
        setShowFocus(selected);
        setDirty(true);
        return this;
    }

    protected ImageSize calculateSize() {
        FontSpec font = getStyle().getFont();
        return new ImageSize(font.stringWidth(String.valueOf(value)) + getPadding(2) + getPadding(3),
                font.getHeight() + getPadding(0) + getPadding(1));
    }

    public final void paint(Painter g) {
        paintItem(g);
    }

    public void paintItem(Painter g) {
        LayoutParams style = getStyle();
        g.setStyle(style.getFont());
        g.setColor(style.getTextColor());
        int[] clip = g.getClip();
        g.clipRect(innerX(), innerY(), getContentWidth(), innerHeight());
        g.drawStringAt(String.valueOf(value), innerX(), innerY());
        g.setClip(clip);
    }

    /**
     * @return the width left for the option's text
     */
    protected int getContentWidth() {
        return innerWidth();
    }
}
