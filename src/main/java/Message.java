public final class Message {
    public Object[] values;
    protected int[] ids;

    private final boolean compact;
    private final boolean keepOrder;
    private ActionSource listener;

    public Message(Object[] values) {
        this(values, true);
    }

    public Message(Object[] values, ActionSource listener) {
        this(values, false, true, listener);
    }

    public Message(Object[] values, boolean unique,
            byte foo) {
        this(values, unique, (char) 0);
    }

    private Message(Object[] values, boolean unique, char foo) {
        this(values, unique, true, null);
    }

    public Message(Object[] values, boolean compact) {
        this(values, false, compact, null);
    }

    private Message(Object[] values, boolean unique, boolean compact,
            ActionSource listener) {
        this.keepOrder = unique;
        this.compact = compact;
        this.listener = listener;

        if (values.length == 0) {
            this.ids = new int[0];
            return;
        }

        this.setValues(values);
    }

    private void setValues(Object[] values) {
        this.values = values;
        FontSpec styleParams = new Fonts().getStyle().getFont();

        this.ids = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            if (values[i].getClass() == String.class) {
                String s = (String) values[i];
                if (!Environment.isQuiet()) {
                    Environment.trace(s);
                }
                this.ids[i] = styleParams.stringWidth(s);
            } else {
                this.ids[i] =
                        ((Bitmap) values[i]).getWidth();
            }
        }
    }

    public final int getIdSum() {
        int sum = 0;
        for (int i = 0; i < this.ids.length; i++) {
            sum += this.ids[i];
        }
        return sum;
    }

    protected final void notifyListener() {
        if (this.listener != null) {
            this.listener.onUpdate(new ActionEvent(this));
        }
    }

    static boolean isCompact(Message message) {
        return message.compact;
    }

    static boolean isKeepOrder(Message message) {
        return message.keepOrder;
    }

    static void reloadValues(Message message,
            Object[] values) {
        message.setValues(values);
    }

}
