/*
 * Opens a camera preview by trying a list of capture locators in turn, starting from the one saved
 * after the last success, then takes a snapshot on a background thread and routes the bytes by
 * size to an edit screen, a direct upload or a size-limit notice. startPreview stores the working
 * Player and VideoControl in fields that captureSnapshot, run and stopPreview use later, and
 * stopPreview releases the player and restores the memory reserve freed at start. The capture
 * command sets the capturing flag before handing off to an ActionTask, and capture starts run on a
 * new thread. After a failed snapshot, the camera-change button or dialog advances cameraIndex and
 * restarts the preview with the next locator.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * Screen that captures snapshot that uses the <code>VideoControl</code>
 *
 */
public final class CameraSnapshotForm
    extends Form
    implements Runnable, CommandListener, ItemCommandListener, ActionSource2 {

    /**
     * Read once when the class is loaded, so AppController and its messenger must already exist by
     * then or class initialization fails.
     */
    private static final StatsRecorder analytics = AppController.getInstance().messenger.getStatsRecorder();

    /**
     * Implementations of the camera behave differently,
     * so several locators are tried to capture image.
     */
    private static final String cameraLocators[] =
         new String[] {
            "image",
            "devcam1",
            "devcam0",
            "video",
            "device",
            "camera",
            "photo",
            "devcam",
            ""
    };
    /**
     * Locator saved in preferences, or null when none was stored; startPreview compares it with
     * the locator that works to decide whether to warn the user.
     */
    private String locatorName;
    /**
     * Position in cameraLocators where the next search starts; it stays 0, so the search begins
     * with "image", when no saved name matches.
     */
    private int cameraIndex;

    /**
     * Analytics record opened by capture for each snapshot attempt, and reused by the
     * camera-change events.
     */
    private FavoriteKey snapshotKey;
    /**
     * Record opened by each startPreview, closed with a success event in stopPreview or a failure
     * while opening.
     */
    private FavoriteKey previewKey;

    /**
     * Camera to preview and capture image from
     */
    private Player player;
    /**
     * Set only when a player realizes and exposes a VideoControl; captureSnapshot returns null
     * while it is null.
     */
    private VideoControl videoControl;

    /**
     * UI
     */
    private Command captureCommand;
    private Command backCommand;

    /**
     * Is image capture in progress
     */
    private boolean capturing = false;

    /**
     * Captured image data
     */
    private byte [] snapshotData;

    /**
     * Uploader that receives the captured image
     */
    private final PhotoUploader uploader;

    /**
     * Dialog offering another camera after a failed capture; onCommand closes it.
     */
    private Displayable2 dialog;

    /**
     * Constructs the form
     */
    public CameraSnapshotForm(PhotoUploader uploader) {
        super(AppController.getInstance().getStringById(297));
        captureCommand = new Command(AppController.getInstance().getStringById(27), Command.OK, 0);
        addCommand(captureCommand);
        backCommand = new Command(AppController.getInstance().getStringById(7), Command.BACK, 0);
        addCommand(backCommand);
        setCommandListener(this);

        this.uploader = uploader;

        // load profile
        locatorName = Preferences.getInstance().get("user.", "cameraLocator");
        // Matching against the table turns the saved name back into a start index; a name not in
        // the table leaves cameraIndex unchanged.
        if(locatorName != null) {
            for(int i = 0; i < cameraLocators.length; i++) {
                if(locatorName.equals(cameraLocators[i])) {
                    cameraIndex = i;
                }
            }
        }

    }

    public final void startPreview() {
        previewKey = analytics.getRecord(AppController.pageVisitStat);

        try {
            // Frees the memory reserve before the camera is opened; stopPreview restores it.
            MemoryReserve.getInstance().free();
            // Clears items from an earlier preview so a restart does not stack a second video
            // item.
            deleteAll();

            // search all locators, skipping those that fail
            for(int i = 0; i < cameraLocators.length; i++) {
                // Rotates through every locator once, starting at cameraIndex: with 9 entries and
                // cameraIndex 3, idx runs 3..8 and then 0, 1, 2. A cameraIndex of 9 left by a
                // camera change also works, since (0 + 9) % 9 gives 0.
                int idx = (i + cameraIndex) % cameraLocators.length;
                try {

                    player = Manager.createPlayer("capture://" + cameraLocators[idx]);
                    if(player != null) {

                        try {
                            // The player is realized and prefetched before getControl, because
                            // MMAPI players expose their controls only once realized.
                            player.realize();
                            player.prefetch();

                            videoControl = (VideoControl)player.getControl("VideoControl");
                            if(videoControl != null) {
                                // With USE_GUI_PRIMITIVE and a null class name the control returns
                                // an LCDUI Item that the form can append.
                                Item cameraDisplay = (Item)videoControl.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);
                                cameraDisplay.setLayout(Item.LAYOUT_CENTER);

                                try {
                                    // Full-screen mode is optional; its failure is printed and the
                                    // preview continues.
                                    videoControl.setDisplayFullScreen(true);
                                } catch(Exception e) { e.printStackTrace(); }

                                append(cameraDisplay);
                            }
                            // The player is started even when it has no VideoControl, in which
                            // case no preview item is shown and a later snapshot yields null.
                            player.start();

                            analytics.logEvent(analytics.getRecord(
                                AppController.systemActionStat), "camera-preview-locator."
                                    + cameraLocators[idx]);

                        } catch(Throwable th) {
                            // close unsuccessful player
                            if (player != null) {
                                // A locator that fails anywhere in setup has its player closed and
                                // deallocated, then the loop moves to the next locator, so only a
                                // fully started player reaches the save step.
                                try {
                                    player.close();
                                } catch (Throwable t) {
                                    // ignore
                                }

                                try {
                                    player.deallocate();
                                } catch (Throwable t) {
                                    // ignore
                                }
                            }
                            player = null;

                            continue;
                        }
                    }

                    AppController app = AppController.getInstance();
                    // Warns only when a locator had been saved and a different one now works.
                    if(locatorName != null
                        && !locatorName.equals(cameraLocators[idx])
                        && cameraIndex != idx) {

                        // locators changed. user notification needed
                        Alert resetAlert = new Alert(
                            app.getStringById(297),
                            app.getStringById(552),
                            null,
                            AlertType.INFO);
                        Display display = Display.getDisplay(app.midlet);
                        display.setCurrent(resetAlert);
                    }

                    // save settings to config
                    Preferences.getInstance().put("user.", "cameraLocator", cameraLocators[idx]);
                    locatorName = cameraLocators[idx];
                    cameraIndex = idx;

                    // The camera-change button is added only when this config flag is set; it
                    // defaults to off.
                    if(Config.getBoolean("camera-change-button", false)) {
                        Item camChangeItem = new StringItem("", app.getStringById(553), StringItem.BUTTON);
                        camChangeItem.setDefaultCommand(new Command(app.getStringById(553), Command.ITEM, 0));
                        camChangeItem.setItemCommandListener(this);
                        camChangeItem.setLayout(Item.LAYOUT_CENTER);
                        append(camChangeItem);
                        append("\n");
                        append(app.getStringById(554)
                            .concat(" ").concat(cameraLocators[idx]));
                    }

                    // this is the right camera
                    break;

                } catch(Throwable t) {
                    // Errors outside the player setup, such as createPlayer throwing, are printed
                    // and the loop continues with the next locator.
                    t.printStackTrace();
                }
            }

            // A null player after the loop means no locator produced a started player.
            if(player == null) {

                // no locator produced a working player:
                // set camera form to indicate that capture is not available
                removeCommand(captureCommand);
                analytics.logFailure(previewKey,
                    "photo-snapshot-init");

                deleteAll();
                StringItem unsupported = new StringItem(
                    AppController.getInstance().getStringById(0),
                    AppController.getInstance().getStringById(298));
                unsupported.setLayout(Item.LAYOUT_VCENTER);
                append(unsupported);
            }
        } catch (Throwable th) {
            // Any other failure is logged, but the form is still shown below.
            analytics.logFailure(previewKey,
                "photo-snapshot");
        }

        // show the form
        Display2.getInstance().show(this);
    }

    /**
     * Releases the camera with close then deallocate; a second call skips this because player is
     * already null.
     */
    public final void stopPreview() {

        // release camera here
        if(player != null) {
            try {
                player.close();
            } catch (Throwable t) {
                // ignore
            }

            try {
                player.deallocate();
            } catch (Throwable t) {
                // ignore
            }
            player = null;
        }

        // release sizes
        if(MemoryReserve.getInstance() != null) {
            MemoryReserve.getInstance().restore();
        }

        analytics.logEvent(previewKey, "photo-snapshot");
    }

    public final void commandAction(Command c, Displayable d) {
        if(c == captureCommand) {

            // The flag ignores repeated presses until run clears it after a failure or in its
            // finally block.
            if(capturing) {
                return;
            }

            // set flag so that capture is started only once
            capturing = true;

            new ActionTask(this, 6);

            return;
        }

        if(c == backCommand) {

            // release camera
            stopPreview();
            Display2.activate(AppController.getInstance().midlet);
            Display2.getInstance().refresh();

            // restore startup screen
            AppController.getInstance().startupScreen.repaint();
        }
    }

    public final void capture() {
        // Each capture opens a new analytics record, which run and captureSnapshot report into.
        snapshotKey = analytics.getRecord(AppController.userActionStat);

        // Returns the display to the main midlet screen before the snapshot thread starts.
        Display2.activate(AppController.getInstance().midlet);
        Display2.getInstance().refresh();

        // capture in a background thread
        new Thread(this).start();
    }

    public final void run() {
        Displayable2 wait = DialogBuilder.newCommandDialog(
            AppController.getInstance().getStringById(300), new Command2[] { });

        // show the wait dialog while capturing
        DialogBuilder.showDialog(wait, false);

        // Collects garbage before getSnapshot, which allocates the whole image at once.
        System.gc();

        boolean securityError = false;
        try {
            // A SecurityException is rethrown by captureSnapshot only on permission refusal; both
            // catch branches hide the preview.
            snapshotData = captureSnapshot();
        } catch(java.lang.SecurityException se) {
            // the user probably clicked "no"
            // let him try different options

            securityError = true;
            videoControl.setVisible(false);
        } catch (Throwable t) {
            videoControl.setVisible(false);
            t.printStackTrace();
        }

        // A null result covers a refused permission, a missing VideoControl and any snapshot
        // error; all release the camera, close the wait dialog and reset the flag.
        if(snapshotData == null) {
            analytics.logFailure(snapshotKey,
                "camera-snapshot-empty");
            analytics.logFailure(analytics.getRecord(AppController.systemActionStat),
                "camera-upload-locator." + cameraLocators[cameraIndex]);

            capturing = false;
            stopPreview();
            wait.close();

            // notify the user that capture has failed
            if(!securityError) {
                // take picture with another camera ?
                dialog = DialogBuilder.createDialogWithCommands(
                    AppController.getInstance().getStringById(560),
                    new Command2[] {
                        new Command2(553, 0, this),
                        new Command2(7, 1),
                });
            }
            else {
                // A refused permission gets an info message instead of the offer to try another
                // camera.
                DialogBuilder.showInfo(AppController.getInstance().getStringById(457));
            }

            return;
        }

        try {
            System.gc();

            // evaluate payload size
            int size = SizeLimits.evaluate(snapshotData.length);
            switch(size) {
            case 1:

                // show edit screen with preview button
                AppController.getInstance().startupScreen.show(new PhotoEditScreen(snapshotData, uploader, this),
                    false);

                analytics.logEvent(snapshotKey, "photo-snapshot.preview");
                analytics.logEvent(analytics.getRecord(AppController.systemActionStat), "camera-upload-locator." + cameraLocators[cameraIndex]);
                break;
            case 2:
                // back to startup screen
                Display2.activate(AppController.getInstance().midlet);
                uploader.uploadBytes(snapshotData);

                analytics.logEvent(snapshotKey, "photo-snapshot.upload");
                break;
            default:

                // size exceeded
                DialogBuilder.showInfo(
                    AppController.getInstance().getStringById(404));

                analytics.logEvent(snapshotKey, "photo-snapshot.size-limit");
                break;
            }
        } finally {
            // Clears the buffer and the flag even if a branch throws, so a later capture is
            // possible.
            snapshotData = null;
            capturing = false;
        }

        // The camera is released only after the bytes have been handed to the edit screen or
        // uploader.
        stopPreview();
        wait.close();
    }

    private byte[] captureSnapshot() {
        // Builds the getSnapshot parameter string: "encoding=" plus the configured encoding, or
        // the first entry of Config.encodings when none is set.
        String params = null;
        String encoding = Config.getEncoding();

        if(encoding == null) {
            encoding = Config.encodings[0];
        }
        params = "encoding=" + encoding;

        try {
            // use the first configured snapshot encoding
            if(Config.isSnapshotEncodingsEnabled()) {
                String snapshotEncodings = Display2.getProperty("video.snapshot.encodings", null);
                // When enabled, the first space-separated entry of the platform's snapshot
                // encodings replaces params entirely and is passed as given, without the
                // "encoding=" prefix.
                if(!StringUtils.isEmpty(snapshotEncodings)) {
                    String [] list = StringUtils.split(snapshotEncodings, " ");
                    params = list[0];
                }
            }

            // check platform type
            String midpPlatform = Display2.getProperty("Platform", null);
            if(midpPlatform != null) {
                // A platform name containing "nokia" in any case gets quality and a 320x240 size
                // appended to whatever params holds.
                if(midpPlatform.toLowerCase().indexOf("nokia") != -1)  {
                    params += "&quality=100&width=320&height=240";
                }
            }
        } catch(Throwable t) {
            // A failure while reading properties keeps the parameters built so far.
            t.printStackTrace();
        }

        if(videoControl != null) {
            try {
                return videoControl.getSnapshot(params);
            } catch(java.lang.SecurityException e) {
                analytics.logFailure(snapshotKey,
                    "camera-snapshot.security-error");
                // Rethrowing lets run mark the failure as a permission refusal; other exceptions
                // are logged and end in a null return.
                throw e;
            } catch(Exception e) {

                e.printStackTrace();

                analytics.logFailure(snapshotKey,
                    "camera-snapshot");
            }
        }
        return null;
    }

    /**
     * Handles the camera-change button: clears the form, releases the camera and advances
     * cameraIndex so startPreview begins its search at the next locator.
     */
    public final void commandAction(Command command, Item item) {

        // remove old controls
        deleteAll();

        stopPreview();

        cameraIndex ++;

        // start preview again
        startPreview();

        analytics.logEvent(snapshotKey,
            "camera-change");
    }

    // dialog command listener
    public final void onCommand(ActionEvent event, Command2 command) {

        // remove dialog from screen
        dialog.close();

        stopPreview();

        // select another camera and try again
        cameraIndex ++;

        analytics.logEvent(snapshotKey,
            "camera-change");

        // start preview with another camera
        startPreview();
    }


}
