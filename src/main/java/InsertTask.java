/*
 * Runnable that inserts one element at a position in a list fetched from ImageManager unless it is
 * already there, then broadcasts that as a type 1 update and trims the list.
 */
import java.util.Vector;

final class InsertTask
implements Runnable {
  private final int list;
  private final Object element;
  private final int position;
  private final ImageManager owner;

  InsertTask(ImageManager owner, int list, Object element, int position) {
    this.owner = owner;
    this.list = list;
    this.element = element;
    this.position = position;
  }

  public void run() {
    Vector vector = ImageManager.getList(list);
    if (!vector.contains(element)) {
      // position must lie in 0..size or insertElementAt throws.
      vector.insertElementAt(element, position);
      owner.broadcastUpdate(list, 1, position, element);
      ImageManager.trimList(owner, list);
    }
  }
}
