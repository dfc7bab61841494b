/*
 * Runnable that appends to a shared Vector every array element it doesn't already hold, then, if
 * anything was added, sends the owning ImageManager one type 1 (insertion) update starting at the
 * old size and trims that list.
 */
import java.util.Vector;

final class AddAllTask
implements Runnable {
  private final Vector target;
  private final Object[] elements;
  private final int index;
  private final ImageManager owner;

  AddAllTask(ImageManager owner, Vector target, Object[] elements, int index) {
    this.owner = owner;
    this.target = target;
    this.elements = elements;
    this.index = index;
  }

  public void run() {
    try {
      int oldSize = target.size();
      Vector added = new Vector();
      for (int i = 0; i < elements.length; ++i) {
        Object object = elements[i];
        // The check sees earlier additions too, so an element repeated within the array is added
        // once.
        if (target.contains(object)) continue;
        target.addElement(object);
        added.addElement(object);
      }
      if (added.size() > 0) {
        owner.broadcastUpdate(index, 1, oldSize, Config.toArray(added));
        ImageManager.trimList(owner, index);
      }
    }
    catch (Throwable throwable) {
      throw throwable;
    }
  }
}
