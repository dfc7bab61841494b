/*
 * Shows a date as a button label and lets the user change it. Pressing the button opens one of two
 * pickers: a touch dialog (DatePickerTask), which hands the result back through setDate, or a Form
 * with a DateField whose OK and cancel commands come back to commandAction. Each opening and each
 * committed OK is logged to a stats record shared by all instances.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class DatePickerScreen extends Button implements ActionSource, CommandListener {
    /**
     * Set once in the static block from the app messenger's recorder, so every instance logs under
     * the same record.
     */
    private static final StatsRecorder stats;
    private static final FavoriteKey statKey;
    /**
     * Null means no date chosen yet. Otherwise formatDate reads entries 0 to 2, so the array needs
     * at least three.
     */
    private int[] date;
    private Command okCommand;
    private DateField dateField;

    public DatePickerScreen(int[] initialDate) {
        this.date = initialDate;
        super.setText(formatDate(initialDate));
        super.setStyleName("TextArea");
        super.addListener(this);
    }

    public final int[] getDate() {
        return this.date;
    }

    /** Takes the date chosen in the touch dialog (DatePickerTask). */
    public final void setDate(int[] date) {
        this.date = date;
        super.setText(formatDate(date));
    }

    private static String formatDate(int[] dateValues) {
        AppController app = AppController.getInstance();
        if (dateValues == null) {
            // A null date shows a leading space followed by string 52.
            return " ".concat(app.getStringById(52));
        } else {
            // The slots of format 51 get the entries in reverse order, with 1 added to the middle
            // one: {a, b, c} becomes c, b+1, a.
            return app.getFormattedString(51, new String[]{String.valueOf(dateValues[2]), String.valueOf(dateValues[1] + 1), String.valueOf(dateValues[0])});
        }
    }

    public final void onUpdate(ActionEvent event) {
        stats.logEvent(statKey, "date-picker.show");
        AppController app = AppController.getInstance();
        if (Display2.getInstance().isTouchScreen()) {
            DialogBuilder.showDialog(new DatePickerTask(this, this.date), false);
        } else {
            // Kept in fields because commandAction compares the pressed command with okCommand and
            // reads dateField after the form closes.
            this.dateField = new DateField(null, DateField.DATE);
            Form form = new Form(app.getStringById(36));
            this.okCommand = new Command(app.getStringById(4), Command.OK, 0);
            Command cancelCmd = new Command(app.getStringById(23), Command.CANCEL, 0);
            form.append(this.dateField);
            form.addCommand(this.okCommand);
            form.addCommand(cancelCmd);
            this.dateField.setDate(AppUtils.toDate(this.date));
            form.setCommandListener(this);
            Display2.getInstance().show(form);
        }

    }

    public final void commandAction(Command command, Displayable displayable) {
        // Only OK with a non-null field date commits and relabels. Cancel or an empty field leaves
        // date and label as they were, and both paths leave the form through goBack.
        if (command == this.okCommand && this.dateField.getDate() != null) {
            this.date = AppUtils.fromDate(this.dateField.getDate());
            super.setText(formatDate(this.date));
            stats.logEvent(statKey, "date-picker.success");
        }

        Display2.getInstance().goBack();
    }

    public final int getPreferredHeight() {
        // Never shorter than 20, whatever the parent style gives.
        return Math.max(20, super.getPreferredHeight());
    }

    static {
        stats = AppController.getInstance().messenger.getStatsRecorder();
        statKey = stats.getRecord(AppController.userActionStat);
    }
}
