/**
 * Holds one row of display values, each a String or a Bitmap, together with the pixel width of
 * each value. setValues computes the widths when the row is built or reloaded. Strings are
 * measured with the font from a new Fonts style and traced unless the environment is quiet; any
 * other value is cast to Bitmap, so other types fail. getWidth sums the widths. An empty array
 * leaves values null and widths empty. The constructors fix the selectable and submenu flags read
 * by the static accessors. Only the listener constructor sets the listener that notifyListener
 * fires.
 */
public final class Message {
    public Object[] values;
    protected int[] widths;

    private final boolean selectable;
    private final boolean submenu;
    private ActionSource listener;

    public Message(Object[] values) {
        this(values, true);
    }

    public Message(Object[] values, ActionSource listener) {
        this(values, false, true, listener);
    }

    public Message(Object[] values, boolean submenu,
            byte unused) {
        this(values, submenu, (char) 0);
    }

    private Message(Object[] values, boolean submenu, char unused) {
        this(values, submenu, true, null);
    }

    public Message(Object[] values, boolean selectable) {
        this(values, false, selectable, null);
    }

    private Message(Object[] values, boolean submenu, boolean selectable,
            ActionSource listener) {
        this.submenu = submenu;
        this.selectable = selectable;
        this.listener = listener;

        if (values.length == 0) {
            this.widths = new int[0];
            return;
        }

        this.setValues(values);
    }

    private void setValues(Object[] values) {
        this.values = values;
        FontSpec font = new Fonts().getStyle().getFont();

        this.widths = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            if (values[i].getClass() == String.class) {
                String s = (String) values[i];
                if (!Environment.isQuiet()) {
                    Environment.trace(s);
                }
                this.widths[i] = font.stringWidth(s);
            } else {
                this.widths[i] =
                        ((Bitmap) values[i]).getWidth();
            }
        }
    }

    public final int getWidth() {
        int sum = 0;
        for (int i = 0; i < this.widths.length; i++) {
            sum += this.widths[i];
        }
        return sum;
    }

    protected final void notifyListener() {
        if (this.listener != null) {
            this.listener.onUpdate(new ActionEvent(this));
        }
    }

    static boolean isSelectable(Message message) {
        return message.selectable;
    }

    static boolean opensSubmenu(Message message) {
        return message.submenu;
    }

    static void reloadValues(Message message,
            Object[] values) {
        message.setValues(values);
    }

}
