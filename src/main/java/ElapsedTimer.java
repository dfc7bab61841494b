/**
 * Records its creation time and reports the wall-clock milliseconds elapsed since then.
 */
final class ElapsedTimer implements FavoriteKey {
  final String name;
  private long startTime;

  ElapsedTimer(String name) {
    this.name = name;
    this.startTime = System.currentTimeMillis();
  }

  public long getElapsed() {
    return System.currentTimeMillis() - this.startTime;
  }
}
