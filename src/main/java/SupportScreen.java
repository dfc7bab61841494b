public final class SupportScreen
        extends BaseItem
        implements TextResultListener, ActionSource2 {
    private TextEditorController editorWrapper;

    public SupportScreen() {
        super("Support", new Form2(new BorderLayout()), false);
    }

    public final void buildContent() {
        super.buildContent();
        final TextLabel title = DialogBuilder.createTitledPage(424, (String[]) null);
        this.owner.add((Object) "North", (Item2) title);
        final Form2 tl = new Form2(new BoxLayout(2));
        final ByteUtils text = new ByteUtils();
        text.getLayoutParams().setAlignment(4);
        text.setText(AppController.getInstance().getStringById(425), (byte) 3);
        tl.add(text);
        final Form2 rp = new Form2(new BorderLayout());
        rp.setStyle(Fonts.createListStyle(0));
        rp.setFocusStyle(Fonts.createListStyle(1));
        rp.setPressedStyle(Fonts.createListStyle(2));
        final AppController app = AppController.getInstance();
        final TextEditorScreen editor = new TextEditorScreen(app.getStringById(424), (String) null, Sizes.limitFor(7));
        editor.setActionLabel(app.getStringById(14));
        editor.setAcceptListener(this);
        this.editorWrapper = new TextEditorController(editor);
        rp.add((Object) "Center", (Item2) this.editorWrapper);
        rp.setFocusedItem(this.editorWrapper);
        tl.add(rp);
        tl.setScrollable(true);
        this.owner.add((Object) "Center", (Item2) tl);
    }

    public final Command2[] getCommands() {
        final Command2 c = new Command2(11, 0, 1, this, (byte) 0);
        return new Command2[]{c, ModeRegistry.getSilentMode()};
    }

    public final void onCommand(final ActionEvent event, final Command2 command) {
        this.editorWrapper.onShown();
    }

    public final Item2 getFrame() {
        return this.editorWrapper.getFocusTarget();
    }

    public final void onTextEntered(final TextEditorScreen editorScreen, final String text) {
        if (!StringUtils.isBlank(text)) {
            try {
                AppController.getInstance().messenger.send(new Long(8L), new Object[]{UserProfile.currentId(), text});
            } catch (Exception ex) {
            }
            AppController.getInstance().startupScreen.show(1);
        }
    }
}
