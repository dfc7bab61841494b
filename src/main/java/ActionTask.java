/*
 * Runs one deferred UI action, chosen by the int kind, against an optional target object. The
 * four-argument constructor with register set hands the task to Display2.runLater, so creating a
 * registered task is enough to have run() fire later. Callers elsewhere in this class do exactly
 * that with `new ActionTask(...)` and drop the reference. run() switches on kind and covers
 * showing screens and dialogs, the post-login flow, toolbar and camera calls, sticker loading and
 * the phone-book analyzer. The sticker path keeps a cancel command and a wait dialog in state.
 * onCommand, retryIfPending and cancelPending read that dialog, so they need state to be filled
 * first. showLoginNotices hands this task to a FileChooser, and selectItem records the region the
 * user picks.
 */
import java.util.Vector;

public final class ActionTask implements ItemSelectListener, Runnable, ActionSource2
{
	/**
	 * Object acted on; its expected type depends on kind: anything displayable for 0, a
	 * LayoutScreen for 2 and 3, a CameraSnapshotForm for 6, a RefreshableScreen for 7, a
	 * PasswordChangeScreen for 10, and a UserProfile when requestStickers finishes. A wrong type
	 * throws ClassCastException in run.
	 */
	private Object target;
	/**
	 * Null until the sticker wait dialog is built; after that it is {cancel Command2,
	 * MessageDialog}, and every reader casts index 1 to Displayable2.
	 */
	private Object[] state;
	/**
	 * Selects the branch in run and in onCommand; values with no case, such as 4 and 5, make run
	 * do nothing.
	 */
	private int kind;

    /**
     * Kind 0 with registration: the target is shown on a later display pass.
     */
    public ActionTask(Object target) {
        this(target, 0);
    }

    /**
     * Target stays null, so this suits kinds that do not read target, such as 1, 9, 12, 13 and 14.
     */
    public ActionTask(int kind) {
        this(null, kind);
    }

	public ActionTask(Object target, int kind) {
        this(target, kind, true);
    }

	/**
	 * Passing register as false builds the task without scheduling it, which case 13 needs for the
	 * task it attaches to a command.
	 */
	public ActionTask(Object target, int kind, boolean register) {
		super();
		this.kind = kind;
        this.target = target;
        // Scheduling from the constructor is what makes a bare `new ActionTask(x)` do anything;
        // run() executes on the display's deferred queue, not in the caller's stack.
        if ( register )
            Display2.getInstance().runLater(this);
	}

