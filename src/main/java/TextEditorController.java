public final class TextEditorController
        extends TextBox2 {
    private final TextEditorScreen editor;

    public TextEditorController(final TextEditorScreen editor) {
        this.editor = editor;
    }

    public final void openEditor() {
        this.refreshText();
    }

    protected final void refreshText() {
        this.editor.setString(getText());
        this.editor.show();
    }

    public final TextEditorScreen getEditor() {
        return this.editor;
    }
}
