public final class PasswordChangeScreen extends BaseItem implements ActionSource2, CancellableTask {
    private static final String EVENT_CHANGED = "PasswordChange".concat(".changed");
    private static final String EVENT_FROM = "PasswordChange".concat(".from.");
    private static final String EVENT_ERROR = "PasswordChange".concat(".error");
    private static final String ERROR_INVALID_OLD_PASSWORD = EVENT_ERROR.concat(".invalid-old-password");
    private static final String ERROR_SAME_PASSWORD = EVENT_ERROR.concat(".same-password");
    private static final String ERROR_NOT_CONFIRMED = EVENT_ERROR.concat(".not-confirmed");
    private static final String ERROR_TOO_WEAK = EVENT_ERROR.concat(".too-weak");
    private static final String ERROR_TOO_OFTEN = EVENT_ERROR.concat(".too-often");

    private static StatsRecorder eventBus;
    private static FavoriteKey eventKey;
    private ButtonA linkOldPassword;
    private ButtonA linkSubmit;
    private TextDialog progressDialog;
    private TextBox2 oldPasswordField;

    public PasswordChangeScreen(String source) {
        super("PasswordChange", new Form2(new BoxLayout(2)), false);
        eventKey = (eventBus = AppController.getInstance().messenger.getStats()).getRecord(AppController.userActionStat);
        eventBus.log(eventKey, EVENT_FROM.concat(source));
    }

    private TextBox2 newPasswordField;
    private TextBox2 confirmPasswordField;
    private Command2 submitCommand;
    private byte resultCode;
    private String pendingPassword;

    public final void buildLayout() {
        super.buildLayout();
        this.menu.add(DialogBuilder.createTitle(532, (String[]) null));
        AppController app = AppController.getInstance();
        this.oldPasswordField = addPasswordField(533);
        Form2 linkRow = new Form2(new BoxContainer());
        linkRow.setStyle("MultiLineFormButtonContainer");
        linkRow.setNormalParts(Styles.createBoxStyle());
        linkRow.setFocusedParts(Styles.createBoxStyle());
        linkRow.setPressedParts(Styles.createBoxStyle());
        this.linkOldPassword = new ButtonA(app.getStringById(211));
        this.linkOldPassword.setStyle("Link");
        this.linkOldPassword.setNormalParts(Styles.createLinkStyle(0));
        this.linkOldPassword.setFocusedParts(Styles.createLinkStyle(1));
        this.linkOldPassword.setPressedParts(Styles.createLinkStyle(2));
        this.linkOldPassword.setListener(this);
        linkRow.add(this.linkOldPassword);
        linkRow.setDefaultFocus(this.linkOldPassword);
        this.menu.add(linkRow);
        this.newPasswordField = addPasswordField(534);
        this.confirmPasswordField = addPasswordField(535);
        Form2 submitRow = new Form2(new BoxContainer());
        submitRow.setStyle("MultiLineFormButtonContainer");
        submitRow.setNormalParts(Styles.createBoxStyle());
        submitRow.setFocusedParts(Styles.createBoxStyle());
        submitRow.setPressedParts(Styles.createBoxStyle());
        submitRow.getNormalParts().setMargin(0, 10);
        submitRow.getFocusedParts().setMargin(0, 10);
        submitRow.getPressedParts().setMargin(0, 10);
        this.linkSubmit = DialogBuilder.createButton(app.getStringById(538));
        this.linkSubmit.setListener(this);
        submitRow.add(this.linkSubmit);
        submitRow.setDefaultFocus(this.linkSubmit);
        this.menu.add(submitRow);
        this.menu.setScrolling(true);
    }

    public final Component getFocusTarget() {
        return this.oldPasswordField.getParent();
    }

    private TextBox2 addPasswordField(int labelId) {
        TextBox2 field = DialogBuilder.createTextBox();
        field.setHint(AppController.getInstance().getStringById(labelId));
        field.setMinLength(Sizes.minLength(1));
        field.setMaxLength(Sizes.maxLength(1));
        field.setConstraints(327682);
        Form2 row = DialogBuilder.createLabeledField(AppController.getInstance().getStringById(labelId), field, false);
        this.menu.add(row);
        return field;
    }

