import java.util.Vector;
import javax.microedition.lcdui.TextField;

/**
 * The default look-and-feel: draws and measures labels, buttons, check boxes, radio buttons and
 * text fields from their styles and the theme images, and starts the ticker of focused labels
 * whose text does not fit.
 */
public final class IconSkin extends ScrollStyle {
    private static final long TICKER_INTERVAL = 100L;
    private Bitmap[] checkBoxImages;
    private Bitmap[] radioIcons;

    /**
     * Reads the theme images of check boxes and radio buttons and the scroll bar styles again.
     */
    public final void refreshTheme() {
        ThemeManager t = ThemeManager.getInstance();
        checkBoxImages = pair(t.getImage("checkBoxUncheckedImage"), t.getImage("checkBoxCheckedImage"));
        radioIcons = pair(t.getImage("radioUnselectedImage"), t.getImage("radioSelectedImage"));
        initScrollItems();
    }

    private static Bitmap[] pair(Bitmap off, Bitmap on) {
        return off != null && on != null ? new Bitmap[] {off, on} : null;
    }

    /**
     * @return the unchecked and checked images, or null
     */
    public final Bitmap[] getCheckBoxImages() {
        return checkBoxImages;
    }

    public final Bitmap[] getRadioIcons() {
        return radioIcons;
    }

    /**
     * Starts the ticker of a focused label whose text does not fit.
     */
    public final void applyTo(Item2 item) {
        if (item instanceof TextLabel) {
            TextLabel label = (TextLabel) item;
            if (!label.isWrapText() && !label.isAnimating() && label.getScreen() != null && label.getText() != null
                    && label.needsScrolling()) {
                label.startScrolling(TICKER_INTERVAL, true);
            }
        }
    }

    /**
     * Stops the ticker of a label that lost the focus.
     */
    public final void onFocusLost(Item2 item) {
        if (item instanceof TextLabel && ((TextLabel) item).isAnimating()) {
            ((TextLabel) item).stopScrolling();
        }
    }

    // ------------------------------------------------------------------ labels and buttons

    public final void paintLabel(Painter g, TextLabel label) {
        paintLabel(g, label, label.peekIcon(), 0);
    }

    public final ImageSize getLabelSize(TextLabel label) {
        return labelSize(label, label.peekIcon(), 0);
    }

    public final void paintButton(Painter g, Button button) {
        paintLabel(g, button, button.peekIcon(), 0);
    }

    public final ImageSize getButtonSize(Button button) {
        return labelSize(button, button.peekIcon(), 0);
    }

    public final void paintCheckBox(Painter g, Button box) {
        paintMarked(g, box, checkBoxImages);
    }

    public final ImageSize getCheckBoxSize(Button box) {
        return markedSize(box, checkBoxImages);
    }

    public final void paintRadioButton(Painter g, Button radio) {
        paintMarked(g, radio, radioIcons);
    }

    public final ImageSize getRadioButtonSize(Button radio) {
        return markedSize(radio, radioIcons);
    }

    // check box and radio button: the mark image at the start side, then the label
    private void paintMarked(Painter g, Button b, Bitmap[] marks) {
        int markWidth = 0;
        if (marks != null) {
            Bitmap mark = marks[b.isSelected() ? 1 : 0];
            markWidth = mark.getWidth() + b.getIconGap();
            boolean right = b.isRightToLeft() != b.isOppositeSide();
            int x = right ? b.getX() + b.getWidth() - b.getPadding(3) - mark.getWidth() : b.innerX();
            g.drawImage(mark, x, b.getY() + (b.getHeight() - mark.getHeight()) / 2);
        }
        paintLabel(g, b, b.peekIcon(), markWidth);
    }

    private ImageSize markedSize(Button b, Bitmap[] marks) {
        int markWidth = marks == null ? 0 : marks[0].getWidth() + b.getIconGap();
        ImageSize size = labelSize(b, b.peekIcon(), markWidth);
        if (marks != null) {
            size.setHeight(Math.max(size.getHeight(), marks[0].getHeight() + b.getPadding(0) + b.getPadding(1)));
        }
        return size;
    }

    private static String[] lines(TextLabel label, FontSpec font, int width) {
        String text = label.getText();
        if (text == null || text.length() == 0) {
            return new String[0];
        }
        if (!label.isWrapText() || (font.stringWidth(text) <= width && text.indexOf('\n') < 0)) {
            return new String[] {text};
        }
        Vector v = wrap(text, font, width);
        String[] result = new String[v.size()];
        v.copyInto(result);
        return result;
    }