	public final void run() {
        // Navigation pane fetched once for all branches; some later steps look it up again through
        // AppController.
        NavigationPane navigation = AppController.getInstance().startupScreen;
		switch ( kind ) {
			case 0: {
				// Kind 0: a BaseItem is pushed on the navigation pane; otherwise the two checks
				// below are independent, so an object that is both a TextEditorScreen and a
				// Displayable2 gets both calls.
				if ( target instanceof BaseItem )
					navigation.show( (BaseItem)target, false );
				else
                {
                    if (target instanceof TextEditorScreen)
                        ((TextEditorScreen)target).show();
                    if ( target instanceof Displayable2 )
                        DialogBuilder.showDialog( (Displayable2)target, false );
                }
                break;
			}
            // Kind 1, the post-login flow: version check, region save, a sync request, activity
            // statistics, then either the tutorial, the search screen or the home page with
            // notices.
            case 1: {
                AppController app = AppController.getInstance();
                // An unsupported version only shows the update dialog; none of the steps below
                // run.
                if (!Config.isVersionSupported())
                    DialogBuilder.showUpdateDialog(app.getStringById(417), false);
                else
                {
                    Preferences.getInstance().put("user.", "homeRegionCode", ImageManager.getInstance().getCurrentUser().getRegionCode());
                    // Send failures are swallowed so the statistics and first screen still appear.
                    try {
                        app.messenger.send( new Long( 107L ),
                                            new Object[]{new Object[] {
                                            new Long[] { new Long(0), new Long(0) }
                                        }}, new CommandTask() );
                    } catch ( Exception e ) {}

                    int iActivityLevel;
                    iActivityLevel = (int)((System.currentTimeMillis() - app.getServerTime()) / 86400000L);

                    // Sign time is read as milliseconds; a non-numeric config value makes
                    // Long.parseLong throw NumberFormatException out of run.
                    String signTimeStr = Config.getString("update.sign-timestamp", "1363132800000");
                    long signTime = Long.parseLong(signTimeStr);
                    // Measured on the server clock, so a sign time in the future gives a negative
                    // count.
                    int daysSinceSign =  (int)((app.getServerTime() - signTime) / 86400000L);

                    // Boundaries for bucketing the activity level: 0, 1, 2, daysSinceSign, 1825
                    // and 3650 days; daysSinceSign is inserted as is, so its place among the fixed
                    // values depends on its size.
                    int[] daysRange = new int[] { 0,
                                                  1,
                                                  2,
                                                  daysSinceSign,
                                                  365 * 5,
                                                  365 * 10
                                                };
                    StatsRecorder statsRecorder = app.messenger.getStatsRecorder();
                    FavoriteKey action = statsRecorder.getRecord(AppController.systemActionStat);
                    Config.logRange(action, "login.syncRanges.",
                             Math.abs(iActivityLevel), daysRange, "SignDate", daysSinceSign);

                    if (Config.isLeadingEnabled())
                    {
                        // Only the exact value "yes" counts as done; a missing or other value
                        // sends the user to the teaching bar.
                        boolean tutorialPassed = "yes".equals(Preferences.getInstance().get("user.", "leadingDone"));
                        if (!tutorialPassed) {
                            // The tutorial branch does not set leadingDone itself.
                            TeachingActionBar teachingActionBar = new TeachingActionBar();
                            navigation.show(teachingActionBar, true);
                        }
                        else {
                            // Reached only when leadingDone is already "yes"; it writes the same
                            // value again before opening the search results.
                            Preferences.getInstance().put("user.", "leadingDone", "yes");

                            FamiliarSearchScreen fm = new FamiliarSearchScreen(SearchParamsForm.toParams( ImageManager.getInstance().getSearchFilter()), "SearchResult" );

                            // DefaultPage goes first and the search result screen second, so the
                            // search screen ends up on top of the home page.
                            navigation.showScreens(new BaseItem[]{new DefaultPage(), fm}, true	);
                            DialogBuilder
                                    .showInfo( AppController.getInstance().getStringById( 605 ));
                        }
                    }
                    else
                    {
                        // Without the tutorial feature the home page is shown, then at most one
                        // login notice.
                        navigation.show(new DefaultPage(), true);
                        showLoginNotices();
                    }
                }
                break;
            }

			// Kinds 2 and 3 both require a LayoutScreen target.
			case 2: {
				((LayoutScreen)target).hideToolbar();
                break;
            }


			case 3: {
				((LayoutScreen)target).toggleToolbar();
                break;
            }

			case 6: {
                ((CameraSnapshotForm)target).capture();

                break;
			}

			case 7: {
                ( (RefreshableScreen)target ).refresh();

                break;
			}

			// Kind 8, sticker loading: when the list for 16 is empty, categories are fetched first
			// behind a cancellable wait dialog; otherwise requestStickers starts on the packs
			// directly.
			case 8:
                AppController app = AppController.getInstance();

                if ( ImageManager.listOf( 16 ).isEmpty() ) {
                    Command2 cancelCommand = new Command2(23, 1, this);
                    MessageDialog dialog = DialogBuilder.newCommandDialog( app.getStringById(479) , new Command2[]{cancelCommand} );
                    // State is filled before sending, so onCommand and cancelPending can reach the
                    // dialog while the reply is pending.
                    state = new Object[]{ cancelCommand, dialog };
                    DialogBuilder.showDialog(dialog, false);
                    try {
                        // The request count defaults to 20, and this task is packed into the
                        // CommandTask arguments next to the id 126.
                        app.messenger.send( new Long( 126L ),
                                         new Object[]{new Long[] { new Long(  Config.getInt("sticker-categories.count", 20 )), new Long( 0 ) }},
                                         new CommandTask(new Long( 126L ), new Object[]{ this }));
                    } catch ( Exception e ) {
                        // On a send failure the wait dialog is closed before the connection error,
                        // so the two never stay on screen together.
                        dialog.close();
                        DialogBuilder.showConnectionError();
                    }
                }
                else
                    this.requestStickers();    

                break;


			// Kind 9 calls show(1) on the startup screen.
			case 9: {
                AppController.getInstance().startupScreen.show(1);
                break;
            }
            case 10: {
                ((PasswordChangeScreen)target).handleResult();
                break;
            }
            case 11: {
                // Kind 11 shows the paid-service invitation unless the config flag is turned off
                // (it defaults to true).
                if (Config.getBoolean("invitation.contact-list", true))
                {
                    navigation.show(new MessageException("invitation.from-paid-service"), false);
                }
                break;
            }
            case 12: {
                showLoginNotices();
                break;
            }
            // Kind 13 builds the analyzer prompt dialog, with text 608 and one or two commands.
            case 13: {
                ByteUtils textArea = new ByteUtils();
                textArea.setStyle( MessageDialog.defaultStyle() );
                textArea.setFont( Fonts.getDefault() );
                String infoText = AppController.getInstance().getStringById(608);

                textArea.setText( infoText, ( byte )2 );
                // The unregistered kind-14 task is attached to the first command; its onCommand
                // creates a registered ActionTask(14), so the analyzer flow in case 14 runs on a
                // later pass.
                Command2 showAnalyzerCommand = new Command2( 15, 0, 1, new ActionTask(null, 14, false), (byte)0);
                Command2[] commands;
                // The second button is added only while the config flag stays at its default true.
                if (Config.getBoolean("analyzer.show-later",true))
                {
                    Command2 showLaterCommand = new Command2( 29, 1, 0, (byte)0);
                    commands = new Command2[]{showAnalyzerCommand, showLaterCommand};
                }
                else
                    commands = new Command2[]{showAnalyzerCommand};

                MessageDialog contactListAnalyzerLaunchDialog = new MessageDialog( textArea, commands);
                contactListAnalyzerLaunchDialog.setClosable(true);
                // The dialog is shown by a registered kind-0 task instead of directly.
                new ActionTask(contactListAnalyzerLaunchDialog);
                break;
            }
            // Kind 14: records page visits and a permission event, then starts the contact import
            // only when permission is granted.
            case 14: {
                StatsRecorder statsRecorder = AppController.getInstance().messenger.getStatsRecorder();
                // page visit switch
                String groupName = "analyzer.";
                ContactLists.visitPage(7);
                FavoriteKey action = statsRecorder.getRecord(AppController.pageVisitStat);
                ContactImporter contactSearchTask = new ContactImporter(groupName);
                statsRecorder.logEvent(action, groupName + "permission");
                if (contactSearchTask.isPermitted()) {
                    try {
                        AppController.getInstance().messenger
                                .send(new Long(108L),
                                             new Object[]{new Object[]{new Long[]{new Long(0),
                                                                     new Long(0)}}});

                        // Set only when send did not throw; this flag is what stops
                        // showLoginNotices from offering the analyzer again.
                        Preferences.getInstance().put("user.", "phoneBookAnalyzed", "yes");
                    }
                    catch (Exception e) {
                    }
                    // Page visits are recorded in the order 8 then 7 before the import starts.
                    ContactLists.visitPage(8);
                    ContactLists.visitPage(7);
                    contactSearchTask.start();
                }
                else {
                    // page visit switch
                    ContactLists.visitPage(9);
                }
            }
		}
	}

