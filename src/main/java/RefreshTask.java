/*
 * TimerTask that calls refresh on its owner each time it fires.
 */
import java.util.TimerTask;

final class RefreshTask extends TimerTask {
  private final Owner owner;

  RefreshTask(Owner owner) {
    this.owner = owner;
  }

  public void run() {
    owner.refresh();
  }
}
