import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * What the program loads after the login (InitLoader's lists, page by page) and on demand (a chat's history,
 * page by page, marked read), from what Борис did before Анна started: 12 messages and a friendship request.
 */
public class DataLoadTest {
    /** Анна's dialog with the user in list 11; null if there is none. */
    static ChatMessage dialogWith(Long userId) {
        Vector rows = ImageManager.listOf(11);
        synchronized (rows) {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.elementAt(i) instanceof ChatMessage && ((ChatMessage) rows.elementAt(i)).user.id.equals(userId)) {
                    return (ChatMessage) rows.elementAt(i);
                }
            }
        }
        return null; // none, or one being moved to the top
    }

    @Test
    public void firstLoadFillsTheListsPageByPage() throws Exception {
        Program.loggedIn();
        // the 12 incoming messages come in pages of 10 (chunk.size): both pages make one dialog
        final long lastBefore = Program.server.messages.get(11).id;
        Program.waitFor(() -> {
            ChatMessage dialog = dialogWith(Program.BORIS_ID);
            int before = 0;
            for (int i = 0; dialog != null && i < dialog.getMessages().size(); i++) {
                Long id = ((MessageItem) dialog.getMessages().elementAt(i)).getServerId();
                before += id != null && id.longValue() <= lastBefore ? 1 : 0;
            }
            return before == 12;
        });
        assertEquals("Борис", dialogWith(Program.BORIS_ID).user.getName());
        boolean request = false;
        Vector notices = ImageManager.listOf(11);
        for (int i = 0; i < notices.size(); i++) {
            Object row = notices.elementAt(i);
            request |= row instanceof FriendshipNotice && ((FriendshipNotice) row).user.id.equals(Program.BORIS_ID);
        }
        assertTrue(request);
        Program.waitFor(() -> ImageManager.listOf(16).size() == 2 && !((StickerPack) ImageManager.listOf(16).elementAt(1)).items.isEmpty());
        assertEquals(15, Balance.get("f").coins);
        assertEquals(2, ImageManager.listOf(15).size());
    }

    @Test
    public void adsLoadedAgainKeepOneAdTile() throws Exception {
        Ui.ready();
        DefaultPage page = Ui.open(new DefaultPage());
        for (long id = 1; id <= 2; id++) { // the ads (42) of a load, then of the next one
            MenuEntry ad = new MenuEntry(new Long(id), "Реклама", "", "ad");
            ImageManager.getInstance().setList(12, new Object[] {ad});
            Program.waitFor(() -> ImageManager.listOf(12).contains(ad));
        }
        Program.onEventThread(() -> { });
        assertEquals(1, ((Vector) Ui.field(page, "tabs")).stream().filter(tile -> ((TitledPanel) tile).tabId == 6).count());
    }

    @Test
    public void chatHistoryComesPageByPageAndIsMarkedRead() throws Exception {
        Program.loggedIn();
        Program.waitFor(() -> dialogWith(Program.BORIS_ID) != null);
        final ChatPanel chat = new ChatPanel(ImageManager.getInstance().getUser(Program.BORIS_ID));
        new ActionTask(chat);
        // the dialog's cached messages show at once; scrolled to the top, the history comes a page (10) at a time
        final int total = Program.messagesBetween(Program.ANNA_ID, Program.BORIS_ID);
        Program.waitFor(() -> chat.listModel != null && !chat.loading);
        for (int i = 0; i < 5 && chat.hasMore; i++) {
            Program.onEventThread(() -> {
                chat.itemList.setScrollOffset(0);
                chat.onScroll();
            });
            Program.waitFor(() -> !chat.loading);
        }
        assertFalse(chat.hasMore);
        assertEquals(total, chat.offset);
        assertEquals(total, chat.listModel.size());
        assertEquals(0, dialogWith(Program.BORIS_ID).getBadgeCount());
        Program.waitFor(() -> {
            for (int i = 0; i < Program.server.messages.size(); i++) {
                StubServer.Msg m = Program.server.messages.get(i);
                if (m.to == Program.ANNA_ID && m.from == Program.BORIS_ID && !m.read) {
                    return false;
                }
            }
            return true;
        });
    }
}
