import java.util.Vector;

public final class FileChooser
        extends ListScreen {
    private static final Bitmap comboIcon;
    private static final Bitmap dirIcon;
    private TextLabel headerLabel;
    private Region chosenRegion;
    private Region openRegion;
    private final int mode;
    private final ItemSelectListener listener;

    public FileChooser(final int mode, final Region chosen, final ItemSelectListener listener) {
        super("RegionChooser");
        this.mode = mode;
        this.listener = listener;
        this.openRegion = chosen;
        this.chosenRegion = this.openRegion;
    }

    public final void register() {
        super.register();
        final Region parent = RegionCache.getInstance().getFirstParent(this.chosenRegion);
        final ItemList model = new ItemList();
        if (parent != null) {
            this.openRegion = parent;
            this.headerLabel.setText(parent.toString());
            if (parent.isSet()) {
                model.append("..");
            }
            int selectedIndex = model.size();
            if (this.mode == 2 || this.mode == 1 && isUserFolder(parent)) {
                model.append(this.openRegion);
            }
            if (parent.hasChildren()) {
                final Vector children = parent.getChildren();
                for (int i = 0; i < children.size(); ++i) {
                    final Region child = (Region) children.elementAt(i);
                    if (this.mode != 1 || this.hasVisibleDescendant(child)) {
                        this.addItem(model, children.elementAt(i));
                    }
                }
            }
            for (int i = 0; i < model.size(); ++i) {
                if (model.getItem(i).equals(this.chosenRegion)) {
                    selectedIndex = i;
                    break;
                }
            }
            model.setSelectedIndex(selectedIndex);
        } else {
            this.openRegion = this.chosenRegion;
            this.headerLabel.setText(" ");
            if (this.chosenRegion.hasChildren()) {
                final Vector children = this.chosenRegion.getChildren();
                for (int i = 0; i < children.size(); ++i) {
                    model.append(children.elementAt(i));
                }
            }
            model.setSelectedIndex(0);
        }
        list.setModel(model);
    }

    public final void buildContent() {
        super.buildContent();
        this.headerLabel = DialogBuilder.createPageTitle();
        this.owner.add("North", this.headerLabel);
    }

    final Bitmap createItem(final Object item, final boolean focused) {
        Region region;
        if (item != ".." && (region = (Region) item).hasChildren()) {
            boolean interactive = false;
            switch (this.mode) {
                case 0: {
                    if (region.type < 2) {
                        interactive = true;
                    }
                    break;
                }
                case 1: {
                    if (item != this.openRegion) {
                        interactive = true;
                        break;
                    }
                    break;
                }
                case 2: {
                    if (item != this.openRegion && region.hasChildren()) {
                        final Region firstChild = (Region) region.getChildren().elementAt(0);
                        if (firstChild.type == 1 || firstChild.type == 2 || firstChild.type == 3) {
                            interactive = true;
                            break;
                        }
                        break;
                    }
                    break;
                }
            }
            if (interactive) {
                Bitmap icon = FileChooser.dirIcon;
                Bitmap combo = FileChooser.comboIcon;
                if (AppController.rightToLeft) {
                    icon = icon.mirror();
                    combo = combo.rotate(180);
                }
                if (!focused || (Display2.getInstance().isTouchScreen() && !Display2.isKeypadActive())) {
                    return combo;
                }
                return icon;
            }
        }
        return null;
    }

    protected final boolean hidesTitle() {
        return false;
    }

    final String titleOf(final Object object) {
        return object.toString();
    }

    protected final void onItemSelected(final Object o, final int index) {
        if (o == "..") {
            final Region parent = RegionCache.getInstance().getFirstParent(this.openRegion);
            this.headerLabel.setText(parent.toString());
            final ItemList model = new ItemList();
            if (!parent.code.equals("")) {
                model.append("..");
            }
            final Vector children = parent.getChildren();
            for (int i = 0; i < children.size(); ++i) {
                final Region child = (Region) children.elementAt(i);
                if (this.mode != 1 || this.hasVisibleDescendant(child)) {
                    this.addItem(model, children.elementAt(i));
                }
            }
            int selectedIndex = 0;
            for (int i = 0; i < model.size(); ++i) {
                if (model.getItem(i).equals(this.openRegion)) {
                    selectedIndex = i;
                    break;
                }
            }
            this.list.setModel(null);
            model.setSelectedIndex(selectedIndex);
            this.list.setModel(model);
            this.list.revalidate();
            this.openRegion = parent;
        } else {
            Region region;
            if ((region = (Region) o).hasChildren() && !region.equals(this.openRegion)) {
                switch (this.mode) {
                    case 0: {
                        if (region.type == 2) {
                            this.choose(region);
                            return;
                        }
                        break;
                    }
                    case 2: {
                        if (!region.hasChildren()) {
                            break;
                        }
                        final Region firstChild = (Region) region.getChildren().elementAt(0);
                        if (firstChild.type == 1 || firstChild.type == 2 || firstChild.type == 3) {
                            break;
                        }
                        this.choose(region);
                        return;
                    }
                }
                this.openRegion = region;
                this.headerLabel.setText(region.toString());
                final ItemList newModel = new ItemList();
                boolean hasParent = false;
                if (RegionCache.getInstance().getFirstParent(region) != null) {
                    newModel.append("..");
                    hasParent = true;
                }
                if ((this.mode == 1 && isUserFolder(region)) || this.mode == 2) {
                    newModel.append(region);
                }
                final Vector children = region.getChildren();
                for (int i = 0; i < children.size(); ++i) {
                    final Region child = (Region) children.elementAt(i);
                    if (this.mode != 1 || this.hasVisibleDescendant(child)) {
                        this.addItem(newModel, children.elementAt(i));
                    }
                }
                this.list.setModel(null);
                newModel.setSelectedIndex(hasParent ? 1 : 0);
                this.list.setModel(newModel);
                this.list.revalidate();
            } else {
                this.choose(region);
            }
        }
    }

    private void choose(final Region region) {
        this.chosenRegion = region;
        this.listener.selectItem(region);
        AppController.getInstance().startupScreen.show(1);
    }

    private boolean hasVisibleDescendant(final Region region) {
        if (region.required) {
            return true;
        }
        if (region.hasChildren()) {
            final Vector items = region.getChildren();
            for (int i = 0; i < items.size(); ++i) {
                if (this.hasVisibleDescendant((Region) items.elementAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void setOpenRegion(final Region region) {
        this.openRegion = region;
    }

    public final Region getCurrentDirectory() {
        return this.chosenRegion;
    }

    private void addItem(final ItemList model, final Object o) {
        final Region region = (Region) o;
        switch (this.mode) {
            case 1: {
                if (isUserFolder(region) || region.hasChildren()) {
                    break;
                }
                return;
            }
        }
        model.append(region);
    }

    private static boolean isUserFolder(final Region region) {
        if (region.required) {
            final Region selectedRegion = RegionCache.getInstance().getSelectedRegion();
            final Region homeRegion = RegionCache.getInstance().getHomeRegion();
            if (!region.equals(selectedRegion) && !region.equals(homeRegion)) {
                return true;
            }
        }
        return false;
    }

    static {
        comboIcon = ThemeManager.getInstance().getImage("comboImage").rotate(270);
        dirIcon = Icons.getIcon(50);
    }
}
