import java.util.Vector;

/** Ids used most recently first (e.g. the stickers sent), kept in the preferences ("user." section). */
public final class StoredIdList {
    private final String key;
    private Vector ids;

    public StoredIdList(String key) {
        this.key = key;
    }

    public final Vector getIds() {
        if (this.ids == null) {
            this.ids = new Vector();
            String saved = Preferences.getInstance().get("user.", this.key);
            if (!StringUtils.isEmpty(saved)) {
                String[] tokens = StringUtils.split(saved, " ");
                for (int i = 0; i < tokens.length; ++i) {
                    try {
                        this.ids.addElement(new Long(Long.parseLong(tokens[i])));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return this.ids;
    }

    /** Puts the id first. */
    public final void add(Long id) {
        Vector list = this.getIds();
        list.removeElement(id);
        list.insertElementAt(id, 0);
    }

    /** Keeps the first max ids and stores them. */
    public final void save(int max) {
        Vector list = this.getIds();
        if (list.size() > max) {
            list.setSize(max);
        }
        Preferences.getInstance().put("user.", this.key, StringUtils.join(list));
        Preferences.getInstance().save("user.");
    }
}
