/*
 * Builds and shows the app's pop-up dialogs, form rows, page titles and text editors, and carries
 * out what their buttons do. Static factory methods assemble MessageDialog and other widgets from
 * string ids and styles, then hand dialogs to showDialog, which positions them and registers them
 * with AppController. Buttons and editors get a DialogBuilder instance as listener. Its kind
 * number and args array, fixed when it is built, pick the branch that onCommand, onTextEntered,
 * onUpdate or run takes when the framework calls back. The purchase flows share one pattern:
 * compare the user's coins with a price, then offer a coin purchase, a notice, or a paid
 * alternative.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;

/**
 * Each instance is a small command object. The static builders create one per button or editor and
 * choose a kind, so the interface callback invoked later knows which action to run and how to read
 * args.
 */
public final class DialogBuilder
        implements TextResultListener, ActionSource2, Runnable, ActionSource
{

    // Selects which action this handler instance performs.
    private int kind;
    /**
     * Payload for the chosen kind; its length and element types differ per kind. For example, kind
     * 7 expects {ok button, cancel button, message, Boolean}, while kinds 2, 4, 15, 18 and 19 are
     * built with null.
     */
    private final Object[] args;
    /**
     * Saved by the kind 7 branch of onCommand, so that run, called later by the scheduler, can
     * show the update dialog again with the same text and forced flag.
     */
    private String pendingText;
    private boolean pendingFlag;

    private DialogBuilder(int kind, Object[] args)
    {
        this.kind = kind;
        this.args = args;
    }

    // ---- Public factory methods ----

    public static void showInfo(String message)
    {
        // A lone command with no listener, so nothing in this class reacts when it is pressed.
        MenuCommand[] okButton = {
            new MenuCommand(4, 0)
        };
        newDialog(message, null, okButton);
    }

    public static void showNotice()
    {
        // Goes through the same showInfo path with a fixed string resource; the String overload
        // below does the same for text the caller supplies.
        showInfo(AppController.getInstance().getStringById(2));
    }

    public static void showNotice(String message)
    {
        showInfo(message);
    }

    // Shows the Welcome screen at its Login tab (after the account was deleted).
    public static void showLogin()
    {
        // Builds a two-tab welcome screen whose back command is the exit mode. The login tab is
        // selected before the screen is shown, and true is passed to show, unlike the false used
        // for the events screen in onCommand.
        Proxy welcome = new Proxy("Welcome", new Class[] {
            RegisterScreen.class, LoginScreen.class
        }, ModeRegistry.getExitMode());
        welcome.selectTab(LoginScreen.class);
        AppController.getInstance().startupScreen.show(welcome, true);
    }

    // Lays out and repaints the screen again (after a wait dialog closed without an answer).
    public static void refresh()
    {
        Display2.getInstance().refresh();
    }

    public static Displayable2 createDialog(String message, UserProfile focusTarget, Command2[] commands)
    {
        return newDialog(message, focusTarget, commands);
    }

    public static Displayable2 createDialogWithCommands(String message, Command2[] commands)
    {
        return newDialog(message, null, commands);
    }

    /**
     * Shared by all the plain text dialogs here: builds a MessageDialog with the given commands
     * and optional user, shows it non-modally and returns it. Any Throwable during building or
     * display is printed and turns into a null return, so callers must allow for null.
     */
    private static Displayable2 newDialog(String message, UserProfile focusTarget, Command2[] commands)
    {
        try
        {
            MessageDialog dialog = new MessageDialog(message, commands, focusTarget, true);
            showDialog(dialog, false);
            return dialog;
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Centres the dialog horizontally. Vertically it sits a third of the spare height down on
     * small displays and a quarter down otherwise. Example: a 320 px screen and a 200 px dialog
     * leave 120, so y is 40 on a small display and 30 otherwise; a dialog taller than the screen
     * gets a negative y.
     */
    public static void showDialog(Displayable2 dialog, boolean modal)
    {
        int screenHeight = Display2.getInstance().getHeight();
        int screenWidth = Display2.getInstance().getWidth();
        int x = (screenWidth - dialog.getWidth()) / 2;
        dialog.setX(x);
        int y;
        if(Display2.getInstance().isSmall())
            y = (screenHeight - dialog.getHeight()) / 3;
        else
            y = (screenHeight - dialog.getHeight()) / 4;
        dialog.setY(y);
        AppController ctrl = AppController.getInstance();
        // A modal request with no startup screen yet starts the splash first. The dialog is then
        // registered with AppController, and it is pushed onto the startup screen only if one
        // exists by that point.
        if(modal && ctrl.startupScreen == null)
            ctrl.startSplash();
        AppController.addDialog(dialog);
        if(ctrl.startupScreen != null)
            ctrl.startupScreen.pushDialog(dialog);
    }

    public static MessageDialog newCommandDialog(String message, Command2[] commands)
    {
        // Wait-style dialog with a ProgressBar as its icon; the sticker purchase and profile
        // deletion branches of onCommand use it.
        return newStyledDialog(message, commands, new ProgressBar(3));
    }

    public static MessageDialog newStyledDialog(String message, Command2[] commands, ProgressBar icon)
    {
        // The text component is limited to the default dialog width before the message is
        // appended.
        ByteUtils textComponent = new ByteUtils();
        textComponent.setMaxWidth(MessageDialog.getDefaultWidth());
        textComponent.setStyle(Fonts.createDefaultStyle());
        textComponent.appendText(message);
        return newFormDialog(textComponent, commands, icon);
    }

    public static MessageDialog newFormDialog(Item2 content, Command2[] commands, ProgressBar icon)
    {
        // Vertical box with the icon row on top and the content row below, each wrapped in its own
        // flow panel.
        Form2 panel = new Form2(new BoxLayout(2));
        Form2 iconPanel = new Form2(new FlowLayout());
        icon.setFocusable(false);
        iconPanel.add(icon);
        panel.add(iconPanel);
        Form2 wrapPanel = new Form2(new FlowLayout());
        wrapPanel.add(content);
        panel.add(wrapPanel);
        // A null command set becomes an empty array, so MessageDialog always receives an array;
        // the profile deletion branch relies on this when it passes null.
        if(commands == null)
            commands = new MenuCommand[0];
        MessageDialog dialog = new MessageDialog(panel, commands, false);
        dialog.setClosable(false);
        return dialog;
    }

    /**
     * Shows a user's picture with optional styled text below it. The label first gets a stock
     * icon, then findUserImage's result. A RefreshListener built from the item and label is
     * registered with ImageManager for event 25, and the close command's kind 0 branch removes
     * that same listener.
     */
    public static void showDetailDialog(UserEntry item)
    {
        Form2 panel = new Form2(new BorderLayout());
        TextLabel avatarLabel = new TextLabel();
        avatarLabel.getLayoutParams().setPaddingAll(4);
        avatarLabel.setIcon(Icons.getIcon(46));
        panel.add("Center", avatarLabel);
        if(item.text != null)
        {
            ByteUtils infoText = new ByteUtils(
                "DialogTextComponent",
                Fonts.createDefaultStyle(),
                Fonts.createDefaultStyle(),
                Fonts.createDefaultStyle());
            infoText.appendStyled(item.text, (byte)1);
            infoText.setMaxWidth(MessageDialog.getDefaultWidth());
            panel.add("South", infoText);
        }
        avatarLabel.setIcon(findUserImage(item.userId));
        RefreshListener refresher = new RefreshListener(item, avatarLabel);
        ImageManager.getInstance().addListener(25, refresher);
        MenuCommand closeCmd = new MenuCommand(7, 1, new DialogBuilder(0, new Object[] {
            refresher
        }));
        MenuCommand[] cmds = {
            closeCmd
        };
        MessageDialog dialog = new MessageDialog(panel, cmds);
        showDialog(dialog, false);
    }

    /**
     * Prefers the type 9 image and falls back to type 0 when that one is missing or under 2 pixels
     * wide. When both are missing it returns a stock icon.
     */
    private static Bitmap findUserImage(Long userId)
    {
        ImageManager imgMgr = ImageManager.getInstance();
        Bitmap image = imgMgr.getImage((byte)9, userId);
        if(image == null || image.getWidth() < 2)
            image = imgMgr.getImage((byte)0, userId);
        if(image != null)
            return image;
        return Icons.getIcon(34);
    }

    /**
     * Offers to exit, or to minimize when Config is in minimize mode; the labels and message
     * depend on that mode. Both commands carry the same args: the cmds array itself and the stats
     * recorder. The array is filled after the builders are created, but they hold its reference,
     * so by the time a button is pressed, cmds[0] identifies the first button in onCommand.
     */
    public static void confirmExit()
    {
        AppController app = AppController.getInstance();
        StatsRecorder repo = app.messenger.getStatsRecorder();
        boolean minimize = Config.isMinimizeMode();
        int okId = minimize ? 8 : 5;
        int cancelId = minimize ? 19 : 6;
        MenuCommand[] cmds = new MenuCommand[2];
        cmds[0] = new MenuCommand(okId, 0, new DialogBuilder(1, new Object[] {
            cmds, repo
        }));
        cmds[1] = new MenuCommand(cancelId, 1, new DialogBuilder(1, new Object[] {
            cmds, repo
        }));
        int msgKey = minimize ? 107 : 108;
        newDialog(app.getStringById(msgKey), null, cmds);
    }

    public static void showQuitPrompt()
    {
        // Single command whose kind 2 listener exits the app.
        MenuCommand okCmd = new MenuCommand(8, 0, 0, new DialogBuilder(2, null), (byte)0);
        MenuCommand[] cmds = {
            okCmd
        };
        newDialog(AppController.getInstance().getStringById(3), null, cmds);
    }

    public static void showConnectionError()
    {
        showInfo(AppController.getInstance().getStringById(1));
    }

    public static void showErrorMessage()
    {
        AppController app = AppController.getInstance();
        showInfo(app.getStringById(460));
    }

    public static void showCoinMessage(int msgId, Balance balance)
    {
        showMessageWithValue(msgId, balance.coins);
    }

    /**
     * Shows the message with the value inserted, followed by a second fixed line. The first
     * command's kind 16 listener hands a sms-unavailable MessageException to a new ActionTask; the
     * second command has no listener.
     */
    private static void showMessageWithValue(int msgId, int value)
    {
        MenuCommand okCmd = new MenuCommand(22, 0, 1, new DialogBuilder(16, new Object[0]), (byte)0);
        MenuCommand cancelCmd = new MenuCommand(23, 1);
        AppController app = AppController.getInstance();
        String message = app.getFormattedString(msgId, new String[] {
            String.valueOf(value)
        });
        message = message.concat("\n").concat(app.getStringById(575));
        MenuCommand[] cmds = {
            okCmd, cancelCmd
        };
        newDialog(message, null, cmds);
    }

    /**
     * Read-only, non-focusable and unwrapped. Null content uses the no-argument constructor
     * instead of passing null text.
     */
    public static TextBox2 createTextBox(String content)
    {
        TextBox2 field;
        if(content == null)
            field = new TextBox2();
        else
            field = new TextBox2(content);
        field.setEditable(false);
        field.setFocusable(false);
        field.setTextWrap(false);
        field.setStyle(Fonts.getTextBoxStyle());
        return field;
    }

    /**
     * The value column gets half the screen width, and createTwoColumnRow gives the label the
     * remainder. Example: a 240 px screen gives 120 to each.
     */
    public static Form2 createFormItem(String label, Item2 value, boolean oddRow)
    {
        int screenWidth = Display2.getInstance().getWidth();
        int colWidth = screenWidth / 2;
        return createFormItemWithWidth(label, value, oddRow, colWidth);
    }

    /**
     * The label is auto-sized, wrapped and fitted to its text before it goes into the row.
     */
    public static Form2 createFormItemWithWidth(String label, Item2 value, boolean oddRow, int width)
    {
        TextLabel labelComp = new TextLabel(label);
        labelComp.setAutoSize();
        labelComp.setTextWrap(true);
        labelComp.fitToText();
        return createTwoColumnRow(labelComp, value, oddRow, width);
    }

    /**
     * Builds one horizontal row pairing a label with a value, styled by the oddRow flag so that
     * alternate rows differ.
     */
    public static Form2 createTwoColumnRow(Item2 labelComp, Item2 valueComp, boolean oddRow, int width)
    {
        Form2 row = new Form2(new BoxLayout(1));
        if(oddRow)
        {
            row.setStyleName("MultiLineFormItemOdd");
            row.setStyle(Fonts.getOddRowStyle(0));
            row.setFocusStyle(Fonts.getOddRowStyle(1));
            row.setPressedStyle(Fonts.getOddRowStyle(2));
        }
        else
        {
            row.setStyleName("MultiLineFormItemEven");
            row.setStyle(Fonts.getEvenRowStyle(0));
            row.setFocusStyle(Fonts.getEvenRowStyle(1));
            row.setPressedStyle(Fonts.getEvenRowStyle(2));
        }
        labelComp.setStyleName("LabelFromMultiLineForm");
        labelComp.setStyle(Fonts.getFormLabelStyle(0));
        labelComp.setFocusStyle(Fonts.getFormLabelStyle(1));
        labelComp.setPressedStyle(Fonts.getFormLabelStyle(2));
        Form2 labelWrap = new Form2(new BorderLayout());
        int screenWidth = Display2.getInstance().getWidth();
        // The label side gets the screen width minus width, and the value side gets width; for
        // example, a 240 px screen with width 90 gives 150 and 90.
        labelWrap.setPreferredWidth(screenWidth - width);
        labelWrap.add("Center", labelComp);
        labelWrap.setStyle(Fonts.getFormLabelStyle(0));
        labelWrap.setFocusStyle(Fonts.getFormLabelStyle(1));
        labelWrap.setPressedStyle(Fonts.getFormLabelStyle(2));
        // A Form2 value keeps its own styles; any other value gets the right-aligned text styles.
        if(!(valueComp instanceof Form2))
        {
            valueComp.setStyleName("RightTextArea");
            valueComp.setStyle(Fonts.getRightTextStyle(0));
            valueComp.setFocusStyle(Fonts.getRightTextStyle(1));
            valueComp.setPressedStyle(Fonts.getRightTextStyle(2));
        }
        valueComp.setPreferredWidth(width);
        // In right-to-left mode the value takes the first slot and the label the second.
        if(AppController.rightToLeft)
        {
            row.insertAt(0, valueComp);
            row.insertAt(1, labelWrap);
        }
        else
        {
            row.insertAt(0, labelWrap);
            row.insertAt(1, valueComp);
        }
        row.setFocusedItem(valueComp);
        return row;
    }

    /**
     * Single-item row with the same alternating styles as createTwoColumnRow; the content is set
     * as the focused item before it is added.
     */
    public static Form2 createFormRow(Item2 content, boolean oddRow)
    {
        Form2 row = new Form2(new FlowLayout());
        if(oddRow)
        {
            row.setStyleName("MultiLineFormItemOdd");
            row.setStyle(Fonts.getOddRowStyle(0));
            row.setFocusStyle(Fonts.getOddRowStyle(1));
            row.setPressedStyle(Fonts.getOddRowStyle(2));
        }
        else
        {
            row.setStyleName("MultiLineFormItemEven");
            row.setStyle(Fonts.getEvenRowStyle(0));
            row.setFocusStyle(Fonts.getEvenRowStyle(1));
            row.setPressedStyle(Fonts.getEvenRowStyle(2));
        }
        row.setFocusedItem(content);
        row.add(content);
        return row;
    }

    public static TextBox2 createEmptyTextBox()
    {
        TextBox2 box = new TextBox2();
        box.setTextWrap(true);
        box.setAutoGrow();
        box.fitToContent();
        return box;
    }

    /**
     * A negative resId yields a title with null text. Otherwise the string is used plain when
     * params is null and formatted with params when it is not.
     */
    public static TextLabel createTitledPage(int resId, String[] params)
    {
        String text;
        if(resId < 0)
        {
            text = null;
        }
        else
        {
            AppController app = AppController.getInstance();
            if(params == null)
                text = app.getStringById(resId);
            else
                text = app.getFormattedString(resId, params);
        }
        TextLabel page = createPageTitle();
        page.setText(text);
        return page;
    }

    public static TextLabel createPageTitle()
    {
        TextLabel title = new TextLabel();
        title.setStyleName("PageTitle");
        title.setStyle(Fonts.getPageTitleStyle(0));
        title.setFocusStyle(Fonts.getPageTitleStyle(1));
        title.setPressedStyle(Fonts.getPageTitleStyle(2));
        return title;
    }

    /**
     * Opens an editor prefilled with the current status, with 140 as its size argument. Its accept
     * listener carries the LocalUser in args[0] for onTextEntered.
     */
    public static void showStatusEditor()
    {
        ImageManager imgMgr = ImageManager.getInstance();
        LocalUser profile = imgMgr.getCurrentUser();
        TextEditorScreen editor = new TextEditorScreen(
            AppController.getInstance().getStringById(350),
            profile.getStatusText(),
            140);
        editor.setAcceptListener(new DialogBuilder(16, new Object[] {
            profile
        }));
        editor.setActionLabel(AppController.getInstance().getStringById(351));
        editor.addDefaultCommands();
        editor.initClearCommand();
        editor.show();
    }

    /**
     * Applies a new status. Blank text, or text equal to the current status, is ignored. Command 6
     * is sent first; if it throws IOException, the user sees the connection error and the profile
     * keeps its old status. Only after a successful send is the status stored, change event 20
     * broadcast and an item queued. This callback does not look at kind.
     */
    public final void onTextEntered(TextEditorScreen screen, String value)
    {
        UserProfile profile = (LocalUser)args[0];
        if(TextUtils.isBlank(value))
            return;
        if(profile.getStatusText().equals(value))
            return;
        AppController ctrl = AppController.getInstance();
        try
        {
            Object[] params = {
                value
            };
            ctrl.messenger.send(new Long(6L), params);
        }
        catch(IOException ioErr)
        {
            showConnectionError();
            return;
        }
        profile.setStatus(value);
        ImageManager imgMgr = ImageManager.getInstance();
        imgMgr.broadcastChange(20, profile);
        // The queued item's time is the current time minus the controller's clock offset.
        long elapsed = System.currentTimeMillis() - ctrl.getClockOffset();
        ReminderScreen item = new ReminderScreen(profile, 2, value, elapsed);
        imgMgr.enqueueInsert(2, 0, item);
    }

    /**
     * Builds the message editor but does not show it; the caller does that. Photo messages are
     * attached only when the photo-message.enabled setting is true, which is the default.
     */
    public static TextEditorScreen createMessageEditor(UserProfile target)
    {
        ErrorReportingListener listener = new ErrorReportingListener(target);
        TextEditorScreen editor = new TextEditorScreen(
            AppController.getInstance().getFormattedString(352, new String[] {
                target.getName()
            }),
            null,
            Sizes.limitFor(7)
        );
        editor.setActionLabel(AppController.getInstance().getStringById(14));
        editor.addDefaultCommands();
        editor.setStickerTarget(target);
        boolean enabled = Config.getBoolean("photo-message.enabled", true);
        if(enabled)
            editor.setPhotoTarget(target);
        editor.setAcceptListener(listener);
        return editor;
    }

    /**
     * Centred placeholder with a stock icon and a line of text in the secondary style.
     */
    public static Item2 createEmptyForm()
    {
        FlowLayout layout = new FlowLayout();
        layout.setCentered();
        Form2 form = new Form2(layout);
        TextLabel loadingIcon = new TextLabel(Icons.getIcon(34));
        form.add(loadingIcon);
        TextLabel placeholder = new TextLabel(AppController.getInstance().getStringById(140));
        placeholder.setStyle(Fonts.getSecondaryTextStyle());
        form.add(placeholder);
        return form;
    }

    /**
     * Unlike createMessageEditor, this shows the editor itself and adds no sticker or photo
     * targets.
     */
    public static void showNoteEditor(DeviceRecord device)
    {
        CountingListener listener = new CountingListener(device);
        TextEditorScreen editor = new TextEditorScreen(
            AppController.getInstance().getFormattedString(355, new String[] {
                device.title
            }),
            null,
            Sizes.limitFor(7)
        );
        editor.setActionLabel(AppController.getInstance().getStringById(14));
        editor.setAcceptListener(listener);
        editor.addDefaultCommands();
        editor.show();
    }

    /**
     * Picks one of five outcomes for unlocking a photo. A missing price entry gives the error
     * message. Enough coins offers a coin purchase (kind 4). A demo build shows the demo dialog.
     * An unavailable payment option shows a coin message. Otherwise a paid option (kind 5) is
     * offered through showAccountWarning.
     */
    public static void showUnblockPhoto()
    {
        Config.logEvent("unblockPhoto");
        Balance balance = Balance.get("b");
        if(balance == null)
        {
            showErrorMessage();
            return;
        }
        int cost = balance.coins;
        ImageManager imgMgr = ImageManager.getInstance();
        LocalUser selfProfile = imgMgr.getCurrentUser();
        // Coins left after paying, where zero counts as enough. Example: 50 coins and a cost of 30
        // leave 20 and take the coin path, while a cost of 60 leaves -10 and falls through to the
        // payment checks.
        int balanceVal = selfProfile.getCoins() - cost;
        if(balanceVal >= 0)
        {
            MenuCommand okCmd = new MenuCommand(5, 0, 1, new DialogBuilder(4, null), (byte)0);
            MenuCommand cancelCmd = createCancelCommand();
            MenuCommand[] cmds = {
                okCmd, cancelCmd
            };
            AppController app = AppController.getInstance();
            String msg = app.getFormattedString(135, new String[] {
                String.valueOf(cost)
            });
            newDialog(msg, null, cmds);
            return;
        }
        if(AppController.isDemoVersion())
        {
            showMessageDialog(465);
            return;
        }
        if(!balance.isAvailable())
        {
            showCoinMessage(573, balance);
            return;
        }
        MenuCommand okCmd = new MenuCommand(5, 0, 1, new DialogBuilder(5, new Object[] {
            balance
        }), (byte)0);
        MenuCommand cancelCmd = createCancelCommand();
        MenuCommand[] cmds = {
            okCmd, cancelCmd
        };
        AppController app = AppController.getInstance();
        String msg = app.getFormattedString(137, new String[] {
            balance.label, "*coin*", balance.price, balance.currency, String.valueOf(balance.coins), "*coin*"
        });
        showAccountWarning(msg, null, cmds);
    }

    /**
     * Same pattern as showUnblockPhoto, for a sticker pack priced by pack.level. The size text is
     * the status count when it is positive, else a formatted duration when that is positive, else
     * a fixed string.
     */
    public static void showPaymentDialog(StickerPack pack)
    {
        int price = pack.level;
        AppController app = AppController.getInstance();
        String sizeStr;
        if(pack.status > 0)
        {
            sizeStr = String.valueOf(pack.status);
        }
        else
        if(pack.duration > 0L)
        {
            String duration = TextUtils.formatDuration(pack.duration);
            sizeStr = app.getFormattedString(485, new String[] {duration});
        }
        else
        {
            sizeStr = app.getStringById(484);
        }
        ImageManager imgMgr = ImageManager.getInstance();
        LocalUser selfProfile = imgMgr.getCurrentUser();
        int balanceVal = selfProfile.getCoins() - price;
        if(balanceVal >= 0)
        {
            MenuCommand okCmd = new MenuCommand(5, 0, 1, new DialogBuilder(13, new Object[] {
                pack, new Integer(price)
            }), (byte)0);
            MenuCommand cancelCmd = createCancelCommand();
            MenuCommand[] cmds = {
                okCmd, cancelCmd
            };
            String msg = app.getFormattedString(481, new String[] {
                String.valueOf(price), sizeStr
            });
            newDialog(msg, null, cmds);
            return;
        }
        if(AppController.isDemoVersion())
        {
            showMessageDialog(465);
            return;
        }
        // When the option keyed "f" exists but is unavailable, or the option matched by coin
        // amount is unavailable, the user only sees a message with the price. A missing matching
        // option gives the error message.
        Balance balanceF = Balance.get("f");
        if(balanceF != null && !balanceF.isAvailable())
        {
            showMessageWithValue(574, price);
            return;
        }
        Balance balance = Balance.findByCoins(price);
        if(balance == null)
        {
            showErrorMessage();
            return;
        }
        if(!balance.isAvailable())
        {
            showMessageWithValue(574, price);
            return;
        }
        MenuCommand okCmd = new MenuCommand(5, 0, 1, new DialogBuilder(14, new Object[] {
            pack, balance
        }), (byte)0);
        MenuCommand cancelCmd = createCancelCommand();
        MenuCommand[] cmds = {
            okCmd, cancelCmd
        };
        String msg = app.getFormattedString(482, new String[] {
            balance.label,
            balance.price,
            balance.currency,
            String.valueOf(balance.coins),
            sizeStr
        });
        showAccountWarning(msg, null, cmds);
    }

    /**
     * Native MIDP alert that stays until dismissed, with one OK command labelled from string 4. In
     * MIDP, adding a command replaces the alert's default dismiss command, so the caller must show
     * the alert and react to that command.
     */
    public static Alert createInfoAlert(int msgKey)
    {
        AppController app = AppController.getInstance();
        String message = app.getStringById(msgKey);
        Alert alert = new Alert(null, message, null, AlertType.INFO);
        alert.setTimeout(Alert.FOREVER);
        Command okCmd = new Command(app.getStringById(4), Command.OK, 0);
        alert.addCommand(okCmd);
        return alert;
    }

    /**
     * Non-focusable page title with a border Action on its normal style only.
     */
    public static TextLabel createNamedPage(String title)
    {
        TextLabel page = new TextLabel(title);
        page.setFocusable(false);
        page.setStyleName("PageTitle");
        page.setStyle(Fonts.getPageTitleStyle(0));
        page.setFocusStyle(Fonts.getPageTitleStyle(1));
        page.setPressedStyle(Fonts.getPageTitleStyle(2));
        LayoutParams titleStyle = page.getLayoutParams();
        Action anim = new Action(11);
        titleStyle.setBorder(anim);
        return page;
    }

    /**
     * Confirms blocking or unblocking and shows the target user in the dialog; kind 8 does the
     * work when OK is pressed.
     */
    public static void showBlockConfirm(UserProfile target, boolean shouldBlock)
    {
        AppController app = AppController.getInstance();
        MenuCommand okCmd = new MenuCommand(5, 0, new DialogBuilder(8, new Object[] {
            target, new Boolean(shouldBlock)
        }));
        MenuCommand cancelCmd = new MenuCommand(6, 1);
        MenuCommand[] cmds = {
            okCmd, cancelCmd
        };
        String message = app.getStringById(217);
        newDialog(message, target, cmds);
    }

    /**
     * Uses the same confirmation text as showBlockConfirm, but OK runs kind 6, which removes the
     * request's user from contact list 0.
     */
    public static void showCloseDialog(OptionScreen request)
    {
        AppController app = AppController.getInstance();
        MenuCommand okCmd = new MenuCommand(5, 0, new DialogBuilder(6, new Object[] {
            request
        }));
        MenuCommand cancelCmd = new MenuCommand(6, 1);
        MenuCommand[] cmds = {
            okCmd, cancelCmd
        };
        String message = app.getStringById(217);
        newDialog(message, request.user, cmds);
    }

    public static Button createLinkItem(String label)
    {
        Button btn = new Button(label);
        setLinkBorders(btn);
        return btn;
    }

    /**
     * Gives the normal, selected and pressed states three distinct border actions.
     */
    public static void setLinkBorders(Item2 item)
    {
        LayoutParams normal = item.getLayoutParams();
        normal.setBorder(new Action(19));
        LayoutParams selected = item.getSelectedStyle();
        selected.setBorder(new Action(20));
        LayoutParams pressed = item.getPressedStyle();
        pressed.setBorder(new Action(21));
    }

    /**
     * Two kind 7 listeners share the buttons but differ in args[2]. The OK listener gets null,
     * while the cancel listener keeps the message so that run can show the same text again. A
     * forced update replaces cancel with the exit command and is shown modally.
     */
    public static void showUpdateDialog(String message, boolean forceUpdate)
    {
        MenuCommand okBtn = new MenuCommand(5, 0, 1, (byte)0);
        MenuCommand cancelBtn = new MenuCommand(29, 1);
        DialogBuilder b1 = new DialogBuilder(7, new Object[] {
            okBtn, cancelBtn, null, new Boolean(forceUpdate)
        });
        okBtn.setListener(b1);
        DialogBuilder b2 = new DialogBuilder(7, new Object[] {
            okBtn, cancelBtn, message, new Boolean(forceUpdate)
        });
        cancelBtn.setListener(b2);
        MenuCommand[] cmds;
        if(forceUpdate)
            cmds = (new MenuCommand[] {
                okBtn, ModeRegistry.getExitMode()
            });
        else
            cmds = (new MenuCommand[] {
                okBtn, cancelBtn
            });
        Displayable2 dialog = new MessageDialog(message, cmds, null, true);
        showDialog(dialog, forceUpdate);
    }

    /**
     * Demo-version dialog. The message is formatted with the update URL, and both buttons share
     * one kind 12 listener. The dialog is handed to a new ActionTask instead of showDialog.
     */
    public static void showMessageDialog(int baseId)
    {
        MenuCommand okCmd = new MenuCommand(5, 0, 1, (byte)0);
        MenuCommand cancelCmd = new MenuCommand(29, 1);
        DialogBuilder builder = new DialogBuilder(12, new Object[] {
            okCmd, cancelCmd
        });
        okCmd.setListener(builder);
        cancelCmd.setListener(builder);
        MenuCommand[] cmds = {
            okCmd, cancelCmd
        };
        String suffix = Config.getUpdateUrl();
        AppController app = AppController.getInstance();
        String message = app.getFormattedString(baseId, new String[] {
            suffix
        });
        MessageDialog dialog = new MessageDialog(message, cmds, null, true);
        new ActionTask(dialog);
    }

    /**
     * Both buttons share one kind 11 listener, and only the yes button is offered when no browser
     * is available. The link button is labelled with string 59, which onUpdate matches in order to
     * open the help URL.
     */
    public static void showInviteDialog(String prompt)
    {
        MenuCommand yesBtn = new MenuCommand(4, 0, 1, (byte)0);
        MenuCommand noBtn = new MenuCommand(464, 1);
        DialogBuilder builder = new DialogBuilder(11, new Object[] {
            yesBtn, noBtn
        });
        yesBtn.setListener(builder);
        noBtn.setListener(builder);
        MenuCommand[] cmds;
        if(Display2.getInstance().isBrowserUnavailable())
            cmds = (new MenuCommand[] {
                yesBtn
            });
        else
            cmds = (new MenuCommand[] {
                yesBtn, noBtn
            });
        AppController app = AppController.getInstance();
        String title = app.getStringById(59);
        MessageDialog dialog = buildLinkDialog(prompt, null, title, cmds);
        showDialog(dialog, false);
    }

    /**
     * Without premium info, the message appears as a plain dialog. Otherwise a link dialog is
     * built; when a browser is available, the link text gets a suffix and the dialog gets a kind
     * 11 action handler.
     */
    public static void showAccountWarning(String message, UserProfile target, Command2[] commands)
    {
        String infoUrl = Balance.getPremiumInfo();
        boolean emptyId = TextUtils.isEmpty(infoUrl);
        if(emptyId)
        {
            newDialog(message, null, commands);
            return;
        }
        String linkText = AppController.getInstance().getStringById(472);
        Display2 d = Display2.getInstance();
        if(!d.isBrowserUnavailable())
        {
            AppController app2 = AppController.getInstance();
            String suffix = app2.getStringById(473);
            linkText = linkText.concat(" ").concat(suffix);
        }
        MessageDialog dialog = buildLinkDialog(message, target, linkText, commands);
        d = Display2.getInstance();
        if(!d.isBrowserUnavailable())
        {
            DialogBuilder closer = new DialogBuilder(11, null);
            dialog.setActionHandler(closer);
        }
        showDialog(dialog, false);
    }

    /**
     * Vertical panel holding an optional coloured user-name line, then text 40 pixels narrower
     * than the default width, then a link-styled button. The button's kind 11 listener routes
     * clicks to onUpdate, which acts on the exact button text.
     */
    private static MessageDialog buildLinkDialog(String text, UserProfile topic, String linkLabel, Command2[] commands)
    {
        Form2 panel = new Form2(new BoxLayout(2));
        ByteUtils textComp = new ByteUtils("DialogTextComponent",
            Fonts.createDefaultStyle(),
            Fonts.createDefaultStyle(),
            Fonts.createDefaultStyle());
        textComp.setMaxWidth(MessageDialog.getDefaultWidth() - 40);
        if(topic != null)
        {
            String name = topic.getName();
            textComp.appendColored(name, MessageDialog.getUserNameStyle(topic));
            textComp.appendText("\n");
        }
        textComp.appendStyled(text, (byte)2);
        panel.add(textComp);
        Button linkBtn = new Button(linkLabel);
        linkBtn.setStyleName("Link");
        LayoutParams ls = Fonts.createLinkStyle(0);
        ls.setMargin(1, 1, 0, 0);
        linkBtn.setStyle(ls);
        linkBtn.setFocusStyle(Fonts.createLinkStyle(1));
        linkBtn.setPressedStyle(Fonts.createLinkStyle(2));
        linkBtn.addListener(new DialogBuilder(11, null));
        panel.add(linkBtn);
        return new MessageDialog(panel, commands, true);
    }

    /**
     * Vote flow in which voteFor selects the message ids for the coin text and the payment text.
     * It uses the same coin check as showUnblockPhoto, with the price keyed "e". With enough coins
     * kind 9 is used; otherwise kind 10 follows the demo and availability checks. Both kinds run
     * one branch in onCommand, which checks the coins again.
     */
    public static void navigate(UserProfile target, boolean voteFor)
    {
        int titleId;
        int messageId;
        if(voteFor)
        {
            titleId = 213;
            messageId = 409;
        }
        else
        {
            titleId = 214;
            messageId = 410;
        }
        Balance balance = Balance.get("e");
        if(balance == null)
        {
            showErrorMessage();
            return;
        }
        ImageManager imgMgr = ImageManager.getInstance();
        LocalUser selfProfile = imgMgr.getCurrentUser();
        int cost = balance.coins;
        int balanceVal = selfProfile.getCoins() - cost;
        if(balanceVal >= 0)
        {
            MenuCommand okCmd = new MenuCommand(5, 0, 1, new DialogBuilder(9, new Object[] {
                target, new Boolean(voteFor)
            }), (byte)0);
            MenuCommand cancelCmd = createCancelCommand();
            MenuCommand[] cmds = {
                okCmd, cancelCmd
            };
            AppController app = AppController.getInstance();
            String msg = app.getFormattedString(titleId, new String[] {
                String.valueOf(Balance.get("e").coins)
            });
            newDialog(msg, target, cmds);
            return;
        }
        if(AppController.isDemoVersion())
        {
            showMessageDialog(465);
            return;
        }
        if(!balance.isAvailable())
        {
            showCoinMessage(569, balance);
            return;
        }
        MenuCommand okCmd = new MenuCommand(5, 0, 1, new DialogBuilder(10, new Object[] {
            target, new Boolean(voteFor)
        }), (byte)0);
        MenuCommand cancelCmd = createCancelCommand();
        MenuCommand[] cmds = {
            okCmd, cancelCmd
        };
        AppController app = AppController.getInstance();
        String msg = app.getFormattedString(messageId, new String[] {
            balance.label, balance.price, balance.currency, String.valueOf(balance.coins)
        });
        showAccountWarning(msg, target, cmds);
    }

    /**
     * On confirm, kind 18 starts profile deletion; the cancel command has no listener.
     */
    public static void confirmDeleteProfile()
    {
        MenuCommand okCmd = new MenuCommand(597, 0, new DialogBuilder(18, null));
        MenuCommand cancelCmd = new MenuCommand(23, 1);
        MenuCommand[] cmds = {
            okCmd, cancelCmd
        };
        newDialog(AppController.getInstance().getStringById(594), null, cmds);
    }

    /**
     * The only command exits the app through kind 19.
     */
    public static void showNoticeWithDismiss()
    {
        MenuCommand okCmd = new MenuCommand(8, 0, new DialogBuilder(19, null));
        MenuCommand[] cmds = {
            okCmd
        };
        newDialog(AppController.getInstance().getStringById(599), null, cmds);
    }

    public static void showBlockedNotice()
    {
        showInfo(AppController.getInstance().getStringById(600));
    }

    /**
     * Shared cancel button for the purchase dialogs; when pressed, kind 15 starts an ActionTask
     * with 11.
     */
    public static MenuCommand createCancelCommand()
    {
        return new MenuCommand(6, 1, new DialogBuilder(15, null));
    }

    /**
     * Preferred size equals the width and height of icon 2.
     */
    public static TextLabel createOnlineIndicator()
    {
        TextLabel label = new TextLabel();
        label.setStyleName("ProfileOnlineIndicator");
        label.setStyle(Fonts.getIndicatorStyle());
        int imgW = Icons.getIcon(2).getWidth();
        label.setPreferredWidth(imgW);
        int imgH = Icons.getIcon(2).getHeight();
        label.setPreferredHeight(imgH);
        return label;
    }

    /**
     * All three state styles share one border Action. Size class 30 gets system font 3 and width
     * 27, classes 0 and 10 get width 16, and any other class gets 17.
     */
    public static Button createStatusLink()
    {
        Button btn = new Button("#");
        btn.setStyleName("StatusKey");
        btn.setStyle(Fonts.getStatusKeyStyle());
        btn.setFocusStyle(Fonts.getStatusKeyStyle());
        btn.setPressedStyle(Fonts.getStatusKeyStyle());
        btn.setFocusable(false);
        LayoutParams[] states = new LayoutParams[3];
        states[0] = btn.getLayoutParams();
        states[1] = btn.getSelectedStyle();
        states[2] = btn.getPressedStyle();
        Action anim = new Action(20);
        for(int idx = 0; idx < states.length; idx++)
        {
            states[idx].setBorder(anim);
            Display2 d = Display2.getInstance();
            int code = d.getSizeClass();
            if(code == 30)
            {
                states[idx].setFont(Fonts.getSystemFont(3));
            }
        }
        Display2 d = Display2.getInstance();
        int screenCode = d.getSizeClass();
        int keyWidth;
        if(screenCode == 30)
            keyWidth = 27;
        else
        if(screenCode == 0 || screenCode == 10)
            keyWidth = 16;
        else
            keyWidth = 17;
        btn.setPreferredWidth(keyWidth);
        return btn;
    }

    /**
     * A width of zero or less leaves the maximum width unset. Padding of 4 applies to all three
     * states, and the label is focusable.
     */
    public static ByteUtils createLabel(String text, int width)
    {
        ByteUtils comp = new ByteUtils();
        if(width > 0)
            comp.setMaxWidth(width);
        comp.appendStyled(text, (byte)3);
        LayoutParams normal = comp.getLayoutParams();
        normal.setPaddingAll(4);
        LayoutParams selected = comp.getSelectedStyle();
        selected.setPaddingAll(4);
        LayoutParams pressed = comp.getPressedStyle();
        pressed.setPaddingAll(4);
        comp.setFocusable(true);
        return comp;
    }

    /**
     * Language picker that lists the configured language options and preselects the current
     * language.
     */
    public static ListMenu createListMenu(DimensionListener listener)
    {
        AppController app = AppController.getInstance();
        String title = app.getStringById(548);
        String okLabel = app.getStringById(9);
        ListMenu menu = new ListMenu(title, okLabel, Config.getOptions(Config.languages).elements());
        AppController ctrl = AppController.getInstance();
        menu.setSelected(Config.getOption(ctrl.getLanguage()));
        menu.setChoiceListener(listener);
        return menu;
    }

    /**
     * Link-styled item padded by 10 on every side in all three states, centred in a focusable
     * border panel.
     */
    public static Form2 createCenteredPanel(String title)
    {
        Item2 titleItem = createLinkItem(title);
        LayoutParams titleLayout = titleItem.getLayoutParams();
        titleLayout.setPadding(10, 10, 10, 10);
        LayoutParams selectedTitle = titleItem.getSelectedStyle();
        selectedTitle.setPadding(10, 10, 10, 10);
        LayoutParams pressedTitle = titleItem.getPressedStyle();
        pressedTitle.setPadding(10, 10, 10, 10);
        Form2 panel = new Form2(new BorderLayout());
        panel.add("Center", titleItem);
        panel.setFocusable(true);
        return panel;
    }

    /**
     * Retry runs kind 17, which opens the events screen on its guests tab.
     */
    public static void showRetryDialog()
    {
        MenuCommand retryCmd = new MenuCommand(580, 0, new DialogBuilder(17, new Object[0]));
        MenuCommand cancelCmd = new MenuCommand(23, 1);
        MenuCommand[] cmds = {
            retryCmd, cancelCmd
        };
        AppController app = AppController.getInstance();
        String message = app.getFormattedString(579, new String[] {
            app.getStringById(119), app.getStringById(96)
        });
        newDialog(message, null, cmds);
    }

    /**
     * Runs the action for this instance's kind when one of its commands is pressed. btn tells
     * which button fired, which matters where one listener serves several buttons (kinds 1, 7, 11
     * and 12). Kinds without a case do nothing.
     */
    public final void onCommand(ActionEvent event, Command2 btn)
    {
        switch(kind)
        {
        default:
            break;

        case 0: 
        {
            // Unregisters the RefreshListener that showDetailDialog added, so ImageManager drops
            // it once the close command runs.
            EventHandler refresher = (EventHandler)args[0];
            ImageManager imgMgr = ImageManager.getInstance();
            imgMgr.removeListener(25, refresher);
            break;
        }

        case 2: 
        {
            AppController app = AppController.getInstance();
            app.exitApp();
            break;
        }

        case 1: 
        {
            boolean isMinimize = Config.isMinimizeMode();
            MenuCommand[] cmds = (MenuCommand[])args[0];
            StatsRecorder stats = (StatsRecorder)args[1];
            AppController ctrl = AppController.getInstance();
            FavoriteKey key = stats.getRecord(AppController.dialogCategory);
            // cmds[0] is the confirm button. Any other button takes the decline path, which
            // minimizes the display in minimize mode and otherwise only logs.
            if(btn == cmds[0])
            {
                if(isMinimize)
                    stats.logEvent(key, "minimize.decline");
                else
                    stats.logEvent(key, "exit.accept");
                ctrl.exitApp();
                break;
            }
            if(isMinimize)
            {
                stats.logEvent(key, "minimize");
                Display2.getInstance().minimize();
            }
            else
            {
                stats.logEvent(key, "exit.decline");
            }
            break;
        }

        case 15: 
            new ActionTask(11);
            break;

        case 16: 
        {
            MessageException error = new MessageException("invitation.sms-unavailable");
            new ActionTask(error);
            break;
        }

        case 5: 
        {
            // The payment recipient is the option's smsPrefix followed by "b" and the current
            // user's id; any failure is only printed.
            Balance balance = (Balance)args[0];
            try
            {
                String recipient = balance.smsPrefix;
                recipient = recipient.concat("b").concat(ImageManager.getInstance().getCurrentUser().id.toString());
                ContactLists.sendPayment(balance, recipient);
            }
            catch(Throwable t)
            {
                t.printStackTrace();
            }
            break;
        }

        case 4: 
        {
            try
            {
                // Pays from the wallet: sends command 86 with a CommandTask, marks the "b" option
                // paid and logs the wallet event. Failures are only printed.
                AppController ctrl = AppController.getInstance();
                Long hash = new Long(86L);
                ctrl.messenger.send(hash, new Object[0], new CommandTask());
                ContactLists.markPaid("b");
                StatsRecorder stats = ctrl.messenger.getStatsRecorder();
                FavoriteKey key = stats.getRecord(AppController.walletCategory);
                stats.logEvent(key, "unblock-photo-wallet");
            }
            catch(Throwable t)
            {
                t.printStackTrace();
            }
            break;
        }

        case 6: 
        {
            OptionScreen entry = (OptionScreen)args[0];
            try
            {
                // Removal and the state change run before the confirmation. If either throws, the
                // error message replaces the confirmation.
                ContactLists.removeContact(0, entry.user.id);
                ContactLists.setContactState(entry.user.id, 3);
            }
            catch(Exception e)
            {
                showErrorMessage();
                break;
            }
            AppController app = AppController.getInstance();
            String template = app.getStringById(219);
            String title = StringUtils.formatUser(entry.user, 219, 0);
            title = TextUtils.format(template, new String[] {
                title
            });
            newDialog(title, entry.user, new MenuCommand[] {
                new MenuCommand(4, 0)
            });
            break;
        }

        case 7: 
        {
            MenuCommand okBtn = (MenuCommand)args[0];
            MenuCommand cancelBtn = (MenuCommand)args[1];
            String message = (String)args[2];
            boolean forcedUpdate = ((Boolean)args[3]).booleanValue();
            AppController ctrl = AppController.getInstance();
            StatsRecorder stats = ctrl.messenger.getStatsRecorder();
            FavoriteKey key = stats.getRecord(AppController.dialogCategory);
            boolean needsRetry = false;
            // OK normally opens the update URL. When date checking is enabled, the build is signed
            // and the clock reads earlier than the configured stamp, an exit-only notice is shown
            // instead and a repeat is scheduled.
            if(btn == okBtn)
            {
                boolean dateVerify = Config.getBoolean("update.check-date", false);
                String stamp = Config.getString("update.sign-timestamp", "1363132800000");
                // A configured value that is not a decimal number makes parseLong throw
                // NumberFormatException out of this method.
                long minStamp = Long.parseLong(stamp);
                AppController ctrl2 = AppController.getInstance();
                long now = System.currentTimeMillis();
                boolean expired = dateVerify && ctrl2.signedBuild && now < minStamp;
                if(expired)
                {
                    stats.logEvent(key, "dialog.update.invalid-date");
                    AppController app2 = AppController.getInstance();
                    String dateMsg = app2.getStringById(546);
                    MenuCommand exitBtn = ModeRegistry.getExitMode();
                    MenuCommand[] exitCmds = {
                        exitBtn
                    };
                    newDialog(dateMsg, null, exitCmds);
                    needsRetry = true;
                }
                else
                {
                    String updateUrl = Config.getUpdateUrl();
                    stats.logEvent(key, "dialog.update.ok");
                    boolean success = Config.openUrl(updateUrl, true);
                    if(!success)
                        stats.logEvent(key, "dialog.update.fail");
                }
            }
            else if(btn == cancelBtn)
            {
                // Cancel schedules a repeat only when this listener holds a non-empty message,
                // which is true of the cancel listener from showUpdateDialog.
                if(!TextUtils.isEmpty(message))
                {
                    needsRetry = true;
                    stats.logEvent(key, "dialog.update.later");
                }
            }
            if(needsRetry)
            {
                // The same instance is scheduled, so run sees kind 7 and shows the update dialog
                // again from these fields.
                pendingText = message;
                pendingFlag = forcedUpdate;
                // Ask again in three minutes.
                AppController.schedule2(this, 180000L);
            }
            break;
        }

        case 17: 
        {
            // Tab classes are loaded by name once and cached in the static fields. The screen uses
            // the back command, and the guests tab is selected after the screen is shown.
            Proxy eventsScreen = new Proxy("Events", new Class[] {
                eventsClass == null ? (eventsClass = loadClass("EventsScreen")) : eventsClass,
                guestsClass == null ? (guestsClass = loadClass("GuestsScreen")) : guestsClass
            }, ModeRegistry.getBackCommand());
            AppController app = AppController.getInstance();
            app.startupScreen.show(eventsScreen, false);
            Class targetType = guestsClass == null ? (guestsClass = loadClass("GuestsScreen")) : guestsClass;
            eventsScreen.selectTab(targetType);
            break;
        }

        case 8: 
        {
            UserProfile target = (UserProfile)args[0];
            boolean shouldBlock = ((Boolean)args[1]).booleanValue();
            try
            {
                // Blocking drops the target from the local user's members and sends command 16;
                // unblocking removes it from contact list 1. Any Throwable shows the connection
                // error and skips the confirmation.
                if(shouldBlock)
                {
                    ImageManager imgMgr = ImageManager.getInstance();
                    LocalUser selfProfile = imgMgr.getCurrentUser();
                    selfProfile.removeMember(target.id);
                    Long command = new Long(16L);
                    Object[] params = {
                        target.id
                    };
                    CommandTask task = new CommandTask();
                    AppController.getInstance().messenger.send(command, params, task);
                }
                else
                {
                    ContactLists.removeContact(1, target.id);
                    ContactLists.setContactState(target.id, 3);
                }
            }
            catch(Throwable t)
            {
                t.printStackTrace();
                showConnectionError();
                break;
            }
            AppController app = AppController.getInstance();
            String template = app.getStringById(218);
            String title = StringUtils.formatUser(target, 218, 0);
            title = TextUtils.format(template, new String[] {
                title
            });
            newDialog(title, target, new MenuCommand[] {
                new MenuCommand(4, 0)
            });
            break;
        }

        case 9: 
        case 10: 
        {
            UserProfile target2 = (UserProfile)args[0];
            Boolean voteType = (Boolean)args[1];
            UserProfile finalTarget = target2;
            // The price and coins are read again at press time, so the balance at that moment
            // decides the path, not the one when the dialog opened.
            Balance balance2 = Balance.get("e");
            if(balance2 == null)
            {
                showErrorMessage();
                return;
            }
            int cost = balance2.coins;
            ImageManager imgMgr2 = ImageManager.getInstance();
            LocalUser selfProfile2 = imgMgr2.getCurrentUser();
            int balance3 = selfProfile2.getCoins() - cost;
            // A payment id is created only when the coins do not cover the vote.
            Long paymentId = null;
            // Example: 10 coins against a cost of 25 gives -15. An SMS payment then goes to
            // smsPrefix + "e" + user id + space + paymentId, and a pending MessageItem is stored
            // under paymentId, which is taken from the current millisecond.
            if(balance3 < 0)
            {
                paymentId = new Long(System.currentTimeMillis());
                String recipient2 = balance2.smsPrefix;
                recipient2 = recipient2.concat("e").concat(ImageManager.getInstance().getCurrentUser().id.toString());
                recipient2 = recipient2.concat(" ").concat(paymentId.toString());
                ContactLists.sendPayment(balance2, recipient2);
                MessageItem pendingItem = new MessageItem(finalTarget, paymentId.longValue(), false, true, voteType.booleanValue() ? 1 : 2, null);
                ImageManager imgMgr3 = ImageManager.getInstance();
                imgMgr3.putPendingAction(paymentId, pendingItem);
            }
            try
            {
                // Command 54 carries the target id, the vote direction and paymentId, where null
                // means coin payment. Only in that case, and only after send returns, is the
                // wallet marked paid and vote-for-wallet or vote-against-wallet logged.
                Long hash3 = new Long(54L);
                Object[] params3 = new Object[] {
                    finalTarget.id, voteType, paymentId
                };
                CommandTask voteTask = new CommandTask(hash3, new Object[] {
                    finalTarget, voteType, paymentId
                });
                AppController.getInstance().messenger.send(hash3, params3, voteTask);
                if(paymentId == null)
                {
                    ContactLists.markPaid("e");
                    StatsRecorder stats2 = AppController.getInstance().messenger.getStatsRecorder();
                    FavoriteKey key2 = stats2.getRecord(AppController.walletCategory);
                    String existsKey = voteType.booleanValue() ? "for" : "against";
                    StringBuffer sb = new StringBuffer("vote-");
                    sb.append(existsKey).append("-wallet");
                    stats2.logEvent(key2, sb.toString());
                }
            }
            catch(Throwable t)
            {
                t.printStackTrace();
            }
            break;
        }

        case 11: 
        {
            MenuCommand closeBtn = (MenuCommand)args[1];
            if(btn == closeBtn)
            {
                ActionEvent closeEvent = new ActionEvent(this);
                onUpdate(closeEvent);
            }
            break;
        }

        case 12: 
        {
            MenuCommand primaryBtn = (MenuCommand)args[0];
            MenuCommand secondaryBtn = (MenuCommand)args[1];
            StatsRecorder stats2 = AppController.getInstance().messenger.getStatsRecorder();
            FavoriteKey key2 = stats2.getRecord(AppController.dialogCategory);
            // The primary button opens the update URL and logs a failure when openUrl returns
            // false; the secondary button only logs.
            if(btn == primaryBtn)
            {
                String updateUrl2 = Config.getUpdateUrl();
                stats2.logEvent(key2, "dialog.demo-version.ok");
                boolean success2 = Config.openUrl(updateUrl2, true);
                if(!success2)
                    stats2.logEvent(key2, "dialog.update.fail");
            }
            else if(btn == secondaryBtn)
            {
                stats2.logEvent(key2, "dialog.demo-version.later");
            }
            break;
        }

        case 13: 
        {
            StickerPack pack = (StickerPack)args[0];
            int price = ((Integer)args[1]).intValue();
            // Shows a wait dialog with one command and passes it to buyWithCoins along with the
            // pack and price.
            MenuCommand retryBtn = new MenuCommand(492, 1);
            MenuCommand[] dialogCmds = {
                retryBtn
            };
            AppController app4 = AppController.getInstance();
            String dialogText = app4.getStringById(493);
            MessageDialog waitDialog = newCommandDialog(dialogText, dialogCmds);
            showDialog(waitDialog, false);
            ContactLists.buyWithCoins(pack, price, waitDialog);
            break;
        }

        case 14: 
        {
            StickerPack pack2 = (StickerPack)args[0];
            Balance balance4 = (Balance)args[1];
            ContactLists.buyWithPayment(pack2, balance4);
            break;
        }

        case 18: 
        {
            AppController ctrl = AppController.getInstance();
            StatsRecorder stats = ctrl.messenger.getStatsRecorder();
            FavoriteKey key = stats.getRecord(AppController.dialogCategory);
            ctrl.messenger.getStatsRecorder().logEvent(key, "delete-profile-yes");
            // Declared outside the try so the catch can close the wait dialog if it was already
            // shown when sending failed.
            MessageDialog waitDialog = null;
            try
            {
                String waitText = ctrl.getStringById(598);
                waitDialog = newCommandDialog(waitText, null);
                showDialog(waitDialog, false);
                Long command = new Long(140L);
                Object[] params = new Object[0];
                CommandTask task = new CommandTask(new Object[] {
                    waitDialog
                });
                ctrl.messenger.send(command, params, task);
            }
            catch(Exception e)
            {
                if(waitDialog != null)
                    waitDialog.close();
                showConnectionError();
            }
            break;
        }

        case 19: 
        {
            AppController ctrl = AppController.getInstance();
            ctrl.exitApp();
            break;
        }
        }
    }

    /**
     * Kind 11 opens a HomeScreen through an ActionTask. Every other kind shows the update dialog
     * again from pendingText and pendingFlag, which only the kind 7 branch sets.
     */
    public final void run()
    {
        if(kind == 11)
        {
            HomeScreen content = new HomeScreen();
            new ActionTask(content);
        }
        else
        {
            showUpdateDialog(pendingText, pendingFlag);
        }
    }

    /**
     * Handles link-button clicks by comparing the button text with string 59, which opens the help
     * URL, and string 472, which opens a HomeScreen. Events from other sources, and texts matching
     * neither string, do nothing.
     */
    public final void onUpdate(ActionEvent event)
    {
        Object src = event.getSource();
        if(src instanceof Button)
        {
            Button srcBtn = (Button)src;
            AppController app = AppController.getInstance();
            String link = srcBtn.getText();
            String labelLink = app.getStringById(59);
            if(link.equals(labelLink))
                Config.openUrl(AppController.getHelpUrl(), false);
            String gatewayLabel = app.getStringById(472);
            if(link.equals(gatewayLabel))
            {
                HomeScreen content = new HomeScreen();
                new ActionTask(content);
            }
        }
    }

    /**
     * Package-level access to findUserImage.
     */
    static Bitmap getUserImage(Long userId)
    {
        return findUserImage(userId);
    }

    /**
     * Turns a missing class into a NoClassDefFoundError with the same message, so callers need no
     * checked exception handling.
     */
    private static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    // Lazily resolved tab classes of the events screen.
    private static Class eventsClass;
    private static Class guestsClass;

}
