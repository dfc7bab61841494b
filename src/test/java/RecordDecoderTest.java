import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/** Painter's record decoders on the records the server stand-in sends, asked for over the wire. */
public class RecordDecoderTest {
    static Object[] ask(ServerConnection phone, long command, Object[] args) throws Exception {
        Program.Reply reply = new Program.Reply();
        phone.send(new Long(command), args, reply);
        assertTrue(reply.await().startsWith("result"));
        return reply.result;
    }

    @Test
    public void messagesDecodeWithTheOtherUserOfTheDialog() throws Exception {
        Program.loggedIn();
        ServerConnection anna = AppController.getInstance().messenger;
        Long sent = (Long) ask(anna, 8, new Object[] {Program.BORIS_ID, "Ответ"})[0];
        Object[] outgoing = (Object[]) ask(anna, 10, new Object[] {new Long[] {new Long(1), new Long(0)}, Boolean.FALSE})[1];
        MessageItem mine = Painter.readEvent((Envelope) outgoing[0]);
        assertEquals(sent, mine.getServerId());
        assertEquals(Program.BORIS_ID, mine.user.id);
        assertFalse(mine.incoming); // not received
        Object[] incoming = (Object[]) ask(anna, 10, new Object[] {new Long[] {new Long(1), new Long(0)}, Boolean.TRUE})[1];
        MessageItem his = Painter.readEvent((Envelope) incoming[0]);
        assertEquals(Program.BORIS_ID, his.user.id);
        assertTrue(his.incoming); // received
    }

    @Test
    public void profilesGiftsAndGuestsDecodeAsTheServerSendsThem() throws Exception {
        Program.loggedIn();
        ServerConnection anna = AppController.getInstance().messenger;
        int year = Calendar.getInstance().get(Calendar.YEAR) - 30;
        ask(Program.boris, 30, new Object[] {new String[] {"Борис", "Петров", "Москва", "книги", "о себе"},
            new Long[] {new Long(year), new Long(0), new Long(1)}});
        ask(Program.boris, 6, new Object[] {"На работе"});
        Object[] users = (Object[]) ask(anna, 51, new Object[] {new Long[] {Program.BORIS_ID}})[1];
        UserProfile boris = Painter.readItem((Envelope) users[0]);
        assertEquals("Борис", boris.getName());
        assertEquals(30, boris.getAge());
        assertEquals("Москва", boris.getCity());
        assertEquals("На работе", boris.getStatusText());

        ask(Program.boris, 57, new Object[] {Program.ANNA_ID, new Long(101), "Подарок"}); // a free gift
        Object[] gifts = (Object[]) ask(anna, 45, new Object[] {new Long[] {new Long(1), new Long(0)}, Program.ANNA_ID})[2];
        UserEntry gift = Painter.readSession((Envelope) gifts[0]);
        assertEquals(Program.BORIS_ID, gift.user.id);
        assertEquals("Подарок", gift.text);

        ask(Program.boris, 31, new Object[] {Program.ANNA_ID}); // Борис looks at Анна's profile: she gets a guest (push 77)
        Program.waitFor(() -> !ImageManager.listOf(17).isEmpty());
        LongKeyItem guest = (LongKeyItem) ImageManager.listOf(17).elementAt(0);
        assertEquals(Program.BORIS_ID, guest.user.id);
        assertTrue(Math.abs(guest.timeStamp - System.currentTimeMillis()) < 60000);
    }
}
