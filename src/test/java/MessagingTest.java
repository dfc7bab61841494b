import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Messages between the two accounts: Борис's reaches Анна's program as a push, Анна's reaches Борис's phone. */
public class MessagingTest {
    /** The message with the server id in the dialog with the user; null if there is none. */
    static MessageItem find(Long userId, Long messageId) {
        ChatMessage dialog = DataLoadTest.dialogWith(userId);
        Vector messages = dialog == null ? new Vector() : dialog.getMessages();
        for (int i = 0; i < messages.size(); i++) {
            if (messageId.equals(((MessageItem) messages.elementAt(i)).getServerId())) {
                return (MessageItem) messages.elementAt(i);
            }
        }
        return null;
    }

    @Test
    public void messagePushedToTheProgramIsAnUnreadMessageOfTheDialog() throws Exception {
        Program.loggedIn();
        Program.onEventThread(() -> AppController.getInstance().startupScreen.show(new DefaultPage(), true)); // no chat open
        Program.Reply sent = new Program.Reply();
        Program.boris.send(new Long(8), new Object[] {Program.ANNA_ID, "Как дела?"}, sent);
        assertTrue(sent.await().startsWith("result"));
        assertEquals(new Long(0), sent.result[1]); // delivered: Анна is online
        final Long id = (Long) sent.result[0];
        Program.waitFor(() -> find(Program.BORIS_ID, id) != null);
        assertTrue(find(Program.BORIS_ID, id).incoming); // received
        assertFalse(find(Program.BORIS_ID, id).isEnabled());
        Program.waitFor(() -> ImageManager.listOf(11).indexOf(DataLoadTest.dialogWith(Program.BORIS_ID)) == 0);
    }

    @Test
    public void messageTypedByAnnaReachesBorisPhone() throws Exception {
        Program.loggedIn();
        UserProfile boris = ImageManager.getInstance().getUser(Program.BORIS_ID);
        Program.waitFor(() -> DataLoadTest.dialogWith(Program.BORIS_ID) != null);
        ChatMessage dialog = DataLoadTest.dialogWith(Program.BORIS_ID);
        Vector before = (Vector) dialog.getMessages().clone();
        new ErrorReportingListener(boris).onTextEntered(null, "Всё хорошо");
        Vector after = (Vector) dialog.getMessages().clone();
        after.removeAll(before);
        assertEquals(1, after.size()); // shown in the dialog at once
        final MessageItem mine = (MessageItem) after.elementAt(0);
        Program.waitFor(() -> mine.getServerId() != null);
        // Борис's phone runs the same client: the push puts the message into a dialog with Анна there
        Program.waitFor(() -> find(Program.ANNA_ID, mine.getServerId()) != null);
    }

    @Test
    public void olderPagesOfTheDialogContinueItInItsOrder() throws Exception {
        Ui.ready();
        StubServer.Acc dasha = Ui.account("79160000005", "Даша");
        ServerConnection phone = Ui.phone(dasha);
        Program.Reply last = new Program.Reply();
        try {
            for (int i = 1; i <= 24; i++) {
                phone.send(new Long(8), new Object[] {Program.ANNA_ID, "Привет " + i});
            }
            Program.waitFor(() -> DataLoadTest.dialogWith(dasha.id) != null && DataLoadTest.dialogWith(dasha.id).getMessages().size() == 24);
            // Анна closes the dialog: the phone forgets it, the server keeps it; a new message opens it again
            MessagesScreen dialogs = Ui.open(new MessagesScreen());
            Ui.show(dialogs, DataLoadTest.dialogWith(dasha.id));
            Program.onEventThread(() -> dialogs.handleKey(Canvas.FIRE)); // fire: the row's actions
            UserMenu menu = Ui.dialog(UserMenu.class);
            Program.onEventThread(() -> {
                for (int i = 0; i < 4; i++) {
                    menu.handleKey(Canvas.DOWN); // down from Открыть чат to Закрыть чат
                }
                menu.handleKey(Canvas.FIRE);
            });
            Program.waitFor(() -> DataLoadTest.dialogWith(dasha.id) == null);
            phone.send(new Long(8), new Object[] {Program.ANNA_ID, "Ты тут?"}, last);
            assertTrue(last.await().startsWith("result"));
            Program.waitFor(() -> find(dasha.id, (Long) last.result[0]) != null);
        } finally { // her phone off: the server's pushes to it would reach this program too
            phone.stop();
        }
        ChatPanel chat = Ui.open(new ChatPanel(ImageManager.getInstance().getUser(dasha.id)));
        Program.waitFor(() -> !chat.loading);
        for (int page = 0; page < 5 && chat.hasMore; page++) { // scrolled to the dialog's end: its next page
            Program.onEventThread(() -> chat.itemList.setScrollOffset(chat.itemList.getPreferredHeight()));
            Program.waitFor(() -> !chat.loading);
        }
        assertFalse(chat.hasMore);
        String times = "";
        int count = 0;
        for (int i = 0; i < chat.listModel.size(); i++) {
            if (chat.listModel.getItem(i) instanceof MessageItem) { // newest first, to the oldest
                MessageItem message = (MessageItem) chat.listModel.getItem(i);
                times += message.timestamp + " ";
                assertTrue(times, count == 0 || message.timestamp <= ((MessageItem) chat.listModel.getItem(i - 1)).timestamp);
                count++;
            }
        }
        assertEquals(25, count);
    }