    public final void onUpdate(ActionEvent event) {
        super.onUpdate(event);
        if (!event.isConsumed()) {
            if (this.linkOldPassword.equals(event.getComponent())) {
                new ActionTask(new ChangeRequest());
            } else if (this.linkSubmit.equals(event.getComponent())) {
                submit();
            }
        }
    }

    private void submit() {
        if (Sizes.validate(1, this.oldPasswordField) && Sizes.validate(1, this.newPasswordField) && Sizes.validate(1, this.confirmPasswordField)) {
            AppController app = AppController.getInstance();
            String oldPassword = this.oldPasswordField.getText();
            String newPassword = this.newPasswordField.getText();
            if (!newPassword.equals(this.confirmPasswordField.getText())) {
                eventBus.log(eventKey, ERROR_NOT_CONFIRMED);
                eventBus.logMissed(eventKey, EVENT_CHANGED);
                DialogBuilder.showMessage(app.getStringById(539));
            } else if (newPassword.equals(oldPassword)) {
                eventBus.log(eventKey, ERROR_SAME_PASSWORD);
                eventBus.logMissed(eventKey, EVENT_CHANGED);
                DialogBuilder.showMessage(app.getStringById(540));
            } else {
                this.progressDialog = DialogBuilder.newCommandDialog(app.getStringById(532), (Command2[]) null);
                String saltedOld = Config.saltPassword(ImageManager.getInstance().getAccount().login, oldPassword);
                try {
                    this.pendingPassword = newPassword;
                    app.messenger.send(new Long(113L), new Object[]{new String[]{saltedOld, newPassword}}, this);
                    DialogBuilder.showDialog(this.progressDialog, false);
                } catch (Throwable e2) {
                    e2.printStackTrace();
                    this.progressDialog.close();
                    DialogBuilder.showConnectionError();
                }
            }
        }
    }

    public final Command2[] getCommands() {
        this.submitCommand = new Command2(536, 0, this);
        if (Device.getInstance().isTouchScreen()) {
            return new Command2[]{Commands.createBack()};
        }
        return new Command2[]{this.submitCommand, Commands.createBack()};
    }

    public final void onSelection(ActionEvent event, Command2 command) {
        if (command.equals(this.submitCommand)) {
            submit();
        } else {
            AppController.getInstance().startupScreen.back(1);
        }
    }

    public final void onResult(Long requestId, Object[] values) {
        this.progressDialog.close();
        this.resultCode = (byte) ((int) ((Long) values[0]).longValue());
        new ActionTask(this, 10);
    }

    public final void handleResult() {
        switch (this.resultCode) {
            case 0:
                eventBus.log(eventKey, EVENT_CHANGED);
                DialogBuilder.showMessage(AppController.getInstance().getStringById(544));
                ImageManager.getInstance().getAccount().setPassword(this.pendingPassword);
                Preferences prefs = Preferences.getInstance();
                String saved = prefs.get("login.", "password");
                if (saved == null || (this.pendingPassword != null && !saved.equals(this.pendingPassword))) {
                    prefs.put("login.", "password", this.pendingPassword);
                    prefs.put("login.", "passSalted", Config.saltPassword(ImageManager.getInstance().getAccount().login, this.pendingPassword));
                    prefs.save("login.");
                    return;
                }
                return;
            case 1:
                eventBus.log(eventKey, ERROR_INVALID_OLD_PASSWORD);
                eventBus.logMissed(eventKey, EVENT_CHANGED);
                DialogBuilder.showMessage(AppController.getInstance().getStringById(541));
                return;
            case 2:
                eventBus.log(eventKey, ERROR_TOO_WEAK);
                eventBus.logMissed(eventKey, EVENT_CHANGED);
                DialogBuilder.showMessage(AppController.getInstance().getStringById(542));
                return;
            case 3:
                eventBus.log(eventKey, ERROR_TOO_OFTEN);
                eventBus.logMissed(eventKey, EVENT_CHANGED);
                DialogBuilder.showMessage(AppController.getInstance().getStringById(543));
                return;
            default:
                DialogBuilder.showServerError();
                return;
        }
    }

    public final void onTimeout(long elapsed) {
        this.progressDialog.close();
        DialogBuilder.showServerError();
    }

    public final void onCancel() {
        this.progressDialog.close();
        DialogBuilder.showConnectionError();
    }
}