	/**
	 * Kind 14 re-creates a registered task so run() does the analyzer work; every other kind
	 * closes the wait dialog, so state must already be filled.
	 */
	public final void onCommand(ActionEvent event, Command2 command) {
		switch ( kind ) {
            case 14:
                new ActionTask(14);
                break;
			default:
				((Displayable2)state[1]).close();
				break;
        }
	}

	/**
	 * While the wait dialog is still open, requestStickers runs again and moves on to the next
	 * pack with no items; after a cancel it does nothing.
	 */
	public final void retryIfPending() {
		if ( !( (Displayable2)state[1] ).isClosed() )
            requestStickers();
	}

	/**
	 * The info message 480 appears only if the dialog was still open, so repeated calls show it at
	 * most once.
	 */
	public final void cancelPending() {
		Displayable2 dialog;
		if ( !( dialog = (Displayable2)state[1] ).isClosed() ) {
            dialog.close();
            DialogBuilder.showInfo(AppController.getInstance().getStringById(480));
        }
	}

    /**
     * Handles at most one empty pack per call: it sends request 127 for the first pack whose items
     * are empty and returns. Once no pack is empty, it shows StickerCategories. Example with packs
     * A (filled), B (empty) and C (empty): the first call requests B, the next requests C, and the
     * third opens the categories.
     */
    private void requestStickers() {
        StickerPack pack;
        Vector packs = ImageManager.listOf( 16 );
        for ( int i = 0; i < packs.size(); i++ )
            if ( ( pack = (StickerPack)packs.elementAt( i ) ).items.isEmpty() ) {
                // The wait dialog is created only once and reused by later calls.
                if ( state == null ) {
                    Command2 cancelCommand = new Command2(23, 1, this);
                    MessageDialog dialog = DialogBuilder.newCommandDialog( AppController.getInstance().getStringById(479) , new Command2[]{cancelCommand} );
                    state = new Object[]{ cancelCommand, dialog };
                    DialogBuilder.showDialog(dialog, false);
                }
                try {
                    Long id;
                    // The count defaults to 50, and the pack id goes along with it; the pack and
                    // this task ride in the CommandTask.
                    AppController.getInstance().messenger.send( id = new Long( 127L ),
                             new Object[]{new Long[] { new Long( Config.getInt("stickers.count", 50 )), new Long( 0 ) }, pack.packId },
                             new CommandTask(id, new Object[]{ pack, this }));
                } catch ( Exception e ) {
                    ( (Displayable2)state[1] ).close();
                    DialogBuilder.showConnectionError();
                }
                return;
            }
        // A null state means no request was ever needed, so the categories open at once; a closed
        // dialog means the user cancelled, so nothing opens.
        if ( state != null ) {
            if ( ( (Displayable2)state[1] ).isClosed() )
                return;
            ( (Displayable2)state[1] ).close();
        }
        UserProfile user = (UserProfile)target;
        BaseItem categories = new StickerCategories(user);
        AppController.getInstance().startupScreen.show( categories, false );
    }

