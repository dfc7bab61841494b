import java.util.TimerTask;

final class RefreshTask extends TimerTask {
  private final Owner owner;

  RefreshTask(Owner token) {
    this.owner = token;
  }

  public void run() {
    owner.refresh();
  }
}