    @Test
    public void photoButtonOfTheChatBarOpensThePhotoBrowser() throws Exception {
        Ui.ready();
        Ui.open(new ChatPanel(ImageManager.getInstance().getUser(Program.BORIS_ID)));
        Program.onEventThread(() -> { // the bar draws the sticker button at 3/8 of its width, the photo button at 5/8
            SoftKeyBar bar = Ui.pane().commandBar;
            int x = bar.getScreenX() + bar.getWidth() * 5 / 8, y = bar.getScreenY() + bar.getHeight() / 2;
            Ui.pane().pointerPressed(x, y);
            Ui.pane().pointerReleased(x, y);
        });
        Ui.shown(PhotoBrowser.class);
    }

    /** The texts of the broadcast entries in the list. */
    static String texts(int list) {
        String texts = "";
        Vector rows = ImageManager.listOf(list);
        for (int i = 0; i < rows.size(); i++) {
            texts += ((UserItem) rows.elementAt(i)).detailParts[0].items[0] + ";";
        }
        return texts;
    }

    @Test
    public void regionalBroadcastsArePushedAndComeWithTheChosenRegion() throws Exception {
        Program.loggedIn();
        Program.boris.stop(); // Борис's phone off: the server's pushes to it would reach this program too
        try {
            Program.server.broadcast(Program.BORIS_ID, "3", "Минск"); // Беларусь
            Program.waitFor(() -> texts(10).startsWith("Минск;"));
            Program.server.broadcast(Program.BORIS_ID, "2", "Киев"); // Украина
            Program.waitFor(() -> texts(10).startsWith("Киев;Минск;"));
            RegionCache.getInstance().selectRegion(RegionCache.getInstance().getRegion("2"));
            Program.waitFor(() -> texts(10).equals("Киев;"));
            Program.onEventThread(() -> { }); // the rows of the region's page are in
            Program.server.removeBroadcast((Long) Program.server.broadcasts.get(0)[0]); // a moderator takes it down
            Program.waitFor(() -> texts(10).isEmpty());
        } finally {
            Program.boris = Program.phone(Program.BORIS, "pw2");
        }
    }

    @Test
    public void operatorsNoticeIsShown() throws Exception {
        Ui.ready();
        Program.server.notice("Сервер будет перезапущен");
        Ui.dialog(MessageDialog.class);
    }

    @Test
    public void acceptedFriendshipBringsTheFriendsEvents() throws Exception {
        Program.loggedIn();
        ContactLists.requestFriendship(Program.BORIS_ID); // Анна answers Борис's request (the notice of the first load)
        Program.waitFor(() -> Program.server.accounts.get(Program.ANNA_ID).friends.contains(Program.BORIS_ID));
        RecordDecoderTest.ask(Program.boris, 6, new Object[] {"Занят"}); // Борис sets his status
        Program.waitFor(() -> {
            Vector events = ImageManager.listOf(2);
            for (int i = 0; i < events.size(); i++) {
                ReminderScreen event = (ReminderScreen) events.elementAt(i);
                if (event.type == 2 && event.user.id.equals(Program.BORIS_ID) && "Занят".equals(event.detailParts[0].items[0])) {
                    return true;
                }
            }
            return false;
        });
    }
}
