import javax.microedition.lcdui.TextBox;

public final class TextEditorController
        extends TextBox2 {
    private final TextEditorScreen editor;

    public TextEditorController(final TextEditorScreen editor) {
        this.editor = editor;
    }

    public final void onShown() {
        this.refreshText();
    }

    protected final void refreshText() {
        ((TextBox) this.editor).setString(getText());
        this.editor.show();
    }

    public final TextEditorScreen getEditor() {
        return this.editor;
    }
}
