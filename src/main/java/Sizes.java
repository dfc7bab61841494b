/**
 * Input length limits by kind (0 phone number or keyword, 1 password, 2 name, 3 city, 4 district,
 * 5 nickname, 6 surname, 7 message text), from the server settings "limits.min.N" / "limits.max.N",
 * and their checks.
 */
public final class Sizes {
    private static final int[] MIN = {5, 4, 1, 1, 1, 1, 1, 1};
    private static final int[] MAX = {15, 16, 32, 32, 32, 32, 32, 1000};

    private Sizes() {
    }

    public static int limitFor(int kind) {
        return Config.getInt("limits.max." + kind, MAX[kind]);
    }

    public static int getMinLength(int kind) {
        return Config.getInt("limits.min." + kind, MIN[kind]);
    }

    /** Total digits of a phone number (with the dial code) when its country gives none. */
    public static int getDefaultLength(int kind) {
        return limitFor(kind);
    }

    /** Digits of a number after the dial code when its country gives no length. */
    public static int getDefaultLimit(int kind) {
        return limitFor(kind) - 1;
    }

    /** Whether the field's text fits the limits of the kind; if not, says so. */
    public static boolean validate(int kind, TextBox2 field) {
        int length = field.getText().length();
        if (length >= getMinLength(kind) && length <= limitFor(kind)) {
            return true;
        }
        showError(kind == 0, getMinLength(kind), limitFor(kind));
        return false;
    }

    /** Says so when the text of the field is shorter than its minimum. */
    public static void checkField(TextBox2 field) {
        int length = field.getText().length();
        if (length > 0 && length < field.getMinLength()) {
            showError(false, field.getMinLength(), field.getMaxLength());
        }
    }

    /** A phone number: digits, an optional leading '+', of an allowed length. */
    public static boolean isValid(String phone) {
        int digits = phone.startsWith("+") ? phone.length() - 1 : phone.length();
        for (int i = phone.length() - digits; i < phone.length(); i++) {
            if (!Character.isDigit(phone.charAt(i))) {
                return false;
            }
        }
        return digits >= getMinLength(0) && digits <= limitFor(0);
    }

    private static void showError(boolean phone, int min, int max) {
        AppController app = AppController.getInstance();
        DialogBuilder.showInfo(phone ? app.getStringById(419)
                : app.getFormattedString(91, new String[]{String.valueOf(min), String.valueOf(max)}));
    }
}
