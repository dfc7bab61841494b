import java.util.Vector;

final class InsertTask
implements Runnable {
  private final int index;
  private final Object element;
  private final int position;
  private final ImageManager owner;

  InsertTask(ImageManager owner, int index, Object element, int position) {
    this.owner = owner;
    this.index = index;
    this.element = element;
    this.position = position;
  }

  public void run() {
    Vector vector = ImageManager.getList(index);
    try {
      if (!vector.contains(element)) {
        vector.insertElementAt(element, position);
        owner.broadcastUpdate(index, 1, position, element);
        ImageManager.trimQueueOf(owner, index);
      }
    }
    catch (Throwable throwable) {
      throw throwable;
    }
  }
}
