/**
 * Shows the black list as a list request whose rows are read from server packets, and keeps it in
 * step with two messages. extractItem turns each packet into a BlackListItem around a cached
 * UserProfile. On each update, the item actions from BlackListItem.getActionMatrix are registered
 * against the BlackListItem class. Message 23 removes the matching user's row and shows the empty
 * state once nothing is left. Message 22 goes straight to the list model.
 */
public final class BlackListScreen
        extends ListRequest
        implements EventHandler {

    /**
     * Cached across all instances; loaded by name the first time onUpdate runs, then reused.
     */
    private static Class itemClass;

    public BlackListScreen() {
        super("BlackList");
    }

    public final void onUpdate() {
        super.onUpdate();

        if (itemClass == null) {
            itemClass = loadClass("BlackListItem");
        }

        // The super call runs first, so the base update is done before the item actions are
        // registered.
        menu.registerActions(itemClass, BlackListItem.getActionMatrix());
    }

    protected final EventHandler getListener() {
        return this;
    }

    /**
     * The two ids returned next to getListener; onMessage acts on exactly these two and ignores
     * any other.
     */
    protected final int[] getEventIds() {
        return new int[]{
            23,
            22
        };
    }

    public final void onEvent(
            int list, int type, int position, Object data) {
    }

    public final void onMessage(int id, Object data) {

        // For id 23 the data must be a UserProfile; the cast throws ClassCastException otherwise.
        if (id == 23) {
            UserProfile user = (UserProfile) data;

            for (int i = 0; i < listModel.size(); i++) {
                Object item = listModel.getItem(i);

                // Only UserListItem rows are compared, using the profile's equals, so rows of
                // other types are skipped.
                if ((item instanceof UserListItem)
                        && (user.equals(
                        ((UserListItem) item).user))) {

                    listModel.remove(item);

                    // Removing the last row switches to the empty view; otherwise a repaint is
                    // enough to drop the row.
                    if (listModel.size() == 0) {
                        showEmpty();
                    } else {
                        itemList.repaint();
                    }

                    // Stops at the first match: only one row is removed per message, and the
                    // indices after i have shifted.
                    break;
                }
            }

        } else if (id == 22) {
            listModel.onMessage(id, data);
        }
    }

    protected final int getScreenId() {
        return 362;
    }

    protected final Object extractItem(Envelope packet) {
        // The profile read from the packet is swapped for the instance cacheUser returns before it
        // is wrapped.
        UserProfile user = Painter.readItem(packet);
        user = ImageManager.getInstance().cacheUser(user);
        return new BlackListItem(user);
    }

    protected final int getRequestId() {
        return 78;
    }

    private static Class loadClass(String name) {

        Class result;

        try {
            result = Class.forName(name);

        } catch (ClassNotFoundException e) {


            // A missing class is rethrown as the unchecked NoClassDefFoundError, so callers need
            // no checked handling.
            throw new NoClassDefFoundError(e.getMessage());

        }

        return result;
    }
}
