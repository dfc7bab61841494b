/*
 * Changes the numeric account password. buildContent lays out fields for the old, new and
 * confirmed password, together with a forgot-password link and a submit link. submit can be
 * reached from that link or from the submit command; it checks the fields locally, then sends
 * request 113 with the salted old password and the new one. The reply arrives in onResult, which
 * keeps the result code and posts an ActionTask. handleResult turns that code into a message and,
 * on success, stores the new salted password in preferences. Outcomes are logged to the stats
 * record under the PasswordChange event names.
 */
import javax.microedition.lcdui.TextField;

public final class PasswordChangeScreen extends BaseItem implements ActionSource2, CancellableTask {
    /**
     * Event names extend the "PasswordChange" prefix, and the error names extend EVENT_ERROR,
     * giving for example "PasswordChange.error.too-weak".
     */
    private static final String EVENT_CHANGED = "PasswordChange".concat(".changed");
    private static final String EVENT_FROM = "PasswordChange".concat(".from.");
    private static final String EVENT_ERROR = "PasswordChange".concat(".error");
    private static final String ERROR_INVALID_OLD_PASSWORD = EVENT_ERROR.concat(".invalid-old-password");
    private static final String ERROR_SAME_PASSWORD = EVENT_ERROR.concat(".same-password");
    private static final String ERROR_NOT_CONFIRMED = EVENT_ERROR.concat(".not-confirmed");
    private static final String ERROR_TOO_WEAK = EVENT_ERROR.concat(".too-weak");
    private static final String ERROR_TOO_OFTEN = EVENT_ERROR.concat(".too-often");

    /**
     * These fields are static, so each new screen's constructor replaces the recorder and record
     * key for every instance.
     */
    private static StatsRecorder stats;
    private static FavoriteKey statKey;
    private Button forgotPasswordLink;
    private Button linkSubmit;
    private MessageDialog progressDialog;
    private TextBox2 oldPasswordField;

    public PasswordChangeScreen(String source) {
        super("PasswordChange", new Form2(new BoxLayout(2)), false);
        statKey = (stats = AppController.getInstance().messenger.getStatsRecorder()).getRecord(AppController.userActionStat);
        // Logs where the screen was opened from by appending the source to "PasswordChange.from.".
        stats.logEvent(statKey, EVENT_FROM.concat(source));
    }

    private TextBox2 newPasswordField;
    private TextBox2 confirmPasswordField;
    private Command2 submitCommand;
    private byte resultCode;
    /**
     * Holds the typed new password between submit and handleResult, so that a successful change
     * can be stored.
     */
    private String pendingPassword;

    public final void buildContent() {
        super.buildContent();
        // The add order fixes the on-screen order: title, old-password row, link row, new and
        // confirm rows, then the submit row.
        this.owner.add(DialogBuilder.createTitledPage(532, null));
        AppController app = AppController.getInstance();
        this.oldPasswordField = addPasswordField(533);
        Form2 linkRow = new Form2(new FlowLayout());
        linkRow.setStyleName("MultiLineFormButtonContainer");
        linkRow.setStyle(Fonts.createBoxStyle());
        linkRow.setFocusStyle(Fonts.createBoxStyle());
        linkRow.setPressedStyle(Fonts.createBoxStyle());
        this.forgotPasswordLink = new Button(app.getStringById(211));
        this.forgotPasswordLink.setStyleName("Link");
        this.forgotPasswordLink.setStyle(Fonts.createLinkStyle(0));
        this.forgotPasswordLink.setFocusStyle(Fonts.createLinkStyle(1));
        this.forgotPasswordLink.setPressedStyle(Fonts.createLinkStyle(2));
        this.forgotPasswordLink.addListener(this);
        linkRow.add(this.forgotPasswordLink);
        linkRow.setFocusedItem(this.forgotPasswordLink);
        this.owner.add(linkRow);
        this.newPasswordField = addPasswordField(534);
        this.confirmPasswordField = addPasswordField(535);
        Form2 submitRow = new Form2(new FlowLayout());
        submitRow.setStyleName("MultiLineFormButtonContainer");
        submitRow.setStyle(Fonts.createBoxStyle());
        submitRow.setFocusStyle(Fonts.createBoxStyle());
        submitRow.setPressedStyle(Fonts.createBoxStyle());
        // Margin 0 is set to 10 in the normal, selected and pressed styles, so the spacing does
        // not shift when the row's state changes.
        submitRow.getLayoutParams().setMarginAt(0, 10);
        submitRow.getSelectedStyle().setMarginAt(0, 10);
        submitRow.getPressedStyle().setMarginAt(0, 10);
        this.linkSubmit = DialogBuilder.createLinkItem(app.getStringById(538));
        this.linkSubmit.addListener(this);
        submitRow.add(this.linkSubmit);
        submitRow.setFocusedItem(this.linkSubmit);
        this.owner.add(submitRow);
        this.owner.setScrollable(true);
    }

    public final Item2 getFrame() {
        return this.oldPasswordField.getParent();
    }

    /**
     * Creates one labelled password input and appends its row to owner, so the order of calls sets
     * the layout. The returned text box is what submit later reads.
     */
    private TextBox2 addPasswordField(int labelId) {
        TextBox2 field = DialogBuilder.createEmptyTextBox();
        field.setHint(AppController.getInstance().getStringById(labelId));
        field.setMinLength(Sizes.getMinLength(1));
        field.setInputLimit(Sizes.limitFor(1));
        // Only digits are accepted and the input is masked. SENSITIVE asks the platform not to
        // store or predict the text.
        field.setConstraints(TextField.NUMERIC | TextField.PASSWORD | TextField.SENSITIVE);
        Form2 row = DialogBuilder.createFormItem(AppController.getInstance().getStringById(labelId), field, false);
        this.owner.add(row);
        return field;
    }

