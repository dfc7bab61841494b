import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.Supplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/** Works the program's screens as its user does: taps, soft keys, a row's action popup, the native text editor. */
final class Ui {
    private Ui() {
    }

    static NavigationPane pane() {
        return AppController.getInstance().startupScreen;
    }

    /** The program logged in as Анна, with no dialog left open by an earlier test. */
    static LocalUser ready() throws Exception {
        LocalUser me = Program.loggedIn();
        Program.onEventThread(() -> {
            while (!AppController.getDialogs().isEmpty()) {
                ((Displayable2) AppController.getDialogs().lastElement()).close();
            }
        });
        return me;
    }

    /** Gives Анна coins on the server (a test's own call) and closes the program's notice of the new balance. */
    static void credit(LocalUser me, int coins) throws Exception {
        int before = me.getCoins();
        Program.server.credit(Program.ANNA_ID, coins);
        Program.waitFor(() -> me.getCoins() == before + coins);
        dialog(MessageDialog.class);
        ready();
    }

    /** The stand-in's account with the login; made (password "pw") if there is none, as Program makes its accounts. */
    static StubServer.Acc account(String login, String name) {
        synchronized (Program.server) {
            for (StubServer.Acc a : Program.server.accounts.values()) {
                if (a.login.equals(login)) {
                    return a;
                }
            }
            StubServer.Acc a = Program.server.register(login, StubServer.hash(login, "pw"));
            a.name = name;
            return a;
        }
    }

    /** The phone of an account made by account(). */
    static ServerConnection phone(StubServer.Acc account) throws Exception {
        return Program.phone(account.login, "pw");
    }

    /** Opens the screen as the program's menus do (ActionTask) and waits until it is shown. */
    static <T extends BaseItem> T open(T screen) throws InterruptedException {
        new ActionTask(screen);
        Program.waitFor(() -> pane().getCurrentScreen() == screen);
        return screen;
    }

    /** A part of a screen that it keeps to itself (e.g. the area a tap on which opens another screen). */
    static Item2 part(Object screen, String name) throws Exception {
        return (Item2) field(screen, name);
    }

