/**
 * A dialog: a text (optionally below a user's name) or a panel, with soft-key commands. A pressed
 * command closes the dialog (unless it is not closable) and then goes to the command's own listener.
 */
public class MessageDialog extends Displayable2 implements ActionSource2 {
    private final Command2[] dialogCommands;
    private final ActionSource2[] handlers;
    private final boolean fitWidth;
    private boolean closable = true;
    private ActionSource actionHandler;

    public MessageDialog(String message, Command2[] commands, UserProfile user, boolean fitWidth) {
        this(textOf(message, user), commands, fitWidth);
    }

    public MessageDialog(Item2 content, Command2[] commands) {
        this(content, commands, true);
    }

    /**
     * @param fitWidth whether the dialog takes the default width instead of the content's
     */
    public MessageDialog(Item2 content, Command2[] commands, boolean fitWidth) {
        super(new BorderLayout());
        this.fitWidth = fitWidth;
        setStyle(Fonts.createSpacedStyle());
        add("Center", content);
        dialogCommands = commands == null ? new Command2[0] : commands;
        handlers = new ActionSource2[dialogCommands.length];
        for (int i = 0; i < dialogCommands.length; i++) {
            if (dialogCommands[i] != null) {
                handlers[i] = dialogCommands[i].getListener();
                dialogCommands[i].setListener(this);
            }
        }
        doLayout();
    }

    private static Item2 textOf(String message, UserProfile user) {
        ByteUtils text = new ByteUtils();
        // its words wrap inside its own padding, in the width it is drawn in
        text.setMaxWidth(getContentWidth() - text.getPadding(2) - text.getPadding(3));
        if (user != null) {
            text.appendColored(user.getName(), getUserNameStyle(user));
            text.appendText("\n");
        }
        text.appendStyled(message, (byte) 2);
        return text;
    }

    public static int getDefaultWidth() {
        return Display2.getInstance().getWidth() * 9 / 10;
    }

    /**
     * @return the width left for the content of a dialog of the default width
     */
    public static int getContentWidth() {
        LayoutParams style = Fonts.createSpacedStyle();
        return getDefaultWidth() - style.getPaddingFor(2) - style.getPaddingFor(3);
    }

    /**
     * @return the style of a user's name in a dialog
     */
    public static LayoutParams getUserNameStyle(UserProfile user) {
        return Fonts.createComboStyle((user.isMale() ? Fonts.primaryColor : Fonts.secondaryColor).intValue());
    }

    public static LayoutParams defaultStyle() {
        return Fonts.createDefaultStyle();
    }

    public static LayoutParams infoStyle() {
        return Fonts.createHighlightStyle();
    }

    protected Command2[] createCommands() {
        return dialogCommands;
    }

    public int getPreferredWidth() {
        return fitWidth ? getDefaultWidth() : super.getPreferredWidth();
    }

    public final void setClosable(boolean closable) {
        this.closable = closable;
    }

    /**
     * Sets the listener of touches on the dialog's content.
     */
    public final void setActionHandler(ActionSource handler) {
        actionHandler = handler;
    }

    public void onCommand(ActionEvent event, Command2 command) {
        if (closable) {
            close();
        }
        for (int i = 0; i < dialogCommands.length; i++) {
            if (dialogCommands[i] == command && handlers[i] != null) {
                handlers[i].onCommand(event, command);
            }
        }
    }

    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        if (actionHandler != null && contains(x, y)) {
            actionHandler.onUpdate(new ActionEvent(this, x, y));
        }
    }
}
