public final class SupportScreen
        extends BaseItem
        implements TextResultListener, ActionSource2 {
    private TextEditorController editorField;

    public SupportScreen() {
        super("Support", new Form2(new BorderLayout()), false);
    }

    public final void buildContent() {
        super.buildContent();
        final TextLabel title = DialogBuilder.createTitledPage(424, null);
        this.owner.add("North", title);
        final Form2 content = new Form2(new BoxLayout(2));
        final ByteUtils intro = new ByteUtils();
        intro.getLayoutParams().setAlignment(4);
        intro.setText(AppController.getInstance().getStringById(425), (byte) 3);
        content.add(intro);
        final Form2 editorRow = new Form2(new BorderLayout());
        editorRow.setStyle(Fonts.createListStyle(0));
        editorRow.setFocusStyle(Fonts.createListStyle(1));
        editorRow.setPressedStyle(Fonts.createListStyle(2));
        final AppController app = AppController.getInstance();
        final TextEditorScreen editor = new TextEditorScreen(app.getStringById(424), null, Sizes.limitFor(7));
        editor.setActionLabel(app.getStringById(14));
        editor.setAcceptListener(this);
        this.editorField = new TextEditorController(editor);
        editorRow.add("Center", this.editorField);
        editorRow.setFocusedItem(this.editorField);
        content.add(editorRow);
        content.setScrollable(true);
        this.owner.add("Center", content);
    }

    public final Command2[] getCommands() {
        final Command2 writeCommand = new Command2(11, 0, 1, this, (byte) 0);
        return new Command2[]{writeCommand, ModeRegistry.getBackCommand()};
    }

    public final void onCommand(final ActionEvent event, final Command2 command) {
        this.editorField.openEditor();
    }

    public final Item2 getFrame() {
        return this.editorField.getFocusTarget();
    }

    public final void onTextEntered(final TextEditorScreen editorScreen, final String text) {
        if (!StringUtils.isBlank(text)) {
            try {
                AppController.getInstance().messenger.send(new Long(8L), new Object[]{UserProfile.systemId(), text});
            } catch (Exception ex) {
            }
            AppController.getInstance().startupScreen.show(1);
        }
    }
}
