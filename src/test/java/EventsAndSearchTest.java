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
        Proxy tab = Ui.open(new Proxy("Events", new Class[] {EventsScreen.class, GuestsScreen.class}, ModeRegistry.getBackCommand()));
        EventsScreen events = (EventsScreen) Ui.tab(tab);
        Program.waitFor(() -> events.listModel != null && !events.hasMore && !events.loading);
        // the feed holds the page the server gives after the events the program knew
        Object[] page = (Object[]) RecordDecoderTest.ask(anna, 23, new Object[] {new Long(known), null})[1];
        assertTrue(page.length > 0);
        for (int i = 0; i < page.length; i++) {
            assertTrue(events.listModel.contains(Painter.readReminder((Envelope) page[i], false)));
        }

        // the first row is the own status: a tap edits it, the server gets it (command 6) and the feed shows it
        Ui.tap(events.itemList.findItem(events.listModel.getItem(0)));
        Ui.typeAndSend("Гуляю");
        Program.waitFor(() -> "Гуляю".equals(Program.server.accounts.get(Program.ANNA_ID).status));
        assertEquals("Гуляю", me.getStatusText());
        Program.waitFor(() -> events.listModel.getItem(1) instanceof ReminderScreen
                && "Гуляю".equals(((ReminderScreen) events.listModel.getItem(1)).detailParts[0].items[0]));
        ReminderScreen row = (ReminderScreen) events.listModel.getItem(1);
        assertEquals(Program.ANNA_ID, row.user.id);
        assertEquals(2, row.type);
    }

    @Test
    public void feedAfterAFriendshipListsEachEventOnceNewestFirst() throws Exception {
        Ui.ready();
        ServerConnection anna = AppController.getInstance().messenger;
        // Анна's status (the program puts its own row in list 2), then Дина's, not yet her friend, and her request
        Program.onEventThread(DialogBuilder::showStatusEditor);
        Ui.typeAndSend("anna status one");
        StubServer.Acc dina = Ui.account("79160000005", "Дина");
        ServerConnection dinaPhone = Ui.phone(dina);
        try {
            RecordDecoderTest.ask(dinaPhone, 6, new Object[] {"dina status one"});
            RecordDecoderTest.ask(dinaPhone, 15, new Object[] {Program.ANNA_ID});
        } finally { // her phone off: the server's pushes to it would reach this program too
            dinaPhone.stop();
        }
        RecordDecoderTest.ask(anna, 15, new Object[] {dina.id}); // accepted: Дина's friendship event is pushed (22)
        Program.waitFor(() -> ImageManager.listOf(2).size() > 0 && ((ReminderScreen) ImageManager.listOf(2).elementAt(0)).type == 1);
        Proxy tab = Ui.open(new Proxy("Events", new Class[] {EventsScreen.class, GuestsScreen.class}, ModeRegistry.getBackCommand()));
        EventsScreen events = (EventsScreen) Ui.tab(tab);
        Program.waitFor(() -> events.listModel != null && events.listModel.size() > 1 && !events.loading);
        // the feed's first page is the server's: Дина's older status among them, each event once, newest first
        Object[] page = (Object[]) RecordDecoderTest.ask(anna, 23, new Object[] {new Long(0), null})[1];
        java.util.Vector expected = new java.util.Vector();
        for (int i = 0; i < page.length; i++) {
            expected.addElement(Painter.readReminder((Envelope) page[i], false));
        }
        java.util.Vector rows = new java.util.Vector();
        for (int i = 1; i < events.listModel.size(); i++) {
            if (events.listModel.getItem(i) instanceof ReminderScreen) {
                rows.addElement(events.listModel.getItem(i));
            }
        }
        assertEquals(expected, rows);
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

    /** Picks the option of a choice of the form (its phone list, OK). */
    private static void choose(SearchParamsForm form, String choice, int option) throws Exception {
        Ui.tap(Ui.part(form, choice));
        javax.microedition.lcdui.List list = Ui.nativeScreen(javax.microedition.lcdui.List.class);
        list.setSelectedIndex(option, true);
        Ui.nativeCommand(list, javax.microedition.lcdui.Command.OK);
        Ui.shown(SearchParamsForm.class);
    }

    @Test
    public void searchAfterAnEmptyOneShowsItsUsers() throws Exception {
        Program.loggedIn();
        // Поиск → Искать: a gender, age "Не важно" (14-120), not only online; Борис has no birth date
        Object[] first = SearchParamsForm.toParams(ImageManager.getInstance().getSearchFilter());
        FamiliarSearchScreen results = Ui.open(new FamiliarSearchScreen(first, "SearchResult"));
        Program.waitFor(() -> !results.hasMore); // the first page
        for (int gender = 2; gender >= 1; gender--) { // Женский: nobody; then Мужской
            boolean found = gender == 1;
            Ui.softKey(0); // Искать
            SearchParamsForm form = Ui.shown(SearchParamsForm.class);
            choose(form, "genderChoice", gender);
            choose(form, "ageChoice", 0);
            CheckBoxComponent online = (CheckBoxComponent) Ui.part(form, "onlineCheck");
            if (online.isChecked()) {
                Ui.tap(online);
            }
            Ui.softKey(0); // Найти
            Ui.shown(FamiliarSearchScreen.class);
            Program.waitFor(() -> !results.hasMore && results.listModel.size() > 0 == found
                    && results.itemList.isAttached() == found); // the list, or the hint of an empty one
        }
        assertEquals(Program.BORIS_ID, ((UserListItem) results.listModel.getItem(0)).user.id);
    }
}