    /**
     * Breaks a text into lines of at most the width, at spaces and line breaks.
     */
    static Vector wrap(String text, FontSpec font, int width) {
        Vector result = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = start;
            int lastBreak = -1;
            while (end < text.length() && text.charAt(end) != '\n') {
                if (text.charAt(end) == ' ') {
                    lastBreak = end;
                }
                if (end > start && font.stringWidth(text.substring(start, end + 1)) > width) {
                    break;
                }
                end++;
            }
            if (end < text.length() && text.charAt(end) != '\n' && lastBreak > start) {
                end = lastBreak;
            }
            result.addElement(text.substring(start, end));
            start = end < text.length() && (text.charAt(end) == ' ' || text.charAt(end) == '\n') ? end + 1 : end;
        }
        return result;
    }

    // size of icon and text with the paddings; extra is room taken by a check mark
    private ImageSize labelSize(TextLabel label, Bitmap icon, int extra) {
        FontSpec font = label.getStyle().getFont();
        int pad = label.getPadding(2) + label.getPadding(3) + extra;
        int wrap = label.getWrapWidth();
        int maxText = wrap > 0 ? wrap - pad : Display2.getInstance().getWidth() - pad - 4;
        String[] text = lines(label, font, maxText - (icon != null ? icon.getWidth() + label.getIconGap() : 0));
        int textWidth = 0;
        for (int i = 0; i < text.length; i++) {
            textWidth = Math.max(textWidth, font.stringWidth(text[i]));
        }
        int textHeight = text.length * font.getHeight();
        int w = textWidth;
        // a label without text or icon still takes a line of its font
        int h = icon == null ? Math.max(textHeight, font.getHeight()) : textHeight;
        if (icon != null) {
            int pos = label.getTextPosition();
            int gap = text.length > 0 ? label.getIconGap() : 0;
            if (pos == 2 || pos == 3) {
                w = textWidth + gap + icon.getWidth();
                h = Math.max(textHeight, icon.getHeight());
            } else {
                w = Math.max(textWidth, icon.getWidth());
                h = textHeight + gap + icon.getHeight();
            }
        }
        return new ImageSize(w + pad, h + label.getPadding(0) + label.getPadding(1));
    }

    private void paintLabel(Painter g, TextLabel label, Bitmap icon, int extra) {
        LayoutParams s = label.getStyle();
        FontSpec font = s.getFont();
        g.setStyle(font);
        g.setColor(s.getTextColor());
        boolean rtl = label.isRightToLeft();
        int x = label.innerX() + (rtl ? 0 : extra);
        int y = label.innerY();
        int w = label.innerWidth() - extra;
        int h = label.innerHeight();
        int pos = label.getTextPosition();
        boolean side = pos == 2 || pos == 3;
        int iconW = icon == null ? 0 : icon.getWidth();
        int iconH = icon == null ? 0 : icon.getHeight();
        String[] text = lines(label, font, side && icon != null ? w - iconW - label.getIconGap() : w);
        int gap = icon != null && text.length > 0 ? label.getIconGap() : 0;
        int textW = 0;
        for (int i = 0; i < text.length; i++) {
            textW = Math.max(textW, font.stringWidth(text[i]));
        }
        int textH = text.length * font.getHeight();
        int contentW = side ? iconW + gap + textW : Math.max(iconW, textW);
        int contentH = side ? Math.max(iconH, textH) : iconH + gap + textH;
        int align = s.getTextAlignment();
        int left;
        if (align == 4) {
            left = x + (w - contentW) / 2;
        } else if ((align == 3) != rtl) {
            left = x + w - contentW;
        } else {
            left = x;
        }
        if (contentW > w && !rtl) {
            left = x;
        }
        int top = y + (h - contentH) / 2;
        int textX = left;
        int textY = top;
        if (icon != null) {
            int iconX = left;
            int iconY = top;
            if (pos == 3) {
                iconY = top + (contentH - iconH) / 2;
                textX = left + iconW + gap;
            } else if (pos == 2) {
                iconX = left + textW + gap;
                iconY = top + (contentH - iconH) / 2;
            } else if (pos == 0) {
                iconX = left + (contentW - iconW) / 2;
                iconY = top + textH + gap;
            } else {
                iconX = left + (contentW - iconW) / 2;
                textY = top + iconH + gap;
            }
            g.drawImage(icon, iconX, iconY);
        }
        if (side) {
            textY = top + (contentH - textH) / 2;
        }
        int[] clip = g.getClip();
        g.clipRect(x, y, w, h);
        for (int i = 0; i < text.length; i++) {
            int lineX = textX;
            if (!side) {
                lineX = left + (contentW - font.stringWidth(text[i])) / 2;
            } else if (label.isAnimating()) {
                lineX = textX + label.getScrollOffset() % Math.max(1, textW + w);
                if (lineX + textW < x) {
                    lineX += textW + w;
                    label.setScrollOffset(0);
                }
            }
            g.drawStringAt(text[i], lineX, textY + i * font.getHeight());
        }
        g.setClip(clip);
    }

    // ------------------------------------------------------------------ text fields

    public final void paintTextField(Painter g, TextBox2 field) {
        LayoutParams s = field.getStyle();
        FontSpec font = s.getFont();
        g.setStyle(font);
        g.setColor(s.getTextColor());
        String text = displayText(field);
        Vector lines = field.getRows() > 1 ? wrap(text, font, field.innerWidth()) : single(text);
        int y = field.innerY();
        int[] clip = g.getClip();
        g.clipRect(field.innerX(), field.innerY(), field.innerWidth(), field.innerHeight());
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            int x = field.isRightToLeft() ? field.innerX() + field.innerWidth() - font.stringWidth(line) : field.innerX();
            g.drawStringAt(line, x, y);
            y += font.getHeight();
        }
        g.setClip(clip);
    }

    private static Vector single(String text) {
        Vector v = new Vector();
        v.addElement(text);
        return v;
    }

    // a password field shows stars
    private static String displayText(TextBox2 field) {
        String text = field.getText() == null ? "" : field.getText();
        if ((field.getConstraints() & TextField.PASSWORD) == 0) {
            return text;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    /**
     * @return the size of a text field: its rows of text at the available width (or preferred width)
     */
    public final ImageSize getTextFieldSize(TextBox2 field, boolean preferred) {
        FontSpec font = field.getStyle().getFont();
        int pad = field.getPadding(2) + field.getPadding(3);
        int width = preferred ? Display2.getInstance().getWidth() - pad - 4 : field.innerWidth();
        int rows = Math.max(1, field.getRows());
        if (rows > 1) {
            rows = Math.max(rows, wrap(displayText(field), font, Math.max(1, width)).size());
        }
        return new ImageSize(width + pad, rows * font.getHeight() + field.getPadding(0) + field.getPadding(1));
    }
}
