/**
 * A soft-key command: the id of its label string, its soft-key position (0 left, 1 right,
 * 2 and 3 the extra buttons of a touch bar), a priority, a type and an optional listener.
 */
public class Command2 {
    public final int labelId;
    public int position;
    public final int priority;
    public final byte type;
    private ActionSource2 listener;
    private Bitmap icon;
    private String title;
    private boolean enabled = true;
    private LayoutParams style;

    public Command2(int labelId, int position) {
        this(labelId, position, 0, null, (byte) 0);
    }

    public Command2(int labelId, int position, ActionSource2 listener) {
        this(labelId, position, 0, listener, (byte) 0);
    }

    public Command2(int labelId, int position, int priority, byte type) {
        this(labelId, position, priority, null, type);
    }

    /**
     * A command shown with a title of its own (null: the label string of the id).
     */
    public Command2(String title, int labelId, int priority) {
        this(labelId, 0, priority, null, (byte) 0);
        this.title = title;
    }

    public Command2(int labelId, int position, int priority, ActionSource2 listener, byte type) {
        this.labelId = labelId;
        this.position = position;
        this.priority = priority;
        this.listener = listener;
        this.type = type;
    }

    public final void setListener(ActionSource2 listener) {
        this.listener = listener;
    }

    public final ActionSource2 getListener() {
        return listener;
    }

    public final String getLabel() {
        return title != null ? title : AppController.getInstance().getStringById(labelId);
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * A disabled command is shown but not run.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the style (font, colour) of the command's label on the soft-key bar; null for the bar's own.
     */
    public final void setStyle(LayoutParams style) {
        this.style = style;
    }

    public final LayoutParams getStyle() {
        return style;
    }

    public final void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public final Bitmap getIcon() {
        return icon;
    }

    /**
     * Repaints the soft-key bar that shows this command.
     */
    public final void refresh() {
        Shell shell = Display2.getInstance().getCurrent();
        if (shell != null) {
            shell.commandBar.repaint();
        }
    }

    /**
     * Gives the command to its listener.
     */
    public final void fire(ActionEvent event) {
        if (listener != null && enabled) {
            listener.onCommand(event, this);
        }
    }
}
