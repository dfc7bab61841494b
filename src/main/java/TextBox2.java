import javax.microedition.lcdui.Canvas;

/**
 * A text field: shows its text (stars for a password), or its hint or label while empty; fire or a
 * tap opens the phone's text editor (length limits and lcdui TextField constraints) for an editable
 * field. Wrapping fields may take as many rows as the text needs.
 */
public class TextBox2 extends Item2 {
    private String text;
    private String label;
    private String hint;
    private int constraints;
    private int minLength;
    private int maxLength = 1000;
    private int rows = 1;
    private boolean editable = true;
    private boolean wrap;
    private boolean autoGrow;
    private SelectionListener selectionListener;

    public TextBox2() {
        this("");
    }

    public TextBox2(String text) {
        this.text = text;
        setStyleName("TextArea");
        setFocusable(true);
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text == null ? "" : text;
        setDirty(true);
        repaint();
    }

    /**
     * Sets the name of the field, shown while it is empty and has no hint.
     */
    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setHint(String hint) {
        this.hint = hint;
    }

    public final void setConstraints(int constraints) {
        this.constraints = constraints;
    }

    public final int getConstraints() {
        return constraints;
    }

    public final void setInputLimit(int length) {
        maxLength = length;
    }

    public final int getMaxLength() {
        return maxLength;
    }

    public final void setMinLength(int length) {
        minLength = length;
    }

    public final int getMinLength() {
        return minLength;
    }

    public final void setEditable(boolean editable) {
        this.editable = editable;
    }

    public final void setRows(int rows) {
        this.rows = rows;
        setDirty(true);
    }

    public final void setTextWrap(boolean wrap) {
        this.wrap = wrap;
        setDirty(true);
    }

    /**
     * Lets a wrapping field take as many rows as its text needs.
     */
    public final void setAutoGrow() {
        autoGrow = true;
    }

    /**
     * Measures the field for its present text again.
     */
    public final void fitToContent() {
        setDirty(true);
    }

    /**
     * @return the rows shown: the text's lines at the field's width for a growing wrapped field
     */
    public final int getRows() {
        if (!wrap || !autoGrow || innerWidth() <= 0) {
            return wrap ? rows : 1;
        }
        FontSpec font = getStyle().getFont();
        int lines = 1;
        int lineWidth = 0;
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || text.charAt(i) == ' ') {
                int w = font.stringWidth(text.substring(start, i));
                if (lineWidth > 0 && lineWidth + w > innerWidth()) {
                    lines++;
                    lineWidth = 0;
                }
                lineWidth += w + font.stringWidth(" ");
                start = i + 1;
            }
        }
        return Math.max(rows, lines);
    }

    public final void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    void onFocus() {
        super.onFocus();
        if (selectionListener != null) {
            selectionListener.onSelected(this);
        }
    }

    void onBlur() {
        super.onBlur();
        if (selectionListener != null) {
            selectionListener.onDeselected(this);
        }
    }

    protected ImageSize calculateSize() {
        return ThemeManager.getInstance().getLookAndFeel().getTextFieldSize(this, true);
    }

    public void paint(Painter g) {
        String shown = hint != null ? hint : label;
        if (text.length() == 0 && shown != null) {
            LayoutParams style = getStyle();
            g.setStyle(style.getFont());
            g.setColor(0x808080);
            g.drawStringAt(shown, innerX(), innerY());
            return;
        }
        ThemeManager.getInstance().getLookAndFeel().paintTextField(g, this);
    }

    /**
     * Opens the phone's text editor with the text; its answer comes back through setText.
     */
    protected void refreshText() {
        Display2.getInstance().editString(this, text, maxLength, constraints, minLength);
    }

    public void keyReleased(int keyCode) {
        super.keyReleased(keyCode);
        if (editable && Display2.getInstance().getGameAction(keyCode) == Canvas.FIRE) {
            refreshText();
        }
    }

    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        if (editable) {
            refreshText();
        }
    }
}
