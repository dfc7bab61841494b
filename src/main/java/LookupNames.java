/**
 * Static pass-through to the ImageRegistry instance, returning all its names or the names
 * findNames matches.
 */
public final class LookupNames {

  static {
    new LookupNames();
  }

  private LookupNames() {

  }

  public static String[] getEntries() {

    return ImageRegistry.getInstance().getNames();
  }

  public static String[] getEntries(String name) {

    return ImageRegistry.getInstance().findNames(name);
  }
}
