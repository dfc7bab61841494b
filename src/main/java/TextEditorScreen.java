import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class TextEditorScreen
        extends TextBox
        implements CommandListener {
    private boolean initialized;
    private SmileyPickerCanvas smileyPicker;
    private Command sendCommand;
    private Command smileCommand;
    private Command closeCommand;
    private Command clearCommand;
    private TextResultListener acceptListener;
    private final StatsRecorder logger;
    private final FavoriteKey logKey;
    private Command stickerCommand;
    private Command photoCommand;
    private UserProfile chatTarget;

    public TextEditorScreen(final String title, final String initialValue, final int maxSize) {
        super(title, initialValue, maxSize, TextField.ANY);
        this.initialized = false;
        this.logger = AppController.getInstance().messenger.getStatsRecorder();
        this.logKey = this.logger.getRecord(AppController.userActionStat);
    }

    public final void setStickerTarget(final UserProfile chatTarget) {
        if (this.initialized) {
            throw new IllegalStateException();
        }
        this.stickerCommand = new Command(AppController.getInstance().getStringById(491), Command.ITEM, 1);
        this.chatTarget = chatTarget;
    }

    public final void setPhotoTarget(final UserProfile chatTarget) {
        if (this.initialized) {
            throw new IllegalStateException();
        }
        this.photoCommand = new Command(AppController.getInstance().getStringById(503), Command.ITEM, 1);
        this.chatTarget = chatTarget;
    }

    public final void addDefaultCommands() {
        if (this.initialized) {
            throw new IllegalStateException();
        }
        this.smileCommand = new Command(AppController.getInstance().getStringById(28), Command.CANCEL, 1);
    }

    public final void initClearCommand() {
        if (this.initialized) {
            throw new IllegalStateException();
        }
        this.clearCommand = new Command(AppController.getInstance().getStringById(471), Command.ITEM, 1);
    }

    public final void setAcceptListener(final TextResultListener acceptListener) {
        this.acceptListener = acceptListener;
    }

    public final void setActionLabel(final String label) {
        if (this.initialized) {
            throw new IllegalStateException();
        }
        this.sendCommand = new Command(label, Command.OK, 1);
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.sendCommand && this.acceptListener != null) {
            closeEditor();
            try {
                this.acceptListener.onTextEntered(this, this.getString());
                this.logger.logEvent(this.logKey, "text-editor.".concat("accept"));
            } catch (Throwable t) {
                this.logger.logFailure(this.logKey, "text-editor.".concat("accept"));
            }
        } else if (command == this.stickerCommand) {
            this.logger.logEvent(this.logKey, "text-editor.".concat("sticker"));
            final FavoriteKey actionKey = this.logger.getRecord(AppController.actionStat);
            final String event = ActionMenuHandler.sendSticker.name.concat(".").concat("TextEditor").concat(".").concat("menuUser");
            this.logger.logEvent(actionKey, event);
            new ActionTask(new ActionTask(this.chatTarget, 8));
            closeEditor();
        } else if (command == this.photoCommand) {
            this.logger.logEvent(this.logKey, "text-editor.".concat("photo-message"));
            final FavoriteKey actionKey = this.logger.getRecord(AppController.actionStat);
            final String event = ActionMenuHandler.sendPhoto.name.concat(".").concat("TextEditor").concat(".").concat("menuUser");
            this.logger.logEvent(actionKey, event);
            new ActionTask(new PhotoBrowser("photo-message", new PhotoUploader(this.chatTarget.id)));
            closeEditor();
        } else if (command == this.smileCommand) {
            final FavoriteKey key = this.logger.getRecord(AppController.userActionStat);
            try {
                final MainMidlet midlet = AppController.getInstance().midlet;
                if (this.smileyPicker == null) { // it returns to the editor (under MicroEmulator the current screen is its command menu)
                    this.smileyPicker = new SmileyPickerCanvas(this, this);
                } else {
                    this.smileyPicker.restart();
                }
                Display.getDisplay(midlet).setCurrent(this.smileyPicker);
                this.logger.logEvent(key, "text-editor.".concat("smiles").concat("@").concat(Config.getPlatformTag()));
            } catch (Throwable t) {
                this.logger.logFailure(key, "text-editor.".concat("smiles").concat("@").concat(Config.getPlatformTag()));
            }
        } else if (command == this.closeCommand) {
            this.logger.logEvent(this.logKey, "text-editor.".concat("close"));
            closeEditor();
        } else if (command == this.clearCommand) {
            this.logger.logEvent(this.logKey, "text-editor.".concat("clear"));
            this.setString("");
        }
    }

    public final void show() {
        if (!this.initialized) {
            if (this.sendCommand != null) {
                this.addCommand(this.sendCommand);
            }
            if (this.smileCommand != null) {
                this.addCommand(this.smileCommand);
            }
            if (this.clearCommand != null) {
                this.addCommand(this.clearCommand);
            }
            if (this.stickerCommand != null) {
                this.addCommand(this.stickerCommand);
            }
            if (this.photoCommand != null) {
                this.addCommand(this.photoCommand);
            }
            this.closeCommand = new Command(AppController.getInstance().getStringById(7), Command.ITEM, 0);
            this.addCommand(this.closeCommand);
            this.setCommandListener(this);
            this.initialized = true;
        }
        Display2.getInstance().show(this);
    }

    private static void closeEditor() {
        final String platform;
        if ((platform = System.getProperty("microedition.platform")) == null || !platform.equalsIgnoreCase("SunMicrosystems_wtk")) {
            Display2.getInstance().goBack();
        } else {
            Display2.activate(AppController.getInstance().midlet);
        }
    }
}
