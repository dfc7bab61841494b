import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Test;

/** Gifts sent (GiftAction, GiftDetailsScreen: catalog 40/41, command 57) and received (OwnGiftsScreen, 45); stickers sent (126-128). */
public class GiftsAndStickersTest {
    /** The last message Анна sent Борис on the server. */
    static StubServer.Msg lastSent() {
        synchronized (Program.server) {
            for (int i = Program.server.messages.size() - 1; i >= 0; i--) {
                StubServer.Msg m = Program.server.messages.get(i);
                if (m.from == Program.ANNA_ID && m.to == Program.BORIS_ID) {
                    return m;
                }
            }
        }
        return null;
    }

    @Test
    public void giftIsChosenFromTheCatalogAndSent() throws Exception {
        Ui.ready();
        StubServer.Acc boris = Program.server.accounts.get(Program.BORIS_ID);
        int gifts = boris.gifts.size();
        ActionMenuHandler.openGifts(ImageManager.getInstance().getUser(Program.BORIS_ID)); // the row action "send a gift"
        GiftAction categories = Ui.shown(GiftAction.class);
        Vector groups = ImageManager.listOf(15);
        Object free = groups.elementAt(0); // category 1: free gifts
        assertEquals("Цветы и сердца", categories.titleOf(free)); // the cells' names (CounterBar), from l10ngifts_ru
        Ui.tap(Ui.await(() -> categories.list.findItem(free)));
        GiftDetailsScreen details = Ui.shown(GiftDetailsScreen.class);
        Object gift = Ui.await(() -> details.list.getModel().size() == 3 ? details.list.getModel().getItem(1) : null);
        assertEquals("Сердце", details.titleOf(gift));
        Ui.tap(Ui.await(() -> details.list.findItem(gift)));
        Ui.typeAndSend("С праздником");
        Program.waitFor(() -> boris.gifts.size() == gifts + 1);
        assertEquals(new Long(102), boris.gifts.get(0)[0]);
        assertEquals("С праздником", boris.gifts.get(0)[3]);
        StubServer.Msg sent = lastSent();
        assertEquals(3, sent.type);
        Program.waitFor(() -> MessagingTest.find(Program.BORIS_ID, new Long(sent.id)) != null); // in the dialog
    }

    @Test
    public void ownGiftsListTheGiftsReceived() throws Exception {
        Ui.ready();
        RecordDecoderTest.ask(Program.boris, 57, new Object[] {Program.ANNA_ID, new Long(103), "Тебе"});
        OwnGiftsScreen screen = Ui.open(new OwnGiftsScreen()); // the main menu's "my gifts"
        Program.waitFor(() -> !screen.loading && !screen.hasMore);
        EntryListItem first = (EntryListItem) screen.listModel.getItem(0);
        assertEquals(Program.BORIS_ID, first.user.id);
        assertEquals("Тебе", first.gift.text);
        assertEquals(Program.server.accounts.get(Program.ANNA_ID).gifts.size(), screen.listModel.size());
    }

    @Test
    public void smileyIsPickedByKeysAndSent() throws Exception {
        Ui.ready();
        Program.onEventThread(() -> DialogBuilder.createMessageEditor(ImageManager.getInstance().getUser(Program.BORIS_ID)).show()); // "Сообщение"
        TextEditorScreen editor = Ui.nativeScreen(TextEditorScreen.class);
        Ui.nativeCommand(editor, "Смайлы"); // its menu's row, chosen with the fire key: the picker shows while the key is held
        SmileyPickerCanvas picker = Ui.nativeScreen(SmileyPickerCanvas.class);
        int fire = picker.getKeyCode(Canvas.FIRE), right = picker.getKeyCode(Canvas.RIGHT);
        picker.keyReleased(fire); // that key's release picks nothing
        for (int key : new int[] {right, right, fire}) {
            picker.keyPressed(key);
            picker.keyReleased(key);
        }
        Ui.nativeScreen(TextEditorScreen.class);
        assertEquals(ImageManager.getInstance().getCatalogNames()[2], editor.getString().trim()); // the third smiley
        Ui.nativeCommand(editor, Command.OK); // send
        Program.waitFor(() -> lastSent() != null && editor.getString().equals(lastSent().body));
    }

