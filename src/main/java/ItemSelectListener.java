/**
 * Callback that hands a Region to its implementer; SettingsScreen implements it for its custom
 * field.
 */
public interface ItemSelectListener {

    void selectItem(Region listRegion);
}
