import javax.microedition.lcdui.Canvas;

/**
 * A screen of tabs: each tab is a screen of the given classes (made with newInstance), its title in the
 * bar above; left and right switch tabs. The right command (Exit, Back) stays on every tab.
 */
public final class Proxy extends BaseItem {
    private final Class[] classes;
    private final BaseItem[] tabs;
    private final TextLabel[] titles;
    private final Command2 rightCommand;
    private final boolean[] built;
    private int selected;
    private NavigationPane navigation;

    public Proxy(String name, Class[] classes, Command2 rightCommand) {
        super(name, new Form2(new BorderLayout()), true);
        this.classes = classes;
        this.rightCommand = rightCommand;
        this.tabs = new BaseItem[classes.length];
        this.titles = new TextLabel[classes.length];
        this.built = new boolean[classes.length];
        Form2 bar = new Form2(new FlowLayout());
        bar.setStyleName("TabsContainer");
        for (int i = 0; i < classes.length; i++) {
            try {
                tabs[i] = (BaseItem) classes[i].newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(e.toString());
            }
            titles[i] = new TextLabel(AppController.getInstance().getStringById(tabs[i].getScreenId()));
            titles[i].setStyleName("Tab");
            bar.add(titles[i]);
        }
        owner.add("North", bar);
        show(0);
    }

    /** Opens the tab of the class. */
    public final void selectTab(Class tab) {
        for (int i = 0; i < classes.length; i++) {
            if (classes[i] == tab) {
                show(i);
            }
        }
    }

    private void show(int index) {
        boolean active = navigation != null && navigation.getCurrentScreen() == this;
        if (active) {
            tabs[selected].unregister();
        }
        if (owner.contains(tabs[selected].getOwnerPanel())) {
            owner.remove(tabs[selected].getOwnerPanel());
        }
        titles[selected].setStyleName("Tab");
        selected = index;
        titles[index].setStyle(titles[index].getSelectedStyle());
        if (!built[index]) {
            built[index] = true;
            tabs[index].onPush();
        }
        owner.add("Center", tabs[index].getOwnerPanel());
        owner.revalidate();
        if (active) {
            navigation.show(0);
        }
    }

    public final void setNavigation(NavigationPane navigation) {
        this.navigation = navigation;
    }

    /** Name of the open tab in the orientation (for the statistics of focus time). */
    public final String getOrientationName(int orientation) {
        return getName() + "." + orientation;
    }

    public final String getName() {
        return tabs[selected].getName();
    }

    public final Command2[] getCommands() {
        Command2[] own = tabs[selected].getCommands();
        int n = own == null ? 0 : own.length;
        Command2[] all = new Command2[n + 1];
        for (int i = 0; i < n; i++) {
            all[i] = own[i];
        }
        all[n] = rightCommand;
        return all;
    }

    public final Item2 getFrame() {
        return tabs[selected].getFrame();
    }

    public final void register() {
        tabs[selected].register();
    }

    public final void unregister() {
        tabs[selected].unregister();
    }

    /** A tap on a title opens its tab (on a touch screen a list tab keeps the right key for its rows). */
    public final void onUpdate(ActionEvent event) {
        for (int i = 0; i < titles.length; i++) {
            if (event.getGameAction() == -1 && i != selected && titles[i].contains(event.getX(), event.getY())) {
                show(i);
                return;
            }
        }
        tabs[selected].onUpdate(event);
    }

    public final boolean isFullScreen() {
        return tabs[selected].isFullScreen();
    }

    /** The tab first; else left and right go to the neighbouring tab. */
    public final boolean keyPressed(int key) {
        if (tabs[selected].keyPressed(key)) {
            return true;
        }
        if (key == Canvas.LEFT && selected > 0 || key == Canvas.RIGHT && selected < tabs.length - 1) {
            show(key == Canvas.LEFT ? selected - 1 : selected + 1);
            return true;
        }
        return false;
    }

    public final boolean keyReleased(int key) {
        return tabs[selected].keyReleased(key);
    }

    public final boolean keyRepeated(int key) {
        return tabs[selected].keyRepeated(key);
    }

    public final void dispose() {
        for (int i = 0; i < tabs.length; i++) {
            if (built[i]) {
                tabs[i].dispose();
            }
        }
    }
}
