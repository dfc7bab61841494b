import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Paid votes and the rating raise: with coins they go through the server (commands 54, 56), without coins the
 * premium SMS is tried and, refused, changes nothing on the server.
 */
public class RatingTest {
    private static int sms() {
        return org.microemu.cldc.sms.Connection.sent.size();
    }

    private static String lastSms() {
        return ((String[]) org.microemu.cldc.sms.Connection.sent.lastElement())[1];
    }

    @Test
    public void voteOnAProfileIsPaidWithCoinsOrBySms() throws Exception {
        LocalUser me = Ui.ready();
        StubServer.Acc boris = Program.server.accounts.get(Program.BORIS_ID);
        int positive = boris.positive, negative = boris.negative, messages = Program.messagesBetween(Program.ANNA_ID, Program.BORIS_ID);
        Ui.credit(me, 1); // a vote costs 1 coin
        Config.openProfile(ImageManager.getInstance().getUser(Program.BORIS_ID));
        UserInfoScreen profile = Ui.shown(UserInfoScreen.class);
        Ui.tap(Ui.await(() -> profile.prevArrow.getParent() != null ? profile.prevArrow : null)); // vote for
        Ui.dialog(MessageDialog.class);
        Ui.softKey(0); // yes
        Program.waitFor(() -> boris.positive == positive + 1 && me.getCoins() == 0);
        assertEquals(messages + 1, Program.messagesBetween(Program.ANNA_ID, Program.BORIS_ID)); // the vote message
        Ui.ready(); // the "voted" notice

        int sent = sms();
        Ui.tap(profile.nextArrow); // vote against, with no coins: by SMS
        Ui.dialog(MessageDialog.class);
        Ui.softKey(0);
        Program.waitFor(() -> sms() == sent + 1);
        assertEquals(true, lastSms().startsWith("SP e1001 "));
        Thread.sleep(300);
        assertEquals(negative, boris.negative);
        assertEquals(0, me.getCoins());
    }

    @Test
    public void ratingIsRaisedWithCoinsOrBySms() throws Exception {
        LocalUser me = Ui.ready();
        StubServer.Acc anna = Program.server.accounts.get(Program.ANNA_ID);
        int rating = anna.rating;
        Ui.credit(me, 10); // the raise costs 10 coins
        Proxy tab = Ui.open(new Proxy(null, new Class[] {RatingScreen.class, MeetingsMenu.class}, ModeRegistry.getBackCommand()));
        RatingScreen screen = (RatingScreen) Ui.tab(tab);
        Item2 raise = Ui.part(screen, "ratingList"); // "raise my rating"
        Ui.tap(Ui.show(screen, raise));
        Ui.dialog(MessageDialog.class);
        Ui.softKey(0);
        Program.waitFor(() -> anna.rating == rating + 10 && me.getCoins() == 0);
        Ui.ready();

        int sent = sms();
        Ui.tap(Ui.show(screen, raise));
        Ui.dialog(MessageDialog.class);
        Ui.softKey(0);
        Program.waitFor(() -> sms() == sent + 1);
        assertEquals("SP 41001", lastSms());
        Thread.sleep(300);
        assertEquals(rating + 10, anna.rating);
    }
}
