/**
 * Extends the list cell with a trailing slot that shows either a count label or an icon, painted
 * after the base cell and kept free through enlarged padding and a narrower text width.
 */
public final class IconTextItem extends ListCell {

  private static final Bitmap icon = Icons.getIcon(31);
  private static final int iconWidth = icon.getWidth();
  private static final int[] highlightColors = {3642463, 0xffffff};

  public IconTextItem() {
    super(1);
  }

  public IconTextItem(byte marker) {

  }

  protected final int getTextWidth() {
    // The text loses the icon width and the side-2 padding so it cannot run under the icon.
    return super.getTextWidth() - iconWidth - super.getPadding(2);
  }

  public final int getPadding(int side) {
    int padding = super.getPadding(side);
    // Only side 2 in left-to-right layout, or side 3 in right-to-left, is enlarged: padding 4 and
    // an icon of 16 give 4 * 2 + 16 = 24.
    if ( (AppController.rightToLeft
            || (side != 2))
        && ( (!AppController.rightToLeft)
            || (side != 3))) {
      return padding;
    }
    // the trailing side also has to make room for the icon
    return (padding << 1) + iconWidth;
  }

  public final void paint(Painter painter) {

    super.paint(painter);
    int iconX = (AppController.rightToLeft) ? getWidth() - getX() - iconWidth - super.getPadding(2) : getX() + super.getPadding(2);
    int top = getY() + getPadding(0);
    boolean focused = isFocused();
    painter.setStyle(ListCell.font);
    // With flag 1 the highlight pair is used; otherwise focused text takes 0xffffff under a dark
    // theme and 0 elsewhere, and unfocused text takes 0.
    painter.setColor(((ListCell.hasFlag(flags, 1)) ? highlightColors : new int[]{0, (Display2.isDarkTheme()) ? 0xffffff : 0})[focused ? 1 : 0]);
    if ( (this.item instanceof CountItem)
        && (((CountItem) this.item).label != null)) {
      String label = ((CountItem) this.item).label;
      int labelY = top + (this.item.getIconSize().getHeight() - ListCell.font.getHeight()) / 2;
      // The label is right-aligned to the slot's right edge and centred on the item's icon height.
      painter.drawStringAt(label, iconX + iconWidth - ListCell.font.stringWidth(label), labelY);
    } else {
      // Count items without a label show the shared icon, other items Icons.getIcon(4).
      Bitmap bitmap = (!(this.item instanceof CountItem)) ? Icons.getIcon(4) : icon;
      painter.drawImage(bitmap, iconX, top + (this.item.getIconSize().getHeight() - bitmap.getHeight()) / 2);
    }
  }
}
