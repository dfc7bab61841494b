/**
 * Touch dialog of a DatePickerScreen: day, month and year, each with a minus
 * and a plus button; OK gives the date back to the field.
 */
public final class DatePickerTask extends Displayable2 implements ActionSource, ActionSource2 {
    private static final int[] MIN = {1900, 0, 1};
    private static final int[] MAX = {2100, 11, 31};
    private final DatePickerScreen owner;
    private final int[] date;
    private final Button[] minus = new Button[3];
    private final Button[] plus = new Button[3];
    private final TextLabel[] values = new TextLabel[3];
    private Command2 okCommand;

    /** @param ymd year, month (0-11), day; null = today */
    public DatePickerTask(DatePickerScreen owner, int[] ymd) {
        super(new BoxLayout(2));
        this.owner = owner;
        this.date = ymd != null ? new int[]{ymd[0], ymd[1], ymd[2]} : today();
        for (int i = 2; i >= 0; i--) {
            Form2 row = new Form2(new BoxLayout(1));
            this.minus[i] = new Button("-");
            this.plus[i] = new Button("+");
            this.values[i] = new TextLabel(String.valueOf(this.date[i] + (i == 1 ? 1 : 0)));
            this.minus[i].addListener(this);
            this.plus[i].addListener(this);
            row.add(this.minus[i]);
            row.add(this.values[i]);
            row.add(this.plus[i]);
            this.add(row);
        }
        this.doLayout(); // its size before DialogBuilder.showDialog centres it
    }

    private static int[] today() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        return new int[]{c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH)};
    }

    private static int daysIn(int year, int month) {
        if (month == 1) {
            return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0) ? 29 : 28;
        }
        return month == 3 || month == 5 || month == 8 || month == 10 ? 30 : 31;
    }

    protected final Command2[] createCommands() {
        this.okCommand = new Command2(4, 0, this);
        return new Command2[]{this.okCommand, new Command2(23, 1, this)};
    }

    public final void onUpdate(ActionEvent event) {
        for (int i = 0; i < 3; i++) {
            int step = event.getSource() == this.plus[i] ? 1 : event.getSource() == this.minus[i] ? -1 : 0;
            if (step != 0) {
                int max = i == 2 ? daysIn(this.date[0], this.date[1]) : MAX[i];
                int value = this.date[i] + step;
                this.date[i] = value < MIN[i] ? max : value > max ? MIN[i] : value;
                this.date[2] = Math.min(this.date[2], daysIn(this.date[0], this.date[1]));
                for (int j = 0; j < 3; j++) {
                    this.values[j].setText(String.valueOf(this.date[j] + (j == 1 ? 1 : 0)));
                }
                this.revalidate();
            }
        }
    }

    public final void onCommand(ActionEvent event, Command2 command) {
        this.close();
        if (command == this.okCommand) {
            this.owner.setDate(this.date);
        }
    }
}
