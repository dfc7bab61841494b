import java.io.IOException;

/**
 * Editing the own profile texts: first and last name, city, interests,
 * about, and the birth date. Save sends them to the server (command 30)
 * and updates the own profile.
 */
public final class ProfileEditor extends BaseItem implements ActionSource2 {
    private static final int[] labelIds = {38, 288, 35, 262, 263};
    private final LocalUser user = ImageManager.getInstance().getCurrentUser();
    private final TextBox2[] fields = new TextBox2[labelIds.length];
    private DatePickerScreen birthDate;
    private Command2 saveCommand;

    public ProfileEditor() {
        super("ProfileEditor", new Form2(new BorderLayout()), true);
    }

    protected final void buildContent() {
        AppController app = AppController.getInstance();
        String[] values = {this.user.getFirstName(), this.user.getLastName(), this.user.getCity(), this.user.getInterests(),
            this.user.getAbout()};
        Form2 form = new Form2(new BoxLayout(2));
        form.setScrollableY(true);
        for (int i = 0; i < labelIds.length; i++) {
            this.fields[i] = DialogBuilder.createEmptyTextBox();
            this.fields[i].setLabel(app.getStringById(labelIds[i]));
            this.fields[i].setText(values[i] == null ? "" : values[i]);
            form.add(this.fields[i]);
        }
        form.add(new TextLabel(app.getStringById(36)));
        this.birthDate = new DatePickerScreen(this.user.getBirthDate());
        form.add(this.birthDate);
        this.owner.add("North", DialogBuilder.createTitledPage(120, null));
        this.owner.add("Center", form);
    }

    public final Item2 getFrame() {
        return this.fields[0];
    }

    public final Command2[] getCommands() {
        this.saveCommand = new Command2(21, 0, this);
        return new Command2[]{this.saveCommand, ModeRegistry.getBackCommand()};
    }

    public final void onCommand(ActionEvent event, Command2 command) {
        if (command != this.saveCommand) {
            return;
        }
        String[] texts = new String[this.fields.length];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = this.fields[i].getText();
        }
        int[] date = this.birthDate.getDate();
        Long[] ymd = date == null ? null : new Long[]{new Long(date[0]), new Long(date[1]), new Long(date[2])};
        try {
            AppController.getInstance().messenger.send(new Long(30L), new Object[]{texts, ymd});
        } catch (IOException e) {
            DialogBuilder.showInfo(AppController.getInstance().getStringById(2));
            return;
        }
        this.user.setFirstName(texts[0]);
        this.user.setLastName(texts[1]);
        this.user.setCity(texts[2]);
        this.user.setInterests(texts[3]);
        this.user.setAbout(texts[4]);
        if (date != null) {
            this.user.setBirthDate(date);
        }
        ImageManager.getInstance().broadcastChange(20, this.user);
        AppController.getInstance().startupScreen.show(1);
    }
}
