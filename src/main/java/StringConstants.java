/**
 * Titles of the primary and secondary menu commands (MenuCommand); null shows the label of the command's id.
 */
final class StringConstants {
    static String primaryCommandTitle;
    static String secondaryCommandTitle;

    private StringConstants() {
    }
}
