public final class IconTextItem extends ListItem {

  private static final Bitmap icon = Icons.getIcon(31);
  private static final int iconWidth = icon.getWidth();
  private static final int[] highlightColors = {3642463, 0xffffff};

  public IconTextItem() {
    super(1);
  }

  public IconTextItem(byte marker) {

  }

  protected final int contentWidth() {
    return super.contentWidth() - iconWidth - super.paddingFor(2);
  }

  public final int paddingFor(int side) {
    int i = super.paddingFor(side);
    if ( (AppController.rightToLeft
            || (side != 2))
        && ( (!AppController.rightToLeft)
            || (side != 3))) {
      return i;
    }
    // the trailing side also has to make room for the icon
    return (i << 1) + iconWidth;
  }

  public final void paint(Painter painter) {

    super.paint(painter);
    int i = (AppController.rightToLeft) ? getWidth() - getX() - iconWidth - super.paddingFor(2) : getX() + super.paddingFor(2);
    int k = getY() + paddingFor(0);
    boolean status = isFocused();
    painter.setStyle(ListItem.font);
    painter.setColor(((ListItem.hasFlag(flags, 1)) ? highlightColors : new int[]{0, (Display2.isDarkTheme()) ? 0xffffff : 0})[status ? 1 : 0]);
    if ( (this.content instanceof CountItem)
        && (((CountItem) this.content).label != null)) {
      String str = ((CountItem) this.content).label;
      int m = k + (this.content.getSize().getHeight() - ListItem.font.getHeight()) / 2;
      painter.drawStringAt(str, i + iconWidth - ListItem.font.stringWidth(str), m);
    } else {
      Bitmap bitmap = (!(this.content instanceof CountItem)) ? Icons.getIcon(4) : icon;
      painter.drawImage(bitmap, i, k + (this.content.getSize().getHeight() - bitmap.getHeight()) / 2);
    }
  }
}
