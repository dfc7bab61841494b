/**
 * Password recovery: the phone number goes to the server (command 114: {login} -> {Long code}: 0 a new
 * password was sent by SMS, 1 no account has the number).
 */
public final class ChangeRequest extends PhoneLoginScreen implements CancellableTask {
    private Button sendButton;

    public ChangeRequest() {
        super("PasswordRecovery", new Form2(new BoxLayout(2)));
    }

    public final int getScreenId() {
        return 211;
    }

    protected final void buildContent() {
        super.buildContent();
        AppController app = AppController.getInstance();
        owner.add(DialogBuilder.createTitledPage(211, null));
        owner.add(DialogBuilder.createFormItemWithWidth(app.getStringById(325), countryPicker, true, valueColumnWidth));
        owner.add(buildView(false, false));
        sendButton = DialogBuilder.createLinkItem(app.getStringById(14));
        sendButton.addListener(this);
        owner.add(sendButton);
    }

    public final Command2[] getCommands() {
        return new Command2[]{ModeRegistry.getBackCommand()};
    }

    public final void onUpdate(ActionEvent event) {
        super.onUpdate(event);
        if (!event.isConsumed() && sendButton.equals(event.getSource()) && Sizes.validate(0, numberField)) {
            try {
                AppController.getInstance().messenger.send(new Long(114L),
                        new Object[]{getDialPrefix().concat(numberField.getText())}, this);
            } catch (Exception e) {
                DialogBuilder.showConnectionError();
            }
        }
    }

    public final void onResult(Long command, Object[] result) {
        boolean sent = ((Long) result[0]).longValue() == 0L;
        DialogBuilder.showInfo(AppController.getInstance().getStringById(sent ? 90 : 419));
        if (sent) {
            AppController.getInstance().startupScreen.show(1);
        }
    }

    public final void onTimeout(long error) {
        DialogBuilder.showNotice();
    }

    public final void onCancel() {
        DialogBuilder.showNotice();
    }
}
