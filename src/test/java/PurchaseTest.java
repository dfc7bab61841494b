import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Hashtable;

import org.junit.Test;

/** Purchases keep their checks: coins only through the server and only when the balance covers the price; premium SMS only when paid. */
public class PurchaseTest {
    static StickerPack pack(long id) throws Exception {
        Program.loggedIn();
        Program.waitFor(() -> ImageManager.listOf(16).size() == 2);
        for (int i = 0; i < 2; i++) {
            StickerPack pack = (StickerPack) ImageManager.listOf(16).elementAt(i);
            if (pack.packId.longValue() == id) {
                return pack;
            }
        }
        return null;
    }

    @Test
    public void stickerPackBoughtWithCoinsOnlyWhenTheBalanceCoversIt() throws Exception {
        final StickerPack pack = pack(2); // 15 coins
        final LocalUser me = ImageManager.getInstance().getCurrentUser();
        assertFalse(pack.isActive());
        assertEquals(0, me.getCoins());
        MessageDialog wait = DialogBuilder.newCommandDialog("", new Command2[0]);
        ContactLists.buyWithCoins(pack, 15, wait);
        Program.waitFor(wait::isClosed);
        assertFalse(pack.isActive());
        assertFalse(Program.server.accounts.get(Program.ANNA_ID).packs.contains(new Long(2)));

        Program.server.credit(Program.ANNA_ID, 15); // the only way coins appear
        Program.waitFor(() -> me.getCoins() == 15);
        ContactLists.buyWithCoins(pack, 15, DialogBuilder.newCommandDialog("", new Command2[0]));
        Program.waitFor(() -> pack.isActive() && me.getCoins() == 0);
    }

    @Test
    public void premiumSmsIsRefusedUnlessPaymentsAreAllowed() throws Exception {
        StickerPack pack = pack(2);
        Balance offer = Balance.get("f");
        int sent = org.microemu.cldc.sms.Connection.sent.size();
        ContactLists.buyWithPayment(pack, offer);
        Program.waitFor(() -> AppController.getInstance().startupScreen.getCurrentScreen() instanceof MessageException);
        String[] sms = (String[]) org.microemu.cldc.sms.Connection.sent.elementAt(sent);
        assertEquals("4449", sms[0]);
        assertEquals("SP f1001 2", sms[1]);

        org.microemu.cldc.sms.Connection.allowPayments(true);
        try {
            ContactLists.buyWithPayment(pack, offer);
            Program.waitFor(() -> org.microemu.cldc.sms.Connection.sent.size() == sent + 2);
        } finally {
            org.microemu.cldc.sms.Connection.allowPayments(false);
        }
        Hashtable report = Program.report();
        assertEquals(1, ((long[]) report.get("pm/" + Config.getBuyMode() + ".sms-no"))[0]);
        assertEquals(1, ((long[]) report.get("pm/" + Config.getBuyMode() + ".sms-yes"))[0]);
    }
}
