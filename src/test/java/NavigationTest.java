import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Lists and navigation: a list view follows its model and its selection, the tokenizer gives
 * the tokens list rows rely on, a dialog on top of the screens takes the soft keys, downloaded
 * images are cached and a timed-out one is asked for again, a key reaches only the screen shown.
 */
public class NavigationTest {
    private final Vector events = new Vector();

    /** The program as MainMidlet starts it (theme, display, data lists), shared with the other tests of the run. */
    @BeforeClass
    public static void startProgram() throws Exception {
        Program.started();
    }

    private static ComponentFactory rows() {
        final TextLabel row = new TextLabel("");
        row.setPreferredHeight(20);
        return new ComponentFactory() {
            public Item2 create(Object value, int index, boolean selected) {
                row.setText((String) value);
                return row;
            }
        };
    }

    @Test
    public void listViewFollowsItsModelAndSelection() {
        ItemList model = new ItemList();
        model.append("a");
        model.append("b");
        GridView view = new GridView();
        view.setComponentFactory(rows());
        view.setModel(model);
        Shell shell = new Shell();
        shell.setLayout(new BorderLayout());
        shell.add("Center", view);
        shell.setWidth(100);
        shell.setHeight(100);
        shell.revalidate();
        assertEquals(2, view.getCellCount());

        model.append("c");
        assertEquals(3, view.getCellCount());
        view.setSelectedIndex(1);
        assertSame(view.getCell(1), shell.getFocused());
        assertEquals(1, model.getSelectedIndex());
        assertEquals("b", GridView.itemOf(view.getCell(1)));
        view.dispatchKey(Canvas.DOWN, null);
        assertEquals(2, model.getSelectedIndex());
        assertSame(view.getCell(2), view.findItem("c"));

        model.remove("a");
        assertEquals(2, view.getCellCount());
        assertEquals("c", GridView.itemOf(view.getCell(1)));
        assertNull(GridView.itemOf(shell));
    }

    @Test
    public void insertInFrontKeepsTheSelectedItem() {
        ItemList model = new ItemList();
        model.append("a");
        model.append("b");
        model.setSelectedIndex(1);
        model.insert(0, new Object[] {"x", "y"}, false);
        assertEquals("b", model.getItem(model.getSelectedIndex()));
    }

    @Test
    public void actionBarPaintsAnItemWithoutActions() {
        CarouselWidget bar = new CarouselWidget();
        bar.setItem(new StickerItem(new Long(1)));
        bar.paint(new Painter(javax.microedition.lcdui.Image.createImage(240, 80).getGraphics()));
    }

    @Test
    public void tokenizerGivesTheSharedSpaceAndLineBreakTokens() {
        Vector tokens = ByteUtils.split("ab  c\nd", (byte) 0);
        assertEquals(6, tokens.size());
        assertEquals("ab", tokens.elementAt(0));
        assertSame(" ", tokens.elementAt(1));
        assertSame(" ", tokens.elementAt(2));
        assertEquals("c", tokens.elementAt(3));
        assertSame("\n", tokens.elementAt(4));
        assertEquals("d", tokens.elementAt(5));
    }

    private ActionSource2 recorder(final String name) {
        return new ActionSource2() {
            public void onCommand(ActionEvent e, Command2 c) {
                events.addElement(name);
            }
        };
    }

    private static void touch(NavigationPane pane, int position) {
        SoftKeyBar bar = pane.commandBar;
        int x = bar.getScreenX() + (position == 0 ? 1 : bar.getWidth() - 1);
        int y = bar.getScreenY() + 1;
        pane.pointerPressed(x, y);
        pane.pointerReleased(x, y);
    }