    /** The message editor to Борис, its smiley picker shown and drawn. */
    static TextEditorScreen editorWithPicker() throws Exception {
        Ui.ready();
        Program.onEventThread(() -> DialogBuilder.createMessageEditor(ImageManager.getInstance().getUser(Program.BORIS_ID)).show());
        TextEditorScreen editor = Ui.nativeScreen(TextEditorScreen.class);
        Ui.nativeCommand(editor, "Смайлы");
        SmileyPickerCanvas picker = Ui.nativeScreen(SmileyPickerCanvas.class);
        picker.paint(javax.microedition.lcdui.Image.createImage(picker.getWidth(), picker.getHeight()).getGraphics()); // as the screen draws it
        return editor;
    }

    @Test
    public void smileyIsTappedInARightToLeftLayout() throws Exception {
        AppController.rightToLeft = true; // the picker draws its columns mirrored: the first at the right
        try {
            TextEditorScreen editor = editorWithPicker();
            SmileyPickerCanvas picker = Ui.nativeScreen(SmileyPickerCanvas.class);
            int w = (Integer) Ui.field(picker, "screenWidth"), rowHeight = (Integer) Ui.field(picker, "cellHeight") + 1;
            int x = w - w / (Integer) Ui.field(picker, "columns") / 2, y = (Integer) Ui.field(picker, "headerHeight") + rowHeight * 3 / 2; // the first smiley below the rated row
            picker.pointerPressed(x, y);
            picker.pointerReleased(x, y); // a tap on the smiley chosen inserts it
            Program.waitFor(() -> editor.getString().equals(ImageManager.getInstance().getCatalogNames()[0] + " "));
            Ui.nativeCommand(editor, "Назад");
        } finally {
            AppController.rightToLeft = false;
        }
    }

    @Test
    public void smileyFillingTheMessageToItsMaximumIsInserted() throws Exception {
        TextEditorScreen editor = editorWithPicker();
        SmileyPickerCanvas picker = Ui.nativeScreen(SmileyPickerCanvas.class);
        String smiley = ImageManager.getInstance().getCatalogNames()[0] + " ";
        editor.setString(new String(new char[editor.getMaxSize() - smiley.length()]).replace('\0', 'a'));
        for (int key : new int[] {picker.getKeyCode(Canvas.DOWN), picker.getKeyCode(Canvas.FIRE)}) {
            picker.keyPressed(key);
            picker.keyReleased(key);
        }
        Program.waitFor(() -> editor.getString().endsWith(smiley) && editor.size() == editor.getMaxSize());
        Ui.nativeCommand(editor, "Назад");
    }

    @Test
    public void stickerOfAnOwnedPackIsSent() throws Exception {
        Ui.ready();
        new ActionTask(ImageManager.getInstance().getUser(Program.BORIS_ID), 8); // the row action "send a sticker"
        StickerCategories categories = Ui.shown(StickerCategories.class);
        StickerPack free = PurchaseTest.pack(1);
        GridView packs = (GridView) Ui.part(categories, "packGrid");
        Ui.tap(Ui.await(() -> packs.findItem(free)));
        StickerPackView pack = Ui.shown(StickerPackView.class);
        GridView stickers = (GridView) Ui.part(pack, "grid");
        Ui.tap(Ui.await(() -> stickers.getFirstCell()));
        Program.waitFor(() -> lastSent() != null && lastSent().type == 4 && new Long(11).equals(lastSent().body));
        StubServer.Msg sent = lastSent();
        Program.waitFor(() -> MessagingTest.find(Program.BORIS_ID, new Long(sent.id)) != null);
    }
}
