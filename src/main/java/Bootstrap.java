/**
 * Makes sure the toolkit's look (theme styles and look-and-feel) exists before a widget
 * class takes fonts and skins from it in its static initialiser.
 */
final class Bootstrap {
    private static final Bootstrap instance = new Bootstrap();

    static Bootstrap getInstance() {
        return instance;
    }

    Bootstrap getContext() {
        return this;
    }

    void init() {
        ThemeManager.getInstance().getLookAndFeel();
    }
}