    @Test
    public void dialogOnTopTakesTheSoftKeysAndGivesThemBack() {
        // a pane of its own, with no dialog open; the program's are put back after
        NavigationPane program = AppController.getInstance().startupScreen;
        Vector dialogs = (Vector) AppController.getDialogs().clone();
        AppController.getDialogs().removeAllElements();
        NavigationPane pane = new NavigationPane();
        AppController.getInstance().startupScreen = pane;
        try {
            softKeys(pane);
        } finally {
            AppController.getInstance().startupScreen = program;
            for (int i = 0; i < dialogs.size(); i++) {
                AppController.addDialog(dialogs.elementAt(i));
            }
        }
    }

    private void softKeys(NavigationPane pane) {
        final Command2 back = new Command2(7, 1, recorder("screen back"));
        BaseItem screen = new BaseItem("screen", new Form2(), true) {
            public Command2[] getCommands() {
                return new Command2[] {back};
            }
        };
        pane.show(screen, true);
        assertSame(screen, pane.getCurrentScreen());
        assertSame(back, pane.commandBar.getCommand(1));

        MessageDialog dialog = new MessageDialog("text", new Command2[] {new Command2(4, 0, recorder("ok"))}, null, true);
        pane.pushDialog(dialog);
        assertTrue(dialog.isShown());
        assertNull(pane.commandBar.getCommand(1));
        touch(pane, 0);
        assertEquals("ok", events.elementAt(0));
        assertTrue(dialog.isClosed());
        assertTrue(AppController.getDialogs().isEmpty());
        assertSame(back, pane.commandBar.getCommand(1));
        touch(pane, 1);
        assertEquals("screen back", events.elementAt(1));
    }

    @Test
    public void downloadedImageIsCachedAndLeavesTheQueueATimeoutRequeuesIt() {
        ImageManager images = ImageManager.getInstance();
        Vector queue = ImageManager.slotVector(ImageManager.queueSlots(images)[11]);
        synchronized (queue) { // the program's own image loader, if it runs, waits
            imageDownload(images, queue);
        }
    }

    private void imageDownload(ImageManager images, Vector queue) {
        Long id = new Long(77);
        assertNull(images.getImage((byte) 11, id));
        assertTrue(queue.contains(id));

        ImageListener loader = new ImageListener(images);
        StatsRecorder stats = AppController.getInstance().messenger.getStatsRecorder();
        PageLoadTask late = new PageLoadTask(loader, new ElapsedTimer("sr"), "photo1", 1000L, (byte) 11, id, stats, (byte) 11);
        ImageListener.pending(loader).addElement(id);
        late.onCancelled();
        assertTrue(queue.contains(id));
        assertEquals(new Long(6000L), ImageListener.requestTimes(loader).get("photo1"));

        PageLoadTask task = new PageLoadTask(loader, new ElapsedTimer("sr"), "photo1", 1000L, (byte) 11, id, stats, (byte) 11);
        task.onChunk(2L, 1L, new byte[] {1, 2});
        task.onChunk(2L, 2L, new byte[] {3});
        assertTrue(images.getImage((byte) 11, id) != null);
        assertTrue(!queue.contains(id));
    }

    @Test
    public void keyReachesOnlyTheScreenShown() throws Exception {
        Ui.ready();
        Proxy tabs = Ui.open(new Proxy(null, new Class[] {RatingScreen.class, MeetingsMenu.class}, ModeRegistry.getBackCommand()));
        Program.onEventThread(() -> tabs.selectTab(MeetingsMenu.class));
        Config.openProfile(ImageManager.getInstance().getUser(Program.BORIS_ID)); // a row's "Профиль"
        Ui.shown(UserInfoScreen.class);
        Program.onEventThread(() -> { // down, down: to the profile's buttons
            for (int i = 0; i < 2; i++) {
                Ui.pane().keyPressed(Canvas.KEY_NUM8);
                Ui.pane().keyReleased(Canvas.KEY_NUM8);
            }
        });
        Program.waitFor(() -> Ui.pane().getFocused() instanceof Button);
        Ui.softKey(1); // back
        Ui.shown(Proxy.class);
        assertTrue(Ui.pane().getFocused() == null || Ui.pane().getFocused().getScreen() == Ui.pane()); // the keys' receiver
    }
}