    /**
     * Shows at most one notice per call, trying in order the analyzer prompt, invitations, the
     * broadcast region prompt, the guest popup and the demo alert. Each step that shows something
     * bumps its counter in the "user." preferences, saves, and returns.
     */
    private void showLoginNotices() {
        StatsRecorder statsRecorder;

        // Zero on the first login, and 0 % n is 0, so the frequency checks below pass on that
        // login.
        int iActivityLevel = ImageManager.getInstance().getCurrentUser().getLoginCount() -1;

        if ( !"yes".equals( Preferences.getInstance().get( "user.", "phoneBookAnalyzed" ) )){
            int analyzerFrequency = Config.getInt("notification.analyzer.frequency", 7);
            int analyzerMaxCount = Config.getInt("notification.analyzer.max-count", 3);
            int showCounter = 0;
            // A missing or unparsable counter counts as 0, which lets the prompt show as if for
            // the first time.
            String preference = Preferences.getInstance().get("user.", "invitationsAnalyzerCounter");
            if (!StringUtils.isEmpty(preference))
            {
                try {
                    showCounter = Integer.parseInt(preference);
                }
                catch (Exception e) {
                }
            }
            // Shows on the first attempt, then only when the activity level is a multiple of the
            // frequency, up to the maximum. With frequency 7 and max 3: levels 0, 7 and 14 show
            // it, and then it stops.
            if (showCounter < analyzerMaxCount && (showCounter == 0 || iActivityLevel % analyzerFrequency == 0))
            {
                // The analyzer dialog from kind 13 appears on a later pass; the counter is saved
                // now.
                new ActionTask(13);
                showCounter++;
                Preferences.getInstance().put("user.", "invitationsAnalyzerCounter", String.valueOf(showCounter));
                Preferences.getInstance().save("user.");
                return;
            }
        }

        if (Config.getBoolean("notification.invitations.enabled", true))
        {
            int showInvitationsFrequency = Config.getInt("notification.invitations.frequency", 5);
            int showInvitationsMaxCount = Config.getInt("notification.invitations.max-count", 3);
            int showCounter = 0;
            String preference = Preferences.getInstance().get("user.", "invitationsShowCounter");
            if (!StringUtils.isEmpty(preference))
            {
                try {
                    showCounter = Integer.parseInt(preference);
                }
                catch (Exception e) {
                }
            }
            // Same rule as the analyzer prompt, with frequency 5 and max 3 by default.
            if (showCounter < showInvitationsMaxCount && (showCounter == 0 || iActivityLevel % showInvitationsFrequency == 0))
            {
                AppController.getInstance().startupScreen.show(new MessageException("invitation.on-login"), false);
                showCounter++;
                Preferences.getInstance().put("user.", "invitationsShowCounter", String.valueOf(showCounter));
                Preferences.getInstance().save("user.");
                return;
            }
        }

        if (Config.getBoolean("home-broadcast-notify.enabled", false))
        {
            String homeRegionChangedNotified = Preferences.getInstance().get("user.", "homeRegionChangedNotified");
            // True only when the notified preference is empty and the home region has no children;
            // once any value is stored, the "yes" check below decides instead.
            boolean geoFinished = StringUtils.isEmpty(homeRegionChangedNotified) ? !RegionCache.getInstance().getHomeRegion().hasChildren() : false;

            // The prompt is needed unless it was skipped above or selectItem has already stored
            // "yes".
            boolean shouldSubscribeAllTheRegions = !geoFinished && !"yes".equals(homeRegionChangedNotified);

            if (shouldSubscribeAllTheRegions)
            {
                String preference = Preferences.getInstance().get("user.", "homeRegionChangedNotificationCounter");
                int showCounter = 0;
                if (!StringUtils.isEmpty(preference))
                {
                    try {
                        showCounter = Integer.parseInt(preference);
                    }
                    catch (Exception e) {
                    }
                }

                int analyzerFrequency = Config.getInt("home-broadcast-notify.period", 4);
                int analyzerMaxCount = Config.getInt("home-broadcast-notify.count", 3);

                // The first time always counts as the right time; after that it is only on
                // frequency multiples, below the maximum, and while no selected region of type 10
                // exists.
                boolean rightTimeToSubscribe = true;
                if (showCounter > 0)
                {
                    rightTimeToSubscribe = 0 == iActivityLevel % analyzerFrequency;
                    if (rightTimeToSubscribe)
                    {
                        if (showCounter < analyzerMaxCount)
                        {
                            Region ukraine = RegionCache.getSelectedRegionOfType(10);
                            rightTimeToSubscribe = ukraine == null;
                        }
                        else
                            rightTimeToSubscribe = false;
                    }
                }

                if(rightTimeToSubscribe)
                {
                    // The initial region is the selected one of type 10, replaced by the home
                    // region's first child when the home region has children that do not include
                    // it. If it is still null, the home region itself is used.
                    Region ukraine = RegionCache.getSelectedRegionOfType(10);
                    Region homeRegion = RegionCache.getInstance().getHomeRegion();
                    if (homeRegion.hasChildren())
                    {
                        Vector district = homeRegion.getChildren();
                        if (!district.contains(ukraine))
                        {
                            ukraine = (Region) district.elementAt(0);
                        }
                    }

                    if (null == ukraine)
                        ukraine = homeRegion;
                    // This task is passed to the chooser so that a choice can come back through
                    // selectItem.
                    FileChooser fileChooser = new FileChooser(1, ukraine, this);
                    AppController.getInstance().startupScreen.show(fileChooser, false);

                    Command2 noCommand = new Command2(4, 0, 1, (byte) 0);
                    // Message 499 is used when the home region's type is 2, otherwise 500; either
                    // way it is formatted with the home region's text.
                    int msgId = (homeRegion.type == 2) ? 499 : 500;
                    String infoText = AppController.getInstance().getFormattedString(msgId, new String[]{homeRegion.toString()});

                    ByteUtils textArea = new ByteUtils("DialogTextComponent", Fonts.createDefaultStyle(), Fonts.createDefaultStyle(), Fonts.createDefaultStyle());
                    textArea.setStyle( MessageDialog.infoStyle() );
                    textArea.setText(infoText, (byte) 3);
                    MessageDialog dialog = new MessageDialog(textArea, new Command2[]{noCommand});
                    // The explanatory dialog is scheduled after the chooser is pushed, so it shows
                    // on top of it.
                    new ActionTask(dialog);

                    statsRecorder = AppController.getInstance().messenger.getStatsRecorder();
                    FavoriteKey action = statsRecorder.getRecord(AppController.userActionStat);
                    statsRecorder = AppController.getInstance().messenger.getStatsRecorder();
                    statsRecorder.logEvent(action, "broadcast-notification.show");

                    showCounter++;
                    Preferences.getInstance().put("user.", "homeRegionChangedNotificationCounter", String.valueOf(showCounter));
                    Preferences.getInstance().save("user.");
                    return;
                }
            }
        }

        // The popup step is used up on the first call that reaches it: the flag is stored even
        // when the login count is below the minimum (default 5) and no dialog appears.
        if(Config.getBoolean("menu.profile-guest.show-popup", true))
        {
            int loginCount = ImageManager.getInstance().getCurrentUser().getLoginCount();
            int minLoginCount = Config.getInt("notification.guest-moved.login-count", 5);
            if (!"true".equals(Preferences.getInstance().get("user.", "guestPagePopupOnStartShown")))
            {
                if (loginCount >= minLoginCount)
                    DialogBuilder.showRetryDialog();
                Preferences.getInstance().put("user.", "guestPagePopupOnStartShown", "true");
                Preferences.getInstance().save("user.");
                return;
            }
        }

        // Reached only when no earlier step returned, so preferences are still saved once.
        Preferences.getInstance().save("user.");
        // The demo alert has no counter; it repeats whenever the activity level is a multiple of
        // the frequency (default 4).
        if (Config.getBoolean("demo-version.show-first-alert", false) && AppController.isDemoVersion() &&
                (iActivityLevel % Config.getInt("notification.ovi-demo.frequency", 4)) == 0)
            DialogBuilder.showMessageDialog(466);
    }

