import javax.microedition.lcdui.TextField;

/**
 * The registration tab of the Welcome screen ("cc"): a phone number and a password register an
 * account on the server (command 1: {login, password hash} -> {Long code}: 0 done, 1 the number is
 * taken); then the Login tab opens with them filled in.
 */
public final class RegisterScreen extends PhoneLoginScreen implements CancellableTask {
    private final TextBox2 passwordField = DialogBuilder.createEmptyTextBox();
    private Button registerButton;
    private String login;

    public RegisterScreen() {
        super("Registration", new Form2(new BoxLayout(2)));
    }

    public final int getScreenId() {
        return 81;
    }

    protected final void buildContent() {
        super.buildContent();
        AppController app = AppController.getInstance();
        owner.add(DialogBuilder.createFormItemWithWidth(app.getStringById(325), countryPicker, true, valueColumnWidth));
        owner.add(buildView(false, false));
        passwordField.setInputLimit(Sizes.limitFor(1));
        passwordField.setMinLength(Sizes.getMinLength(1));
        passwordField.setConstraints(TextField.NUMERIC | TextField.PASSWORD | TextField.SENSITIVE);
        owner.add(DialogBuilder.createFormItemWithWidth(app.getStringById(77), passwordField, true, valueColumnWidth));
        registerButton = DialogBuilder.createLinkItem(app.getStringById(81));
        registerButton.addListener(this);
        owner.add(registerButton);
        owner.setScrollable(true);
    }

    public final void onUpdate(ActionEvent event) {
        super.onUpdate(event);
        if (!event.isConsumed() && registerButton.equals(event.getSource())
                && Sizes.validate(0, numberField) && Sizes.validate(1, passwordField)) {
            login = getDialPrefix().concat(numberField.getText());
            try {
                AppController.getInstance().messenger.send(new Long(1L), new Object[]{login,
                        Config.saltPassword(login, passwordField.getText())}, this);
            } catch (Exception e) {
                DialogBuilder.showConnectionError();
            }
        }
    }

    public final void onResult(Long command, Object[] result) {
        long code = ((Long) result[0]).longValue();
        if (code != 0L) {
            DialogBuilder.showInfo(AppController.getInstance().getStringById(code == 1L ? 88 : 460));
            return;
        }
        Preferences prefs = Preferences.getInstance();
        prefs.put("login.", "prefix", getDialPrefix());
        prefs.put("login.", "phone", numberField.getText());
        prefs.put("login.", "passSalted", Config.saltPassword(login, passwordField.getText()));
        prefs.put("user.", "registered", "yes");
        prefs.save("login.");
        prefs.save("user.");
        DialogBuilder.showLogin();
        DialogBuilder.showInfo(AppController.getInstance().getStringById(89));
    }

    public final void onTimeout(long error) {
        DialogBuilder.showNotice();
    }

    public final void onCancel() {
        DialogBuilder.showNotice();
    }
}
