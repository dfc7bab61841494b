/*
 * Turns a selected list item and the menu action chosen for it into app behaviour: opening
 * screens, showing confirmation dialogs and sending requests through the messenger. setCurrentItem
 * picks the action row for the item's class and kind. selectItem checks blocked users and branches
 * on the item's runtime type, and many user-targeted actions end in dispatchUserAction. Actions
 * that need confirmation store their context in the pending fields and show a dialog whose first
 * command is built with this handler; onCommand later reads those fields, performs the request and
 * clears some of them. The static helpers open gifts, follow ad links and drop a user's chat
 * dialogs.
 */
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class ActionMenuHandler implements ActionSource2 {
    /**
     * Actions are compared by reference everywhere in this class, so constants built from the same
     * numbers still count as different actions, such as removeFriend, friendshipReject and
     * removeFellow, which all start with 9.
     */
    public static final MenuAction viewProfile = new MenuAction(11, 187, 429, "viewProfile", (byte) 0);
    public static final MenuAction sendMessage = new MenuAction(7, 186, 428, "sendMessage", (byte) 0);
    public static final MenuAction sendGift = new MenuAction(10, 184, 426, "sendGift", (byte) 0);
    public static final MenuAction openChat = new MenuAction(17, 188, 430, "openChat", (byte) 0);
    public static final MenuAction friendshipRequest = new MenuAction(8, 189, 431, "friendshipRequest", (byte) 0);
    public static final MenuAction voteFor = new MenuAction(14, 191, 433, "voteFor", (byte) 0);
    public static final MenuAction voteAgainst = new MenuAction(13, 192, 434, "voteAgainst", (byte) 0);
    public static final MenuAction removeFriend = new MenuAction(9, 190, 432, "removeFriend", (byte) 0);
    public static final MenuAction ignore = new MenuAction(21, 196, 438, "ignore", (byte) 0);
    public static final MenuAction friendshipReject = new MenuAction(9, 200, 442, "friendshipReject", (byte) 0);
    public static final MenuAction friendshipAccept = new MenuAction(8, 199, 441, "friendshipAccept", (byte) 0);
    public static final MenuAction removeFellow = new MenuAction(9, 210, 452, "removeFellow", (byte) 0);
    public static final MenuAction complaintPhoto = new MenuAction(19, 201, 443, "complaintPhoto", (byte) 0);
    public static final MenuAction complaintLiveChatMessage = new MenuAction(20, 198, 440, "complaintLiveChatMessage", (byte) 0);
    public static final MenuAction viewOwnProfile = new MenuAction(11, 202, 444, "viewOwnProfile", (byte) 0);
    public static final MenuAction deviceMeetings = new MenuAction(22, 203, 445, "deviceMeetings", (byte) 0);
    public static final MenuAction deviceNotes = new MenuAction(23, 204, 446, "deviceNotes", (byte) 0);
    public static final MenuAction writeNote = new MenuAction(24, 205, 447, "writeNote", (byte) 0);
    public static final MenuAction unignore = new MenuAction(8, 197, 439, "unignore", (byte) 0);
    public static final MenuAction openLink = new MenuAction(12, 208, 450, "openLink", (byte) 0);
    public static final MenuAction openGift = new MenuAction(10, 209, 451, "openGift", (byte) 0);
    /**
     * Unlike the public constants, this one is private, not final and built with the four-argument
     * constructor; selectItem handles it only for ProfileListItem.
     */
    private static MenuAction viewUserGifts = new MenuAction(10, 255, 255, "viewUserGifts");
    public static final MenuAction cleanHistory = new MenuAction(20, 467, 454, "cleanHistory", (byte) 0);
    public static final MenuAction closeChat = new MenuAction(21, 468, 469, "closeChat", (byte) 0);
    public static final MenuAction sendSticker = new MenuAction(49, 497, 498, "sendSticker", (byte) 0);
    public static final MenuAction sendPhoto = new MenuAction(51, 523, 524, "sendPhoto", (byte) 0);
    public static final MenuAction zoomIn = new MenuAction(55, 530, 530, "zoomIn", (byte) 0);
    public static final MenuAction savePhoto = new MenuAction(56, 531, 531, "savePhoto", (byte) 0);
    /**
     * The pending fields carry the context of an action awaiting confirmation to onCommand.
     * pendingUser is filled only by dispatchUserAction, while pendingDialog, pendingNotice and
     * pendingComplaint are filled only by their matching branches in selectItem.
     */
    private MenuAction pendingAction;
    private UserProfile pendingUser;
    private FriendshipNotice pendingNotice;
    private OptionScreen pendingDialog;
    private UserItem pendingComplaint;
    /**
     * Resolved once when the class is initialised, so AppController's messenger must already exist
     * on first use of this class; openAdLink logs to it.
     */
    private static final StatsRecorder stats = AppController.getInstance().messenger.getStatsRecorder();
    /**
     * Maps an item's exact class to its action rows, one row per item kind; filled by
     * registerActions and read by setCurrentItem.
     */
    private final Hashtable actionTable = new Hashtable();
    /**
     * Replaced as a whole by setCurrentItem and never edited in place; an empty array when no row
     * applies.
     */
    private volatile MenuAction[] currentActions;
    private BaseItem2 currentItem;
    /**
     * Position of the item's default action inside currentActions, or 0 when that action is
     * absent.
     */
    private int currentIndex;

    /**
     * Runs the confirmed action. Each branch compares pendingAction by reference, so at most one
     * branch does work; the two friendshipRequest branches are split on whether pendingDialog is
     * set. Failures in a branch show the connection error dialog, except in the two complaint
     * branches, which only print the stack trace.
     */
    public final void onCommand(ActionEvent event, Command2 command) {
        // Set only by dispatchUserAction; the dialog, notice and complaint branches read their own
        // pending fields instead.
        UserProfile user = this.pendingUser;
        // Friendship request that came through dispatchUserAction with no OptionScreen pending;
        // the later branch handles the OptionScreen case.
        if (this.pendingAction == friendshipRequest && this.pendingDialog == null) {
            try {
                ContactLists.requestFriendship(user.id);
            } catch (IOException e) {
                DialogBuilder.showConnectionError();
            }

            this.pendingDialog = null;
        }

        // Sends a request with the user's id and, once it is sent, shows a message built from
        // string 228 with the formatted user inserted.
        if (this.pendingAction == ignore) {
            try {
                AppController.getInstance().messenger.send(new Long(44L), new Object[]{user.id}, new CommandTask());
                String message = AppController.getInstance().getStringById(228);
                message = StringUtils.format(message, new String[]{StringUtils.formatUser(user, 228, 0)});
                Command2 okCommand = new Command2(4, 0);
                DialogBuilder.createDialog(message, user, new Command2[]{okCommand});
            } catch (Throwable t) {
                t.printStackTrace();
                DialogBuilder.showConnectionError();
            }
        }

        // Sends the user id together with the photo id as one Long array; a failure is only
        // printed, with no dialog.
        if (this.pendingAction == complaintPhoto) {
            try {
                Long[] ids = new Long[]{user.id, user.getPhotoId()};
                AppController.getInstance().messenger.send(new Long(74L), new Object[]{ids});
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        if (this.pendingAction == unignore) {
            try {
                AppController.getInstance().messenger.send(new Long(97L), new Object[]{user.id});
                ImageManager.getInstance().broadcastChange(23, user);
                String message = AppController.getInstance().getStringById(230);
                message = StringUtils.format(message, new String[]{StringUtils.formatUser(user, 230, 0)});
                Command2 okCommand = new Command2(4, 0);
                DialogBuilder.createDialog(message, user, new Command2[]{okCommand});
            } catch (Throwable t) {
                t.printStackTrace();
                DialogBuilder.showConnectionError();
            }
        }

        // Local dialogs are removed only after the send returns without an IOException, so a
        // failed send leaves the history in place.
        if (this.pendingAction == cleanHistory) {
            try {
                AppController.getInstance().messenger.send(new Long(123L), new Object[]{user.id});
                removeUserDialogs(user);
            } catch (IOException e) {
                DialogBuilder.showConnectionError();
            }
        }

        // Read once here and shared by the accept and reject branches.
        FriendshipNotice notice = this.pendingNotice;
        // Accept sends the same friendship request as a new request, then marks the notice with
        // status 1 and drops it from pendingNotice.
        if (this.pendingAction == friendshipAccept && notice != null) {
            try {
                ContactLists.requestFriendship(notice.user.id);
                ContactLists.setNoticeStatus(notice, 1);
            } catch (Throwable t) {
                DialogBuilder.showConnectionError();
            }

            this.pendingNotice = null;
        }

        // Reject sends a separate request with the notice user's id and sets the same status 1 as
        // accept.
        if (this.pendingAction == friendshipReject) {
            try {
                AppController.getInstance().messenger.send(new Long(46L), new Object[]{notice.user.id});
                ContactLists.setNoticeStatus(notice, 1);
            } catch (Throwable t) {
                DialogBuilder.showConnectionError();
            }
        }

        // OptionScreen path: besides requesting friendship it sets contact state 2, calls
        // removeContact with 0, clears the screen's dirty mark and hands the screen to
        // enqueueInsert; pendingDialog is cleared only if none of these throws.
        if (this.pendingAction == friendshipRequest && this.pendingDialog != null) {
            try {
                OptionScreen dialog = this.pendingDialog;
                ContactLists.requestFriendship(dialog.user.id);
                ContactLists.setContactState(dialog.user.id, 2);
                ContactLists.removeContact(0, dialog.user.id);
                dialog.clearDirty();
                ImageManager.getInstance().enqueueInsert(1, 0, dialog);
                this.pendingDialog = null;
            } catch (IOException e) {
                DialogBuilder.showConnectionError();
            }
        }

        // Sends the complained-about item's userId; pendingComplaint is cleared whether or not the
        // send failed.
        if (this.pendingAction == complaintLiveChatMessage && this.pendingComplaint != null) {
            try {
                AppController.getInstance().messenger.send(new Long(84L), new Object[]{this.pendingComplaint.userId});
            } catch (Throwable t) {
                t.printStackTrace();
            }

            this.pendingComplaint = null;
        }

        // Only the action and user are cleared here; the other pending fields are reset only
        // inside the branches that clear them.
        this.pendingAction = null;
        this.pendingUser = null;
    }

    /**
     * Stores the action rows for items of exactly this class, replacing any earlier rows; the
     * outer index is the value the item returns from getKind.
     */
    public final void registerActions(Class type, MenuAction[][] actions) {
        this.actionTable.put(type, actions);
    }

    public final MenuAction[] getActions() {
        return this.currentActions;
    }

    public final int getActionIndex() {
        return this.currentIndex;
    }

    /**
     * Chooses the menu for an item: the row for its kind and the index of its default action,
     * matched by reference. For example, with row {viewProfile, openChat, sendMessage} and default
     * openChat, currentIndex becomes 1; a default not in the row leaves 0.
     */
    public final void setCurrentItem(BaseItem2 item) {
        this.currentItem = item;
        if (item != null) {
            MenuAction[][] actions;
            // Hashtable lookup by getClass matches the exact runtime class only, so a subclass
            // needs its own registration or gets an empty menu.
            if ((actions = (MenuAction[][]) this.actionTable.get(item.getClass())) != null) {
                byte kind;
                this.currentActions = actions[kind = item.getKind()];
                MenuAction selected = item.getDefaultAction(kind);

                this.currentIndex = 0;
                for (int i = 0; i < this.currentActions.length; ++i) {
                    if (this.currentActions[i] == selected) {
                        this.currentIndex = i;
                        break;
                    }
                }

            } else {
                this.currentActions = new MenuAction[0];
            }
        } else {
            this.currentActions = new MenuAction[0];
        }
    }

    /**
     * Runs the action at index in the current menu against the current item; index must lie within
     * the currentActions that setCurrentItem built for this same item. The first instanceof branch
     * that matches decides the handling, so reordering branches changes behaviour for classes that
     * match more than one.
     */
    public final void selectItem(int index, String source) {
        if (this.currentItem != null) {
            MenuAction action = this.currentActions[index];
            BaseItem2 item = this.currentItem;
            // Tracking happens before the blocked-user check, so refused actions are still
            // recorded.
            Config.trackAction(action, source);
            int allowed;
            // deleted users only allow a restricted set of actions
            if (item instanceof UserListItem && ((UserListItem) item).user != null && ((UserListItem) item).user.isBlocked()) {
                // allowed ends up 1 only for viewProfile, openChat or closeChat, plus
                // removeFriend, cleanHistory and unignore when the extended-actions setting is on;
                // index is reused here as a scratch flag. For example sendGift gives 0 and shows
                // the blocked notice.
                allowed = 0;
                index = action == viewProfile || action == openChat || action == closeChat ? 1 : 0;
                allowed |= index;
                allowed = Config.getBoolean("deleted-user.extended-actions", false) ? allowed | (action == removeFriend || action == cleanHistory || action == unignore ? 1 : 0) : allowed;
                if (allowed == 0) {
                    DialogBuilder.showBlockedNotice();
                    return;
                }
            }

            // Sets pendingAction up front, then always dispatches with the chat's user; for
            // openGift dispatchUserAction matches no branch, so the gift dialog here is the only
            // effect besides the pending fields.
            if (item instanceof ChatMessage) {
                ChatMessage chat = (ChatMessage) item;
                this.pendingAction = action;
                MessageItem message;
                // The gift dialog opens only when the chat's last message has type 3, built from
                // that message's payload, gift text and timestamp.
                if (action == openGift && (message = (MessageItem) chat.getMessages().lastElement()).type == 3) {
                    DialogBuilder.showDetailDialog(new UserEntry(message.payload, null, chat.user, message.giftText, message.timestamp));
                }
                dispatchUserAction(action, chat.user);
                return;
            }

            // This path sets pendingDialog but not pendingUser, which is why onCommand's
            // OptionScreen branch uses pendingDialog.user.
            if (item instanceof OptionScreen) {
                OptionScreen dialog = (OptionScreen) item;
                this.pendingAction = action;
                this.pendingDialog = dialog;
                // removeFriend on a connected screen passes false to showBlockConfirm; otherwise
                // it reaches dispatchUserAction, which passes true.
                if (action == removeFriend && dialog.isConnected()) {
                    DialogBuilder.showBlockConfirm(dialog.user, false);
                } else if (action == removeFellow) {
                    DialogBuilder.showCloseDialog(dialog);
                } else if (action == friendshipRequest) {
                    // Same confirmation as in dispatchUserAction, string 216 with this handler on
                    // the first command, but with pendingDialog also set so onCommand takes its
                    // OptionScreen branch.
                    Command2[] cmds = new Command2[]{new Command2(5, 0, 1, this, (byte) 0), new Command2(6, 1)};
                    String prompt = AppController.getInstance().getStringById(216);
                    DialogBuilder.createDialog(prompt, dialog.user, cmds);
                } else {
                    dispatchUserAction(action, dialog.user);
                }
            } else if (item instanceof ProfileItem) {
                if (action == friendshipRequest) {
                    if (!((ProfileItem) item).isPending()) {
                        try {
                            ContactLists.requestFriendship(((ProfileItem) item).user.id);
                            ContactLists.setContactState(((ProfileItem) item).user.id, 1);
                            ((ProfileItem) item).confirm();
                            ImageManager.getInstance().enqueueInsert(1, 0, new OptionScreen(((ProfileItem) item).user, true, false));
                        } catch (IOException e) {
                            DialogBuilder.showConnectionError();
                        }
                    }
                } else {
                    dispatchUserAction(action, ((ProfileItem) item).user);
                }
            } else if (item instanceof MenuEntry) {
                // Menu entries skip the user path entirely and go to openAdLink.
                openAdLink(action, (MenuEntry) item);
            } else if (item instanceof FriendshipNotice) {
                // Accept and reject both confirm first; accept's second command is built with 29
                // instead of 6.
                this.pendingAction = action;
                this.pendingNotice = ((FriendshipNotice) item);
                if (action == friendshipAccept) {
                    Command2[] cmds = new Command2[]{new Command2(5, 0, 1, this, (byte) 0), new Command2(29, 1)};
                    DialogBuilder.createDialog(AppController.getInstance().getStringById(216), this.pendingNotice.user, cmds);
                } else if (action == friendshipReject) {
                    Command2[] cmds = new Command2[]{new Command2(5, 0, this), new Command2(6, 1)};
                    DialogBuilder.createDialog(AppController.getInstance().getStringById(220), this.pendingNotice.user, cmds);
                } else {
                    dispatchUserAction(action, ((FriendshipNotice) item).user);
                }
            } else if (item instanceof UserEntryItem) {
                // The three device actions return straight away; any other action needs a non-null
                // user.
                if (action == deviceMeetings) {
                    new ActionTask(new MeetingsAction(((UserEntryItem) item).entry));
                    return;
                }

                if (action == deviceNotes) {
                    new ActionTask(new NotesAction(((UserEntryItem) item).entry));
                    return;
                }

                if (action == writeNote) {
                    DialogBuilder.showNoteEditor(((UserEntryItem) item).entry);
                    return;
                }

                if (((UserEntryItem) item).user != null) {
                    dispatchUserAction(action, ((UserEntryItem) item).user);
                }
            } else if (item instanceof EntryListItem) {
                if (action == openGift) {
                    DialogBuilder.showDetailDialog(((EntryListItem) item).gift);
                } else {
                    dispatchUserAction(action, ((EntryListItem) item).user);
                }
            } else if (item instanceof ProfileListItem) {
                // viewUserGifts is matched only here, for ProfileListItem.
                if (action == viewUserGifts) {
                    new ActionTask(new ExitTask(((ProfileListItem) item).user));
                } else {
                    dispatchUserAction(action, ((ProfileListItem) item).user);
                }
            } else if (item instanceof UserItem) {
                // complaintLiveChatMessage asks for confirmation and stores the item so onCommand
                // can send its userId.
                if (action == complaintLiveChatMessage) {
                    this.pendingAction = action;
                    this.pendingComplaint = (UserItem) item;
                    Command2[] cmds = new Command2[]{new Command2(5, 0, this), new Command2(6, 1)};
                    DialogBuilder.createDialog(AppController.getInstance().getStringById(225), this.pendingComplaint.user, cmds);
                } else {
                    dispatchUserAction(action, ((UserItem) item).user);
                }
            } else if (item instanceof MessageItem) {
                // Both photo actions do nothing when the message has no payload; other actions go
                // to the message's user.
                if (action == zoomIn) {
                    if (((MessageItem) item).payload != null) {
                        new ActionTask(new PhotoViewer((MessageItem) item));
                    }
                } else if (action == savePhoto) {
                    if (((MessageItem) item).payload != null) {
                        new ActionTask(new PhotoBrowser("photo-downloader", new PhotoDownloader((MessageItem) item)));
                    }
                } else {
                    dispatchUserAction(action, ((MessageItem) item).user);
                }
            } else if (item instanceof UserListItem) {
                // Plain user list items reach this last branch only if no earlier type matched,
                // after the blocked check above.
                dispatchUserAction(action, ((UserListItem) item).user);
            }
        }
    }

    /**
     * Performs a user-targeted action or opens its confirmation dialog, first recording the action
     * and user so onCommand can finish confirmed actions. Two separate if chains are tested, but
     * every comparison is by reference against distinct constants, so at most one branch runs;
     * actions with no branch, such as openGift, only update the pending fields.
     */
    private void dispatchUserAction(MenuAction action, UserProfile user) {
        this.pendingAction = action;
        this.pendingUser = user;
        if (action == viewProfile) {
            Config.openProfile(user);
        } else if (action == sendMessage) {
            DialogBuilder.createMessageEditor(user).show();
        } else if (action == sendSticker) {
            new ActionTask(user, 8);
        } else if (action == sendPhoto) {
            // Photo-restricted users get an info message from string 512 instead of the photo
            // picker.
            if (user.isPhotoRestricted()) {
                DialogBuilder.showInfo(AppController.getInstance().getStringById(512));
            } else {
                new ActionTask(new PhotoBrowser("photo-message", new PhotoUploader(user.id)));
            }
        } else if (action == openChat) {
            new ActionTask(new ChatPanel(user));
        } else if (action == voteFor) {
            DialogBuilder.navigate(user, true);
        } else if (action == voteAgainst) {
            DialogBuilder.navigate(user, false);
        } else if (action == sendGift) {
            openGifts(user);
        } else if (action == friendshipRequest) {
            Command2[] cmds = new Command2[]{new Command2(5, 0, 1, this, (byte) 0), new Command2(6, 1)};
            String prompt = AppController.getInstance().getStringById(216);
            DialogBuilder.createDialog(prompt, user, cmds);
        } else if (action == removeFriend) {
            DialogBuilder.showBlockConfirm(user, true);
        }

        // ignore, complaintPhoto, unignore and cleanHistory here wait for confirmation through
        // onCommand; viewOwnProfile, closeChat and zoomIn act immediately.
        if (action == ignore) {
            Command2[] cmds = new Command2[]{new Command2(5, 0, this), new Command2(6, 1)};
            DialogBuilder.createDialog(AppController.getInstance().getStringById(227), user, cmds);
        } else if (action == complaintPhoto) {
            Command2[] cmds = new Command2[]{new Command2(5, 0, this), new Command2(6, 1)};
            DialogBuilder.createDialog(AppController.getInstance().getStringById(226), user, cmds);
        } else if (action == viewOwnProfile) {
            new ActionTask(new ProfilePanel());
        } else {
            Command2 confirm;
            Command2 cancel;
            if (action == unignore) {
                confirm = new Command2(5, 0, this);
                cancel = new Command2(6, 1);
                DialogBuilder.createDialog(AppController.getInstance().getStringById(229), user, new Command2[]{confirm, cancel});
            } else if (action == cleanHistory) {
                confirm = new Command2(5, 0, this);
                cancel = new Command2(6, 1);
                DialogBuilder.createDialogWithCommands(AppController.getInstance().getStringById(455), new Command2[]{confirm, cancel});
            } else if (action == closeChat) {
                removeUserDialogs(user);
            } else if (action == zoomIn && user.hasPhoto()) {
                new ActionTask(new PhotoViewer(null, user.getPhotoId()));
            }
        }
    }

    /**
     * Opens the gift screen when list 15 already has entries; otherwise it builds a dialog from
     * string 369 and sends a request whose CommandTask carries the user, that dialog and false.
     */
    public static void openGifts(UserProfile user) {
        AppController app = AppController.getInstance();
        if (!ImageManager.listOf(15).isEmpty()) {
            new ActionTask(new GiftAction(user));
        } else {
            Command2 command = new Command2(7, 1);
            MessageDialog dialog = DialogBuilder.newCommandDialog(app.getStringById(369), new Command2[]{command});
            try {
                // The payload is one Long array: the gift-categories.count setting, 30 by default,
                // then 0. The dialog is shown only if send does not throw.
                app.messenger.send(new Long(40L), new Object[]{new Long[]{new Long(Config.getInt("gift-categories.count", 30)), new Long(0L)}}, new CommandTask(new Long(40L), new Object[]{user, dialog, new Boolean(false)}));
                DialogBuilder.showDialog(dialog, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs which ad link was chosen, then opens its URL. The event name is the action name, a dash
     * and the entry's position in list 12, found with equals.
     */
    public static void openAdLink(MenuAction action, MenuEntry entry) {
        Vector links = ImageManager.listOf(12);
        String event = null;
        FavoriteKey category = stats.getRecord(AppController.userActionStat);

        for (int i = 0; i < links.size(); ++i) {
            if (entry.equals(links.elementAt(i))) {
                // For example, action openLink on the third entry gives openLink-2.
                event = action.name.concat("-").concat(String.valueOf(i));
                stats.logEvent(category, event);
                break;
            }
        }

        // The URL is opened even when the entry was not found; a failed open is logged only when
        // an event name exists.
        if (!Config.openUrl(entry.name, false) && event != null) {
            stats.logFailure(category, event);
        }

    }

    /**
     * Removes the user's chat dialog from list 11, runs ActionTask(9) if a ChatPanel is showing,
     * and deletes the user's id from the saved dialog list.
     */
    private static void removeUserDialogs(UserProfile user) {
        Vector dialogs = ImageManager.listOf(11);

        int index;
        for (index = 0; index < dialogs.size(); ++index) {
            Object value;
            // Exact class match, so ChatMessage subclasses are skipped; only the first matching
            // dialog is removed.
            if ((value = dialogs.elementAt(index)).getClass() == ChatMessage.class && ((ChatMessage) value).user.equals(user)) {
                ImageManager.getInstance().removeAt(11, index);
                break;
            }
        }

        // Runs whenever the current screen's class is exactly ChatPanel, whichever user that panel
        // shows.
        if (AppController.getInstance().startupScreen.getCurrentScreen().getClass() == ChatPanel.class) {
            new ActionTask(9);
        }

        // the stored dialog list is a space-separated list of user ids
        String[] savedIds = StringUtils.split(Preferences.getInstance().get("user.", "dialogs"), " ");
        // Every occurrence of the id is dropped and the rest are rejoined with single spaces; for
        // example 5 12 7 without 12 becomes 5 7.
        String userKey = user.id.toString();
        StringBuffer buffer = new StringBuffer();

        for (index = 0; index < savedIds.length; ++index) {
            if (!userKey.equals(savedIds[index])) {
                if (buffer.length() != 0) {
                    buffer.append(" ");
                }

                buffer.append(savedIds[index]);
            }
        }

        Preferences.getInstance().put("user.", "dialogs", buffer.toString());
    }
}