    /**
     * Stores "yes" so showLoginNotices stops the broadcast prompt, then rebuilds the selected
     * regions: it drops every region whose code type is 10 and appends the chosen one. It logs
     * which kind of choice was made, saves the selection and opens a broadcast screen for it.
     */
    public final void selectItem(Region chosen) {
        Preferences.getInstance().put("user.", "homeRegionChangedNotified", "yes");

        Vector selectedRegions = RegionCache.getInstance().getSelectedRegions();
        Vector regions = new Vector();

        for (int i=0; i < selectedRegions.size(); i++)
        {
            Region region = (Region)selectedRegions.elementAt(i);
            int regionCodeType = RegionCache.getRegionType(region.code);
            if (regionCodeType != 10)
            {
                regions.addElement(region);
            }
        }
        regions.addElement(chosen);

        // Read before setSelectedRegions below, so the "common-region" test compares with the
        // previous selection.
        Region broadcastRegion = RegionCache.getInstance().getSelectedRegion();
        Region homeRegion = RegionCache.getInstance().getHomeRegion();

        StatsRecorder statsRecorder = AppController.getInstance().messenger.getStatsRecorder();
        FavoriteKey action = statsRecorder.getRecord(AppController.userActionStat);
        String eventPrefix = "broadcast-notification.choose.";
        // The order matters: a child of the home region logs "home-subregion" even when it also
        // equals the broadcast region.
        if (homeRegion.hasChildren() && homeRegion.getChildren().contains(chosen))
        {
            statsRecorder.logEvent(action, eventPrefix + "home-subregion");
        }
        else if (homeRegion.equals(chosen))
        {
            statsRecorder.logEvent(action, eventPrefix + "home-region");
        }
        else if (chosen.equals(broadcastRegion))
        {
            statsRecorder.logEvent(action, eventPrefix + "common-region");
        }
        else
        {
            statsRecorder.logEvent(action, eventPrefix + "other");
        }

        RegionCache.getInstance().setSelectedRegions(regions);

        BroadcastPicker.saveSelection(chosen);
        BroadcastScreen broadcast = new BroadcastScreen(chosen, BroadcastScreen.optionsFor(chosen));
        // A registered kind-0 task displays the broadcast screen on a later pass.
        new ActionTask(broadcast, 0);
    }

}
