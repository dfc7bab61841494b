/**
 * Base for screen contents held in an owner Form2: it keeps the name, owner and closable flag,
 * registers one listener for a set of event ids, and hides focus when an update falls in the band
 * from 0 up to the owner's screen Y. Subclasses override the hooks, most of which return empty,
 * null or false here, and the hash depends on the name alone.
 */
public abstract class BaseItem implements ActionSource {
    protected final String name;
    protected final Form2 owner;
    protected final boolean closable;
    public boolean suspended;
    private final int[] eventIds;
    private EventHandler listener;

    protected BaseItem(String name, Form2 owner, boolean closable) {
        this.name = name;
        this.owner = owner;
        this.closable = closable;
        // getEventIds is called from this constructor, so an override runs before the subclass's
        // own fields are set and must not rely on them.
        this.eventIds = this.getEventIds();
    }

    public String getName() {
        return this.name;
    }

    public void onUpdate(ActionEvent event) {
        if (Display2.getInstance().isReady()) {
            // Acts only when the display is ready and the item is not suspended, and only for y
            // from 0 up to but not including the owner's screen Y; with screen Y 40, y 39 triggers
            // selectFirst and y 40 does not.
            if (!this.suspended && event.getY() >= 0 && event.getY() < this.owner.getScreenY()) {
                this.selectFirst();
            }

        }
    }

    public Item2 getFrame() {
        return null;
    }

    public final Item2 getOwnerPanel() {
        return this.owner;
    }

    public Command2[] getCommands() {
        return null;
    }

    public void register() {
        // The listener is fetched again on each call and kept for unregister, which removes only
        // that one, so the two calls should be paired.
        this.listener = this.getListener();
        if (this.listener != null) {
            int i = 0;

            while (i < this.eventIds.length) {
                ImageManager.getInstance().addListener(this.eventIds[i], this.listener);
                ++i;
            }
        }

    }

    public void unregister() {
        if (this.listener != null) {
            int i = 0;

            while (i < this.eventIds.length) {
                ImageManager.getInstance().removeListener(this.eventIds[i], this.listener);
                ++i;
            }
        }

    }

    public void onShow() {
    }

    public void onHide() {
    }

    protected int getDefaultIndex() {
        return -1;
    }

    protected String[] getLabels() {
        return null;
    }

    protected int[] getEventIds() {
        return new int[0];
    }

    protected EventHandler getListener() {
        return null;
    }

    public boolean isFocusable() {
        return false;
    }

    public boolean isClosable() {
        return this.closable;
    }

    public int getSpan(int spanType) {
        return 0;
    }

    public int getCount() {
        return 0;
    }

    public boolean canSelect(int index) {
        return false;
    }

    public boolean canHandleKey(int key) {
        return false;
    }

    public boolean canActivate(int index) {
        return false;
    }

    public void selectFirst() {
        if (!this.suspended) {
            // If the owner has focus, only its focus mark is hidden; otherwise every focused child
            // has its mark hidden.
            if (this.owner.isFocused()) {
                this.owner.setShowFocus(false);
            } else if (this.owner.size() > 0) {
                for (int index = 0; index < this.owner.size(); ++index) {
                    Item2 child;
                    if ((child = this.owner.getItem(index)).isFocused()) {
                        child.setShowFocus(false);
                    }
                }
            }

        }
    }

    public void resume() {
        // Only closable items can leave the suspended state.
        if (this.closable && this.suspended) {
            this.suspended = false;
        }

    }

    // Screen hooks: NavigationPane calls onPush, keyPressed/Released/Repeated,
    // isFullScreen and dispose; ImageManager.applySettings calls getLimit/getImagesLimit.
    public void onPush() {
        this.buildContent();
    }

    protected void buildContent() {
    }

    public void dispose() {
        this.owner.removeAll();
    }

    /**
     * @return whether the screen's page is visible
     */
    public boolean isVisible() {
        return this.owner.isVisible();
    }

    public boolean isFullScreen() {
        return false;
    }

    protected int getScreenId() {
        return -1;
    }

    protected String[] getTitleArgs() {
        return null;
    }

    public boolean handleKey(int key) {
        return false;
    }

    public boolean keyPressed(int key) {
        return this.handleKey(key);
    }

    public boolean keyReleased(int key) {
        // Releases and repeats are reported as handled by canHandleKey alone, not by handleKey.
        return this.canHandleKey(key);
    }

    public boolean keyRepeated(int key) {
        return this.canHandleKey(key);
    }

    public int getLimit(int list) {
        return 0;
    }

    public int getImagesLimit() {
        // The images.limit setting overrides AppController.imagesLimit.
        return Config.getInt("images.limit", AppController.imagesLimit);
    }

    public int hashCode() {
        // Zero for a null name, so unnamed items share one hash.
        int code = 0;
        if (this.name != null) {
            code = this.name.hashCode();
        }

        return code;
    }
}
