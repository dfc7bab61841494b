import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Vector;

import org.junit.Test;

/**
 * Friendship through the row actions (ActionMenuHandler): a request accepted or rejected from the notices, asked of an
 * online guest, a friend removed from the friends tab, a user put on the black list and taken off it (commands 15, 46, 16, 44, 97, 78).
 * Each case has users of its own, so that the order of the run does not matter.
 */
public class FriendsTest {
    /** The notice (list 11) of the user's friendship request, once it is there. */
    static FriendshipNotice notice(long userId) throws InterruptedException {
        return Ui.await(() -> {
            Vector rows = ImageManager.listOf(11);
            for (int i = 0; i < rows.size(); i++) {
                if (rows.elementAt(i) instanceof FriendshipNotice && ((FriendshipNotice) rows.elementAt(i)).user.id.longValue() == userId) {
                    return (FriendshipNotice) rows.elementAt(i);
                }
            }
            return null;
        });
    }

    /** The user's row in the list, or null. */
    static UserListItem row(int list, long userId) {
        Vector rows = ImageManager.listOf(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.elementAt(i) instanceof UserListItem && ((UserListItem) rows.elementAt(i)).user.id.longValue() == userId) {
                return (UserListItem) rows.elementAt(i);
            }
        }
        return null;
    }

    @Test
    public void friendshipRequestIsAcceptedOrRejected() throws Exception {
        Ui.ready();
        StubServer.Acc anna = Program.server.accounts.get(Program.ANNA_ID);
        StubServer.Acc vera = Ui.account("79160000003", "Вера"), gleb = Ui.account("79160000004", "Глеб");
        ServerConnection veraPhone = Ui.phone(vera), glebPhone = Ui.phone(gleb);
        try {
            RecordDecoderTest.ask(veraPhone, 15, new Object[] {Program.ANNA_ID});
            RecordDecoderTest.ask(glebPhone, 15, new Object[] {Program.ANNA_ID});
        } finally { // their phones off: the server's pushes to them would reach this program too
            veraPhone.stop();
            glebPhone.stop();
        }
        FriendshipNotice fromVera = notice(vera.id), fromGleb = notice(gleb.id);
        MessagesScreen messages = Ui.open(new MessagesScreen()); // the home page's messages tile
        Ui.rowAction(messages, fromVera, FriendshipNotice.getActionMatrix(), ActionMenuHandler.friendshipAccept);
        Ui.dialog(MessageDialog.class);
        Ui.softKey(0); // yes
        Program.waitFor(() -> anna.friends.contains(vera.id) && !ImageManager.listOf(11).contains(fromVera)
                && row(14, vera.id) != null); // at once among Анна's friends, offline (push 35)

        Ui.rowAction(messages, fromGleb, FriendshipNotice.getActionMatrix(), ActionMenuHandler.friendshipReject);
        Ui.dialog(MessageDialog.class);
        Ui.softKey(0);
        Program.waitFor(() -> !anna.requests.contains(gleb.id) && !ImageManager.listOf(11).contains(fromGleb));
        assertFalse(anna.friends.contains(gleb.id));
    }

    @Test
    public void onlineGuestIsOfferedFriendship() throws Exception {
        Ui.ready();
        StubServer.Acc zhanna = Ui.account("79160000007", "Жанна");
        ServerConnection zhannaPhone = Ui.phone(zhanna);
        try {
            RecordDecoderTest.ask(zhannaPhone, 31, new Object[] {Program.ANNA_ID}); // Жанна, online, looks at Анна's profile
        } finally {
            zhannaPhone.stop();
        }
        UserListItem guest = Ui.await(() -> row(17, zhanna.id));
        Proxy tab = Ui.open(new Proxy("Events", new Class[] {EventsScreen.class, GuestsScreen.class}, ModeRegistry.getBackCommand()));
        Program.onEventThread(() -> tab.selectTab(GuestsScreen.class)); // the guests page
        Ui.rowAction((GuestsScreen) Ui.tab(tab), guest, UserListItem.getActionMatrix(), ActionMenuHandler.friendshipRequest);
        Ui.dialog(MessageDialog.class);
        Ui.softKey(0);
        Program.waitFor(() -> zhanna.requests.contains(Program.ANNA_ID));
    }

    @Test
    public void friendIsRemovedFromTheFriendsTab() throws Exception {
        Ui.ready();
        StubServer.Acc anna = Program.server.accounts.get(Program.ANNA_ID);
        StubServer.Acc dina = Ui.account("79160000005", "Дина");
        ContactLists.requestFriendship(new Long(dina.id)); // Анна asks
        Program.waitFor(() -> dina.requests.contains(Program.ANNA_ID));
        ServerConnection dinaPhone = Ui.phone(dina);
        try {
            RecordDecoderTest.ask(dinaPhone, 15, new Object[] {Program.ANNA_ID}); // Дина agrees: Анна learns it (push 35)
            Program.waitFor(() -> anna.friends.contains(dina.id) && row(13, dina.id) != null);
        } finally {
            dinaPhone.stop();
        }
        Proxy tab = Ui.open(new Proxy("Friends", new Class[] {InvitationScreen.class, OfflineFriendsScreen.class}, ModeRegistry.getBackCommand()));
        InvitationScreen friends = (InvitationScreen) Ui.tab(tab);
        Ui.rowAction(friends, row(13, dina.id), OptionScreen.getActionMatrix(), ActionMenuHandler.removeFriend);
        Ui.dialog(MessageDialog.class);
        Ui.softKey(0);
        Program.waitFor(() -> !anna.friends.contains(dina.id) && !dina.friends.contains(Program.ANNA_ID));
    }

    @Test
    public void userIsPutOnTheBlackListAndTakenOff() throws Exception {
        Ui.ready();
        StubServer.Acc anna = Program.server.accounts.get(Program.ANNA_ID);
        StubServer.Acc egor = Ui.account("79160000006", "Егор");
        ServerConnection egorPhone = Ui.phone(egor);
        try {
            RecordDecoderTest.ask(egorPhone, 15, new Object[] {Program.ANNA_ID});
        } finally {
            egorPhone.stop();
        }
        MessagesScreen messages = Ui.open(new MessagesScreen());
        Ui.rowAction(messages, notice(egor.id), FriendshipNotice.getActionMatrix(), ActionMenuHandler.ignore);
        Ui.dialog(MessageDialog.class);
        Ui.softKey(0);
        Program.waitFor(() -> anna.ignored.contains(egor.id));
        assertEquals(new Long(3), send(egor, "while ignored")[1]); // refused: "Сообщение не доставлено"

        Ui.ready();
        BlackListScreen blackList = Ui.open(new BlackListScreen()); // the profile menu's black list
        Program.waitFor(() -> !blackList.loading && !blackList.hasMore);
        BlackListItem blocked = (BlackListItem) Ui.await(() -> {
            for (int i = 0; i < blackList.listModel.size(); i++) {
                Object r = blackList.listModel.getItem(i);
                if (r instanceof BlackListItem && ((BlackListItem) r).user.id.longValue() == egor.id) {
                    return r;
                }
            }
            return null;
        });
        Ui.rowAction(blackList, blocked, BlackListItem.getActionMatrix(), ActionMenuHandler.unignore);
        Ui.dialog(MessageDialog.class);
        Ui.softKey(0);
        Program.waitFor(() -> !anna.ignored.contains(egor.id) && !blackList.listModel.contains(blocked));
        Long after = (Long) send(egor, "after")[0];
        // Анна's chat with Егор (the dialog, command 12) holds the message sent after, not the refused one
        ChatPanel chat = Ui.open(new ChatPanel(ImageManager.getInstance().getUser(egor.id)));
        Program.waitFor(() -> !chat.loading && !chat.hasMore);
        Vector ids = new Vector();
        for (int i = 0; i < chat.listModel.size(); i++) {
            if (chat.listModel.getItem(i) instanceof MessageItem) {
                ids.addElement(((MessageItem) chat.listModel.getItem(i)).getServerId());
            }
        }
        assertEquals(1, ids.size());
        assertEquals(after, ids.elementAt(0));
    }

    /** The reply {id, code} to a message of the user's phone to Анна (command 8); the phone is off again after it. */
    static Object[] send(StubServer.Acc from, String text) throws Exception {
        ServerConnection phone = Ui.phone(from);
        try {
            return RecordDecoderTest.ask(phone, 8, new Object[] {Program.ANNA_ID, text});
        } finally {
            phone.stop();
        }
    }
}
