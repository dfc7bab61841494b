/*
 * Holds radio buttons with at most one selected, tracked by selectedIndex, which is -1 when none
 * is. Selection changes go through setSelectedIndex, which flips buttons with setSelectedQuietly,
 * while clearing through setSelectedItem(null) uses setSelected(false).
 */
import java.util.Vector;

public final class SelectionGroup {

  private Vector items = new Vector();
  private int selectedIndex = -1;

  public final void addItem(RadioButton button) {

    // Null and already added buttons are ignored; a button added while selected takes over the
    // selection.
    if (button == null) {
      return;
    }
    if (this.items.contains(button)) {
      return;
    }
    this.items.addElement(button);
    if (button.isSelected()) {
      setSelectedIndex(this.items.indexOf(button));
    }
    button.setGroup(this);
  }

  public final int getSelectedIndex() {

    return this.selectedIndex;
  }

  public final void setSelectedItem(RadioButton button) {

    if (button != null) {
      int i = items.indexOf(button);
      if (i < 0) {
        // An unknown button is added first, so selecting it also registers it.
        addItem(button);
        i = items.indexOf(button);
      }
      setSelectedIndex(i);
    } else if (selectedIndex != -1) {
      if (selectedIndex < items.size()) {
        ((RadioButton) items.elementAt(selectedIndex)).setSelected(false);
      }
      selectedIndex = -1;
    }
  }

  public final void setSelectedIndex(int index)
  {
    // An index below 0 or at least size throws, e.g. 3 in a group of 3; reselecting the current
    // index does nothing.
    if (index >= 0)
    {
      if (index < items.size())
      {
        if (selectedIndex == index) {
          return;
        }
        else
        {
          if (selectedIndex != -1) {
            ((RadioButton)items.elementAt(selectedIndex)).setSelectedQuietly(false);
          }
          ((RadioButton)items.elementAt(index)).setSelectedQuietly(true);
          selectedIndex = index;
          return;
        }
      }
    }
    throw new IllegalArgumentException("Index out of bounds");
  }

  public final int size() {

    return this.items.size();
  }
}
