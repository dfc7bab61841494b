/*
 * Presents one flat, indexed list built from a Vector whose entries are plain items or Integer
 * group ids, each id standing for an ImageManager list expanded in place. Flat positions come from
 * walking the entries and adding each group's current size, or one per plain item; getItem, size,
 * flatOffset, remove and the notification code all share that walk. Observers get fireItemChanged
 * with a type code (0 removed, 1 inserted, 2 changed), and the selected flat index is shifted to
 * follow insertions and removals. Adding a group subscribes this list to that group's changes,
 * which arrive in onEvent; detachGroups unsubscribes.
 */
import java.util.Vector;

public final class ItemList implements EventHandler {
  /**
   * Receives item insertions, removals and changes.
   */
  private ObserverList itemObservers = new ObserverList();
  /**
   * Receives selection changes from setSelectedIndex.
   */
  private ObserverList itemListeners = new ObserverList();
  // plain items, or Integer ids of shared lists that are expanded in place
  private Vector items;
  /**
   * -1 means no selection; otherwise a flat index across expanded groups.
   */
  private int selectedIndex = -1;

  /**
   * With entries [A, group of 3, B], index 0 gives A, 1 to 3 give the group's elements 0 to 2, 4
   * gives B and 5 gives null.
   */
  public Object getItem(int index) {
    if (index < 0) {
      return null;
    }
    int offset = 0;
    for (int k = 0; k < this.items.size(); ++k) {
      if (this.items.elementAt(k) instanceof Integer) {
        int groupId = (Integer)this.items.elementAt(k);
        int groupSize = ImageManager.listOf(groupId).size();
        if (index < groupSize + offset) {
          return ImageManager.listOf(groupId).elementAt(index - offset);
        }
        offset += groupSize;
        continue;
      }
      if (index < offset + 1) {
        return this.items.elementAt(k);
      }
      ++offset;
    }
    return null;
  }

  /**
   * Groups count by their current size, so the result changes whenever ImageManager's lists
   * change.
   */
  public int size() {
    int count = 0;
    for (int k = 0; k < this.items.size(); ++k) {
      if (this.items.elementAt(k) instanceof Integer) {
        count += ImageManager.listOf((Integer)this.items.elementAt(k)).size();
        continue;
      }
      ++count;
    }
    return count;
  }

  public int getSelectedIndex() {
    return this.selectedIndex;
  }

  /**
   * Fires even if the value is unchanged; onEvent passes the already-shifted index, so listeners
   * then get equal old and new values.
   */
  public void setSelectedIndex(int index) {
    int previous = this.selectedIndex;
    this.selectedIndex = index;
    this.itemListeners.fireSelectionChanged(previous, this.selectedIndex);
  }

  public void addObserver(Observer observer) {
    this.itemObservers.add(observer);
  }

  public void removeObserver(Observer observer) {
    this.itemObservers.remove(observer);
  }

  public void addItemListener(DimensionListener itemListener) {
    this.itemListeners.add(itemListener);
  }

  public void removeItemListener(DimensionListener itemListener) {
    this.itemListeners.remove(itemListener);
  }

  public ItemList() {
    this.items = new Vector();
  }

  /**
   * Starts with one group entry, which also subscribes this list to that group.
   */
  public ItemList(int groupId) {
    this();
    this.insertGroup(0, groupId);
  }

  /**
   * index counts raw entries, not flat positions; observers get one notice carrying the whole
   * array. A selection at or after the insertion point, other than 0 or -1, moves by the array
   * length.
   */
  public void insert(int index, Object[] list, boolean flag) {
    int offset = this.flatOffset(index);
    for (int i = 0; i < list.length; ++i) {
      this.items.insertElementAt(list[i], index + i);
    }
    this.itemObservers.fireItemChanged(list, offset, 1);
    if (offset <= this.selectedIndex && this.selectedIndex != 0) {
      this.selectedIndex += list.length;
    }
  }

  public void append(Object obj) {
    this.insert(this.items.size(), obj);
  }

  /**
   * Ignores an object already present as an entry; group elements are not searched. Example:
   * selection 2, insertion at flat offset 1 moves it to 3, capped at size() - 1.
   */
  public void insert(int index, Object obj) {
    if (this.items.contains(obj)) {
      return;
    }
    int offset = this.flatOffset(index);
    this.items.insertElementAt(obj, index);
    this.itemObservers.fireItemChanged(obj, offset, 1);
    if (offset <= this.selectedIndex && this.selectedIndex != 0) {
      ++this.selectedIndex;
      this.selectedIndex = Math.min(this.selectedIndex, this.size() - 1);
    }
  }

  /**
   * Converts an entry index into the flat position of that entry's first item: with entries [A,
   * group of 3, B], flatOffset(2) is 4.
   */
  private int flatOffset(int index) {
    int offset = 0;
    for (int k = 0; k < index; ++k) {
      if (this.items.elementAt(k) instanceof Integer) {
        offset += ImageManager.listOf((Integer)this.items.elementAt(k)).size();
        continue;
      }
      ++offset;
    }
    return offset;
  }

  public void appendGroup(int groupId) {
    this.insertGroup(this.items.size(), groupId);
  }

