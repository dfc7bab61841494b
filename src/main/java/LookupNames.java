public final class LookupNames {

  static {
    new LookupNames();
  }

  private LookupNames() {

  }

  public static String[] getEntries() {

    return NameDirectory.getInstance().getNames();
  }

  public static String[] getEntries(String name) {

    return NameDirectory.getInstance().findNames(name);
  }
}