    public final void onUpdate(ActionEvent event) {
        super.onUpdate(event);
        // Events already consumed by the base class are not handled again here.
        if (!event.isConsumed()) {
            if (this.forgotPasswordLink.equals(event.getSource())) {
                new ActionTask(new ChangeRequest());
            } else if (this.linkSubmit.equals(event.getSource())) {
                submit();
            }
        }
    }

    private void submit() {
        // Each field must pass Sizes.validate for kind 1. The && chain stops at the first failing
        // field, so the fields after it are not checked.
        if (Sizes.validate(1, this.oldPasswordField) && Sizes.validate(1, this.newPasswordField) && Sizes.validate(1, this.confirmPasswordField)) {
            AppController app = AppController.getInstance();
            String oldPassword = this.oldPasswordField.getText();
            String newPassword = this.newPasswordField.getText();
            // The local checks run before any network use: a mismatch with the confirmation, then
            // a new password equal to the old one. Either case logs a failure and shows a message.
            if (!newPassword.equals(this.confirmPasswordField.getText())) {
                stats.logEvent(statKey, ERROR_NOT_CONFIRMED);
                stats.logFailure(statKey, EVENT_CHANGED);
                DialogBuilder.showInfo(app.getStringById(539));
            } else if (newPassword.equals(oldPassword)) {
                stats.logEvent(statKey, ERROR_SAME_PASSWORD);
                stats.logFailure(statKey, EVENT_CHANGED);
                DialogBuilder.showInfo(app.getStringById(540));
            } else {
                // The progress dialog is created before sending, so the catch block can close it
                // if send throws.
                this.progressDialog = DialogBuilder.newCommandDialog(app.getStringById(532), null);
                // The old password is salted with the current user's display name; the new
                // password goes into the request as typed.
                String saltedOld = Config.saltPassword(ImageManager.getInstance().getCurrentUser().displayName, oldPassword);
                try {
                    // The new password is kept before sending so handleResult can store it. This
                    // screen is passed as the callback for onResult, onTimeout and onCancel.
                    this.pendingPassword = newPassword;
                    app.messenger.send(new Long(113L), new Object[]{new String[]{saltedOld, newPassword}}, this);
                    // The progress dialog is shown only after send returns. Any Throwable from
                    // send closes the dialog and shows a connection error instead.
                    DialogBuilder.showDialog(this.progressDialog, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                    this.progressDialog.close();
                    DialogBuilder.showConnectionError();
                }
            }
        }
    }

    public final Command2[] getCommands() {
        // A fresh submit command is created on every call, and onCommand compares against the
        // latest one.
        this.submitCommand = new Command2(536, 0, this);
        // On touch screens the submit link in the form is the only way to submit, so only Back is
        // offered.
        if (Display2.getInstance().isTouchScreen()) {
            return new Command2[]{ModeRegistry.getBackCommand()};
        }
        return new Command2[]{this.submitCommand, ModeRegistry.getBackCommand()};
    }

    public final void onCommand(ActionEvent event, Command2 command) {
        if (command.equals(this.submitCommand)) {
            submit();
        } else {
            // Any command other than the latest submit command returns to startup screen page 1.
            AppController.getInstance().startupScreen.show(1);
        }
    }

    /**
     * Closes the progress dialog, keeps the first reply value narrowed to a byte, and posts an
     * ActionTask for this screen; handleResult reads resultCode afterwards.
     */
    public final void onResult(Long requestId, Object[] values) {
        this.progressDialog.close();
        this.resultCode = (byte) ((Long) values[0]).longValue();
        new ActionTask(this, 10);
    }

    public final void handleResult() {
        // Going by the events logged, 0 is success, 1 a wrong old password, 2 a password that is
        // too weak and 3 changes made too often. Any other code shows the generic error.
        switch (this.resultCode) {
            case 0:
                stats.logEvent(statKey, EVENT_CHANGED);
                DialogBuilder.showInfo(AppController.getInstance().getStringById(544));
                ImageManager.getInstance().getCurrentUser().setPassword(this.pendingPassword);
                Preferences prefs = Preferences.getInstance();
                String saved = prefs.get("login.", "passSalted");
                String salted = Config.saltPassword(ImageManager.getInstance().getCurrentUser().displayName, this.pendingPassword);
                // The salted password is written to the "login." preferences only when none is
                // saved yet or when the saved one differs from the new salted value.
                if (saved == null || (this.pendingPassword != null && !saved.equals(salted))) {
                    prefs.put("login.", "passSalted", salted);
                    prefs.save("login.");
                    return;
                }
                return;
            case 1:
                stats.logEvent(statKey, ERROR_INVALID_OLD_PASSWORD);
                stats.logFailure(statKey, EVENT_CHANGED);
                DialogBuilder.showInfo(AppController.getInstance().getStringById(541));
                return;
            case 2:
                stats.logEvent(statKey, ERROR_TOO_WEAK);
                stats.logFailure(statKey, EVENT_CHANGED);
                DialogBuilder.showInfo(AppController.getInstance().getStringById(542));
                return;
            case 3:
                stats.logEvent(statKey, ERROR_TOO_OFTEN);
                stats.logFailure(statKey, EVENT_CHANGED);
                DialogBuilder.showInfo(AppController.getInstance().getStringById(543));
                return;
            default:
                DialogBuilder.showErrorMessage();
                return;
        }
    }

    /**
     * A timeout and a cancel both close the progress dialog; they differ only in which error is
     * shown.
     */
    public final void onTimeout(long elapsed) {
        this.progressDialog.close();
        DialogBuilder.showErrorMessage();
    }

    public final void onCancel() {
        this.progressDialog.close();
        DialogBuilder.showConnectionError();
    }
}
