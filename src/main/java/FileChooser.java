import java.util.Vector;

public final class FileChooser
        extends ListScreen {
    private static final Bitmap comboIcon;
    private static final Bitmap dirIcon;
    private TextLabel headerLabel;
    private Region initialDir;
    private Region selectedDir;
    private final int mode;
    private final ItemSelectListener listener2;

    public FileChooser(final int _mode, final Region _initialDir, final ItemSelectListener listener) {
        super("RegionChooser");
        this.mode = _mode;
        this.listener2 = listener;
        this.selectedDir = _initialDir;
        this.initialDir = this.selectedDir;
    }

    public final void register() {
        super.register();
        final Region rs = RegionCache.getInstance().getFirstSelectedChild(this.initialDir);
        final ItemList temp = new ItemList();
        if (rs != null) {
            this.selectedDir = rs;
            this.headerLabel.setText(rs.toString());
            if (rs.isSet()) {
                temp.append("..");
            }
            int _selectedIndex = temp.size();
            if (this.mode == 2 || this.mode == 1 && isUserFolder(rs)) {
                temp.append(this.selectedDir);
            }
            if (rs.hasChildren()) {
                final Vector _items = rs.getChildren();
                for (int i = 0; i < _items.size(); ++i) {
                    final Region child = (Region) _items.elementAt(i);
                    if (this.mode != 1 || this.hasVisibleDescendant(child)) {
                        this.addItem(temp, _items.elementAt(i));
                    }
                }
            }
            for (int i = 0; i < temp.size(); ++i) {
                if (temp.getItem(i).equals(this.initialDir)) {
                    _selectedIndex = i;
                    break;
                }
            }
            temp.setSelectedIndex(_selectedIndex);
        } else {
            this.selectedDir = this.initialDir;
            this.headerLabel.setText(" ");
            if (this.initialDir.hasChildren()) {
                final Vector _items = this.initialDir.getChildren();
                for (int i = 0; i < _items.size(); ++i) {
                    temp.append(_items.elementAt(i));
                }
            }
            temp.setSelectedIndex(0);
        }
        list.setModel(temp);
    }

    public final void buildContent() {
        super.buildContent();
        this.headerLabel = DialogBuilder.createPageTitle();
        this.owner.add((Object) "North", (Item2) this.headerLabel);
    }

    final Bitmap createItem(final Object item, final boolean focused) {
        Region folder;
        if (item != ".." && (folder = (Region) item).hasChildren()) {
            boolean interactive = false;
            switch (this.mode) {
                case 0: {
                    if (folder.type < 2) {
                        interactive = true;
                    }
                    break;
                }
                case 1: {
                    if (item != this.selectedDir) {
                        interactive = true;
                        break;
                    }
                    break;
                }
                case 2: {
                    if (item != this.selectedDir && folder.hasChildren()) {
                        final Region firstChild = (Region) folder.getChildren().elementAt(0);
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
            final FileChooser self = this;
            final Region rs = RegionCache.getInstance().getFirstSelectedChild(self.selectedDir);
            self.headerLabel.setText(rs.toString());
            final ItemList temp = new ItemList();
            if (!rs.code.equals("")) {
                temp.append("..");
            }
            final Vector _items = rs.getChildren();
            for (int i = 0; i < _items.size(); ++i) {
                final Region child = (Region) _items.elementAt(i);
                if (self.mode != 1 || self.hasVisibleDescendant(child)) {
                    self.addItem(temp, _items.elementAt(i));
                }
            }
            int _selectedIndex = 0;
            for (int i = 0; i < temp.size(); ++i) {
                if (temp.getItem(i).equals(self.selectedDir)) {
                    _selectedIndex = i;
                    break;
                }
            }
            self.list.setModel((ItemList) null);
            temp.setSelectedIndex(_selectedIndex);
            self.list.setModel(temp);
            self.list.revalidate();
            self.selectedDir = rs;
        } else {
            Region folder;
            if ((folder = (Region) o).hasChildren() && !folder.equals(this.selectedDir)) {
                switch (this.mode) {
                    case 0: {
                        if (folder.type == 2) {
                            this.setCurrentDirectory(folder);
                            return;
                        }
                        break;
                    }
                    case 2: {
                        if (!folder.hasChildren()) {
                            break;
                        }
                        final Region firstChild = (Region) folder.getChildren().elementAt(0);
                        if (firstChild.type == 1 || firstChild.type == 2 || firstChild.type == 3) {
                            break;
                        }
                        this.setCurrentDirectory(folder);
                        return;
                    }
                }
                final Region selectedDir = folder;
                final FileChooser this2 = this;
                this2.selectedDir = selectedDir;
                this2.headerLabel.setText(selectedDir.toString());
                final ItemList newModel = new ItemList();
                boolean hasParent = false;
                if (RegionCache.getInstance().getFirstSelectedChild(selectedDir) != null) {
                    newModel.append("..");
                    hasParent = true;
                }
                if ((this2.mode == 1 && isUserFolder(selectedDir)) || this2.mode == 2) {
                    newModel.append(selectedDir);
                }
                final Vector files = selectedDir.getChildren();
                for (int i2 = 0; i2 < files.size(); ++i2) {
                    final Region child2 = (Region) files.elementAt(i2);
                    if (this2.mode != 1 || this2.hasVisibleDescendant(child2)) {
                        this2.addItem(newModel, files.elementAt(i2));
                    }
                }
                this2.list.setModel((ItemList) null);
                newModel.setSelectedIndex(hasParent ? 1 : 0);
                this2.list.setModel(newModel);
                this2.list.revalidate();
            } else {
                this.setCurrentDirectory(folder);
            }
        }
    }

    private void setCurrentDirectory(final Region directory) {
        this.initialDir = directory;
        this.listener2.selectItem(directory);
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

    public final void setSelectedDir(final Region selectedDir) {
        this.selectedDir = selectedDir;
    }

    public final Region getCurrentDirectory() {
        return this.initialDir;
    }

    private void addItem(final ItemList newModel, final Object o) {
        final Region item;
        final Region folder = item = (Region) o;
        switch (this.mode) {
            case 1: {
                if (isUserFolder(item) || folder.hasChildren()) {
                    break;
                }
                return;
            }
        }
        newModel.append(item);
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
