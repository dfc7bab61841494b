import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The events feed with the own status (EventsScreen, commands 23 and 6) and the search by parameters (command 14). */
public class EventsAndSearchTest {
    @Test
    public void eventsTabShowsTheFeedAndItsStatusRowChangesTheStatus() throws Exception {
        LocalUser me = Program.loggedIn();
        ServerConnection anna = AppController.getInstance().messenger;
        // the server holds more events than the program has been sent (own ones are not pushed to oneself)
        int known = ImageManager.listOf(2).size();
        for (int i = 0; i <= known; i++) {
            RecordDecoderTest.ask(anna, 6, new Object[] {"Событие " + i});
        }
        // DefaultPage's events tile
        Proxy tab = Ui.open(new Proxy("Events", new Class[] {EventsScreen.class, io.class}, ModeRegistry.getSilentMode()));
        EventsScreen events = (EventsScreen) Ui.tab(tab);
        Program.waitFor(() -> events.listModel != null && !events.hasMore && !events.loading);
        // the feed holds the page the server gives after the events the program knew
        Object[] page = (Object[]) RecordDecoderTest.ask(anna, 23, new Object[] {new Long(known), null})[1];
        assertTrue(page.length > 0);
        for (int i = 0; i < page.length; i++) {
            assertTrue(events.listModel.contains(Painter.readMenuEntry((Envelope) page[i], false)));
        }

        // the first row is the own status: a tap edits it, the server gets it (command 6) and the feed shows it
        Ui.tap(events.itemList.findItem(events.listModel.getItem(0)));
        Ui.typeAndSend("Гуляю");
        Program.waitFor(() -> "Гуляю".equals(Program.server.accounts.get(Program.ANNA_ID).status));
        assertEquals("Гуляю", me.getStatusText());
        Program.waitFor(() -> events.listModel.getItem(1) instanceof ReminderScreen
                && "Гуляю".equals(((ReminderScreen) events.listModel.getItem(1)).avatarParts[0].items[0]));
        ReminderScreen row = (ReminderScreen) events.listModel.getItem(1);
        assertEquals(Program.ANNA_ID, row.user.id);
        assertEquals(2, row.type);
    }

    @Test
    public void searchByParametersListsTheUsersFound() throws Exception {
        Program.loggedIn();
        // the main menu's "search by parameters": the result screen under the filter form (by name, nick, surname, words)
        FamiliarSearchScreen results = new FamiliarSearchScreen(null, "SearchFamiliar");
        SearchParamsForm form = new SearchParamsForm(null, results, true);
        Program.onEventThread(() -> Ui.pane().showScreens(new BaseItem[] {results, form}, false));
        Ui.shown(SearchParamsForm.class);
        java.util.List<TextBox2> fields = Ui.items(form.getOwnerPanel(), TextBox2.class);
        Ui.type(fields.get(0), "бор"); // the name
        Ui.softKey(0); // OK: the search (command 14) runs on the result screen
        Ui.shown(FamiliarSearchScreen.class);
        Program.waitFor(() -> !results.loading && !results.hasMore);
        assertEquals(1, results.listModel.size());
        assertEquals(Program.BORIS_ID, ((UserListItem) results.listModel.getItem(0)).user.id);
    }
}
