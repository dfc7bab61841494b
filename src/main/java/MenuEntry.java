/**
 * A menu item shown as a coloured title and a text body. The label and text are split on byte-1
 * separators into line arrays when the entry is built, so the getters return those fixed arrays.
 * The icon is looked up each time by id, with a built-in icon when none is cached, and every
 * entry's default action opens a link.
 */
public class MenuEntry extends BaseItem2 {
  public final Long id;
  public final String name;
  public final String label;
  private final TextParts[] titleParts;
  private final TextParts[] textParts;

  public MenuEntry(Long id, String label, String text, String name) {
    this.id = id;
    this.name = name;
    this.label = label;
    int textColor = 0xb500;

    // The second title colour equals the first on touch devices whose display isn't small;
    // otherwise it is 16777215 (0xffffff).
    this.titleParts = new TextParts[] {
      new TextParts(Config.toArray(ByteUtils.split(label, (byte)1)), FontRegistry.getSystemFont(2), new int[] {
          textColor,
          Display2.isTouchDevice() && !Display2.getInstance().isSmall() ? textColor : 16777215
        }, (byte)0)
    };

    this.textParts = new TextParts[] {
      new TextParts(Config.toArray(ByteUtils.split(text, (byte)1)))
    };
  }

  public final TextParts[] buildLines() {
    return this.titleParts;
  }

  public final TextParts[] getTextParts() {
    return this.textParts;
  }

  public final Bitmap getIcon() {
    Bitmap image;
    // Asks for image kind 6 keyed by id on every call, falling back to built-in icon 0x28 when
    // none is available.
    return (image = ImageManager.getInstance().getImage((byte)6, this.id)) != null ? image : Icons.getIcon(0x28);
  }

  public final String getDisplayName() {
    return null;
  }

  public boolean equals(Object other) {
    if (other == null) {
      return false;
    } else if (this == other) {
      return true;
    } else if (this.getClass() != other.getClass()) {
      return false;
    } else {
      // Two entries are equal only when this entry's id and name are non-null and both match the
      // other's; entries with a null id or null name are equal only to themselves.
      return this.id != null && this.name != null && this.id.equals(((MenuEntry)other).id) && this.name.equals(((MenuEntry)other).name);
    }
  }

  public final MenuAction getDefaultAction(byte index) {
    return ActionMenuHandler.openLink;
  }

  public final ImageSize getIconSize() {
    return ImageManager.imageSizes[6];
  }
}
