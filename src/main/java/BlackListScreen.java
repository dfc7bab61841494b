public final class BlackListScreen
        extends ListRequest
        implements EventHandler {

    private static Class itemClass;

    public BlackListScreen() {
        super("BlackList");
    }

    public final void onUpdate() {
        super.onUpdate();

        if (itemClass == null) {
            itemClass = loadClass("t");
        }

        styleRegistry.register(itemClass, t.getStyleMatrix());
    }

    protected final EventHandler getListener() {
        return this;
    }

    protected final int[] getMessageIds() {
        return new int[]{
            23,
            22
        };
    }

    public final void onEvent(
            int type, int status, int messageId, Object data) {
    }

    public final void onMessage(int id, Object data) {

        if (id == 23) {
            UserProfile user = (UserProfile) data;

            for (int i = 0; i < items.size(); i++) {
                Object item = items.elementAt(i);

                if ((item instanceof UserListItem)
                        && (user.equals(
                        ((UserListItem) item).user))) {

                    items.remove(item);

                    if (items.size() == 0) {
                        showEmptyState();
                    } else {
                        view.repaint();
                    }

                    break;
                }
            }

        } else if (id == 22) {
            items.onMessage(id, data);
        }
    }

    protected final int getScreenId() {
        return 362;
    }

    protected final Object extractItem(Envelope packet) {
        UserProfile user = Painter.readItem(packet);
        user = ImageManager.getInstance().cacheUser(user);
        Object itemParent = new t(user);
        return itemParent;
    }

    protected final int getRequestId() {
        return 78;
    }

    private static Class loadClass(String name) {

        Class result;

        try {
            result = Class.forName(name);

        } catch (ClassNotFoundException e) {


            throw new NoClassDefFoundError(e.getMessage());

        }

        return result;
    }
}