    /** A field the object keeps to itself, declared in its class or higher up. */
    static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
        throw new AssertionError("no " + name);
    }

    /** The open tab of a tab screen (Proxy). */
    static BaseItem tab(Proxy screen) throws Exception {
        java.lang.reflect.Field tabs = Proxy.class.getDeclaredField("tabs");
        java.lang.reflect.Field selected = Proxy.class.getDeclaredField("selected");
        tabs.setAccessible(true);
        selected.setAccessible(true);
        return ((BaseItem[]) tabs.get(screen))[selected.getInt(screen)];
    }

    /** Waits for a screen of the class to be shown. */
    static <T> T shown(Class<T> type) throws InterruptedException {
        Program.waitFor(() -> type.isInstance(pane().getCurrentScreen()));
        return type.cast(pane().getCurrentScreen());
    }

    /** Waits for a value that is not null. */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        Program.waitFor(() -> value.get() != null);
        return value.get();
    }

    /** Taps the screen at the point (press and release). */
    static void tap(int x, int y) throws InterruptedException {
        Program.onEventThread(() -> {
            pane().pointerPressed(x, y);
            pane().pointerReleased(x, y);
        });
    }

    /** Taps the point, read on the event thread (after the screen shown or changed there is laid out). */
    static void tapAt(Supplier<int[]> point) throws InterruptedException {
        int[][] at = new int[1][];
        Program.onEventThread(() -> at[0] = point.get());
        tap(at[0][0], at[0][1]);
    }

    /** Scrolls the item into view (as a drag does) and taps the middle of its part that shows between the title and the soft keys. */
    static void tap(Item2 item) throws InterruptedException {
        Program.waitFor(() -> item.getHeight() > 0); // laid out, as a row drawn on the screen is
        tapAt(() -> {
            for (Form2 parent = item.getParent(); parent != null; parent = parent.getParent()) {
                parent.scrollToVisible(item);
            }
            Item2 page = pane().getContentArea();
            int top = Math.max(item.getScreenY(), page.getScreenY());
            int bottom = Math.min(item.getScreenY() + item.getHeight(), page.getScreenY() + page.getHeight());
            return new int[] {item.getScreenX() + item.getWidth() / 2, (top + bottom) / 2};
        });
    }

    /** Presses the soft key (0 left, 1 right) of the screen, or of the dialog on top. */
    static void softKey(int position) throws InterruptedException {
        Program.onEventThread(() -> {
            SoftKeyBar bar = pane().commandBar;
            int x = bar.getScreenX() + (position == 0 ? 1 : bar.getWidth() - 1);
            int y = bar.getScreenY() + 1;
            pane().pointerPressed(x, y);
            pane().pointerReleased(x, y);
        });
    }

    /** The dialog on top, once one of the class is there. */
    static <T> T dialog(Class<T> type) throws InterruptedException {
        Vector dialogs = AppController.getDialogs();
        Program.waitFor(() -> !dialogs.isEmpty() && type.isInstance(dialogs.lastElement()));
        return type.cast(dialogs.lastElement());
    }

    /** Brings the row of a list screen into view (as the keys or a drag do) and gives its cell. */
    static Item2 show(LayoutScreen screen, Object row) throws InterruptedException {
        Program.onEventThread(() -> {
            for (int i = 0; i < screen.listModel.size(); i++) {
                if (screen.listModel.getItem(i) == row) {
                    screen.itemList.setSelectedIndex(i);
                }
            }
        });
        return await(() -> screen.itemList.findItem(row));
    }

    /** Taps the row of a list screen and, in the action popup it opens, the action (matrix: the screen's actions by row kind). */
    static void rowAction(LayoutScreen screen, BaseItem2 row, MenuAction[][] matrix, MenuAction action) throws InterruptedException {
        MenuAction[] actions = matrix[row.getKind()];
        Item2 cell = show(screen, row);
        tapAt(() -> new int[] {cell.getScreenX() + cell.getWidth() - 2, cell.getScreenY() + cell.getHeight() / 2});
        UserMenu menu = dialog(UserMenu.class);
        int index = java.util.Arrays.asList(actions).indexOf(action);
        int[] shown = new int[1]; // the row's place among the rows shown: a menu taller than its room is dragged up to it
        Program.onEventThread(() -> {
            int rowHeight = (menu.getPreferredHeight() - menu.getPadding(0) - menu.getPadding(1)) / actions.length;
            shown[0] = Math.min(index, (menu.getHeight() - menu.getPadding(0) - menu.getPadding(1)) / rowHeight - 1);
            int x = menu.getScreenX() + menu.getWidth() / 2, y = menu.getScreenY() + menu.getHeight() - 1;
            if (index > shown[0]) {
                pane().pointerPressed(x, y);
                pane().pointerDragged(x, y - (index - shown[0]) * rowHeight);
                pane().pointerReleased(x, y - (index - shown[0]) * rowHeight);
            }
        });
        tapAt(() -> {
            int top = menu.getScreenY() + menu.getPadding(0);
            int rowHeight = (menu.getPreferredHeight() - menu.getPadding(0) - menu.getPadding(1)) / actions.length;
            return new int[] {menu.getScreenX() + menu.getWidth() / 2, top + shown[0] * rowHeight + rowHeight / 2};
        });
    }

    /** The items of the class inside the panel, in the order they are laid out. */
    static <T> java.util.List<T> items(Item2 panel, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<T>();
        if (type.isInstance(panel)) {
            found.add(type.cast(panel));
        }
        for (int i = 0; panel instanceof Form2 && i < ((Form2) panel).size(); i++) {
            found.addAll(items(((Form2) panel).getItem(i), type));
        }
        return found;
    }

    /** Types the text into a text field of the program (a tap opens the phone's editor; OK gives the text back). */
    static void type(Item2 field, String text) throws Exception {
        tap(field);
        javax.microedition.lcdui.TextBox editor = nativeScreen(javax.microedition.lcdui.TextBox.class);
        editor.setString(text);
        nativeCommand(editor, Command.OK);
        Program.waitFor(() -> Display.getDisplay(Program.midlet).getCurrent() != editor);
    }

    /** The native (lcdui) screen shown, once one of the class is there. */
    static <T> T nativeScreen(Class<T> type) throws InterruptedException {
        Display display = Display.getDisplay(Program.midlet);
        Program.waitFor(() -> type.isInstance(display.getCurrent()));
        return type.cast(display.getCurrent());
    }

    /** Runs the command of the type (Command.OK, BACK...) or with the label of the native screen, as its soft key does. */
    static void nativeCommand(Displayable screen, Object typeOrLabel) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        for (Object c : (Vector) commands.invoke(screen)) {
            if (typeOrLabel.equals(((Command) c).getCommandType()) || typeOrLabel.equals(((Command) c).getLabel())) {
                ((CommandListener) listener.invoke(screen)).commandAction((Command) c, screen);
                return;
            }
        }
        throw new AssertionError("no command " + typeOrLabel);
    }

    /** Types the text into the text editor the program shows and sends it (its OK command). */
    static void typeAndSend(String text) throws Exception {
        TextEditorScreen editor = nativeScreen(TextEditorScreen.class);
        editor.setString(text);
        nativeCommand(editor, Command.OK);
    }
}
