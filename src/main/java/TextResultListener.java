/**
 * Receives the text the user typed in a TextEditorScreen.
 */
public interface TextResultListener {
    void onTextEntered(TextEditorScreen editor, String text);
}