  /**
   * Each of the group's current elements is reported as its own insertion at consecutive flat
   * positions; the selection is not shifted here.
   */
  public void insertGroup(int index, int groupId) {
    this.items.insertElementAt(new Integer(groupId), index);
    int offset = 0;
    for (int k = 0; k < index; ++k) {
      if (this.items.elementAt(k) instanceof Integer) {
        offset += ImageManager.listOf((Integer)this.items.elementAt(k)).size();
        continue;
      }
      ++offset;
    }
    int groupSize = ImageManager.listOf(groupId).size();
    for (int k = 0; k < groupSize; ++k) {
      this.itemObservers.fireItemChanged(ImageManager.listOf(groupId).elementAt(k), offset + k, 1);
    }
    ImageManager.getInstance().addListener(groupId, this);
  }

  /**
   * Removes the first entry equal to obj and reports one removal at its flat offset; a group entry
   * gives a single notice carrying its Integer id, and unsubscribing is left to detachGroups.
   */
  public void remove(Object obj) {
    int offset = 0;
    for (int k = 0; k < this.items.size(); ++k) {
      if (this.items.elementAt(k).equals(obj)) {
        this.items.removeElementAt(k);
        this.itemObservers.fireItemChanged(obj, offset, 0);
        // A selection after the removed position moves down by one; the size check also pulls back
        // a selection left one past the end.
        if (offset < this.selectedIndex || this.selectedIndex == this.size()) {
          --this.selectedIndex;
        }
        return;
      }
      if (this.items.elementAt(k) instanceof Integer) {
        offset += ImageManager.listOf((Integer)this.items.elementAt(k)).size();
        continue;
      }
      ++offset;
    }
  }

  public int indexOfGroup(int groupId) {
    return this.items.indexOf(new Integer(groupId));
  }

  public void removeAt(int index) {
    this.remove(this.items.elementAt(index));
  }

  /**
   * Unsubscribes from groups first, then removes entries from last to first, so removal notices go
   * out in that order; the selection ends at -1.
   */
  public void clear() {
    this.detachGroups();
    while (!this.items.isEmpty()) {
      this.removeAt(this.items.size() - 1);
    }
    this.selectedIndex = -1;
  }

  public boolean contains(Object item) {
    return this.items.contains(item);
  }

  public void detachGroups() {
    for (int i = 0; i < this.items.size(); ++i) {
      if (!(this.items.elementAt(i) instanceof Integer)) continue;
      ImageManager.getInstance().removeListener((Integer)this.items.elementAt(i), this);
    }
  }

  /**
   * Called for a subscribed group's change: with entries [A, group], a group index of 2 becomes
   * flat position 3, which is forwarded and used to shift the selection for type 0 or 1. Only the
   * first entry with that group id is handled.
   */
  public void onEvent(int listId, int type, int index, Object data) {
    int offset = 0;
    for (int k = 0; k < this.items.size(); ++k) {
      if (this.items.elementAt(k) instanceof Integer) {
        int groupId = (Integer)this.items.elementAt(k);
        if (groupId == listId) {
          int position = offset + index;
          this.itemObservers.fireItemChanged(data, position, type);
          switch (type) {
            case 0: {
              if (position < this.selectedIndex || this.selectedIndex == this.size()) {
                --this.selectedIndex;
              }
              this.setSelectedIndex(this.selectedIndex);
              return;
            }
            case 1: {
              if (position <= this.selectedIndex && this.selectedIndex != 0) {
                ++this.selectedIndex;
              }
              this.setSelectedIndex(this.selectedIndex);
              return;
            }
          }
          return;
        }
        offset += ImageManager.listOf(groupId).size();
        continue;
      }
      ++offset;
    }
  }

  public void notifyItemChanged(int itemIndex, Object obj) {
    this.itemObservers.fireItemChanged(obj, itemIndex, 2);
  }

  /**
   * Walks every flat item with a running position, so each type 2 notice carries the item's flat
   * index.
   */
  public void onMessage(int key, Object value) {
    int position = 0;
    for (int k = 0; k < this.items.size(); ++k) {
      Object obj = this.items.elementAt(k);
      if (obj instanceof Integer) {
        Vector vector = ImageManager.listOf((Integer)obj);
        for (int j = 0; j < vector.size(); ++j) {
          this.notifyMatching(key, vector.elementAt(j), value, position++);
        }
        continue;
      }
      this.notifyMatching(key, obj, value, position++);
    }
  }

  /**
   * Key 20 matches a UserListItem whose user equals value, 21 a UserEntryItem whose entry equals
   * value, and 22 a UserListItem whose user's photo id equals value or a MenuEntry whose id does.
   * value must be non-null for keys 20 and 22 when user items are present, as value.equals is
   * called.
   */
  private void notifyMatching(int key, Object obj, Object value, int position) {
    if (obj instanceof UserListItem) {
      UserProfile user = ((UserListItem)obj).user;
      switch (key) {
        case 20: {
          if (!value.equals(user)) break;
          this.itemObservers.fireItemChanged(obj, position, 2);
          break;
        }
        case 22: {
          if (user == null || !value.equals(user.getPhotoId())) break;
          this.itemObservers.fireItemChanged(obj, position, 2);
          break;
        }
        case 21: {
          if (!(obj instanceof UserEntryItem) || !((UserEntryItem)obj).entry.equals(value)) break;
          this.itemObservers.fireItemChanged(obj, position, 2);
          break;
        }
      }
    }
    if (obj instanceof MenuEntry) {
      MenuEntry entry = (MenuEntry)obj;
      switch (key) {
        case 22: {
          if (!entry.id.equals(value)) break;
          this.itemObservers.fireItemChanged(obj, position, 2);
        }
      }
    }
  }
}
