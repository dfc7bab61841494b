/**
 * A button that keeps a checked flag. A click flips the flag before the inherited click handling
 * runs, and setChecked sets it and repaints. Painting, preferred size and the width left for the
 * label all go to the theme's look-and-feel, which draws the box as a plain button when isToggle
 * is true.
 */
public final class CheckBoxComponent extends Button {
   private boolean checked = false;
   private boolean oppositeSide;

   public CheckBoxComponent(String label) {
      this(label, null);
   }

   public CheckBoxComponent() {
      this("");
   }

   private CheckBoxComponent(String label, Bitmap icon) {
      super(label, null);
      this.setStyleName("CheckBox");
      Boolean value;
      // Without a checkBoxOppositeSideBool theme entry the flag stays false; the theme is read
      // only here, so a later theme change does not alter an existing box.
      if ((value = ThemeManager.getInstance().getThemeBoolean("checkBoxOppositeSideBool")) != null) {
         this.oppositeSide = value;
      }

   }

   public final boolean isSelected() {
      return this.checked;
   }

   public final boolean isChecked() {
      return this.checked;
   }

   public final void setChecked(boolean state) {
      this.checked = state;
      this.repaint();
   }

   public final void fireClick(int x, int y) {
      // The flag flips before super.fireClick, so code run by the inherited click handling already
      // sees the new state.
      this.checked = !this.checked;
      super.fireClick(x, y);
   }

   public final void paint(Painter painter) {
      if (this.isToggle()) {
         ThemeManager.getInstance().getLookAndFeel().paintButton(painter, this);
      } else {
         ThemeManager.getInstance().getLookAndFeel().paintCheckBox(painter, this);
      }

   }

   protected final ImageSize calculateSize() {
      return ThemeManager.getInstance().getLookAndFeel().getCheckBoxSize(this);
   }

   final void refreshState() {
      super.refreshState();
   }

   final int computeAvailableWidth() {
      if (this.isToggle()) {
         return super.computeAvailableWidth();
      } else {
         ScrollStyle style;
         Bitmap[] images;
         // getLookAndFeel's result is assignable to ScrollStyle, so the instanceof test only rules
         // out null. With checkbox images present, the width of image 1 (checked) or image 0
         // (unchecked) is subtracted: 100 available with a 16-wide checked image leaves 84.
         // Otherwise the icon width plus the icon gap is taken off.
         if ((style = ThemeManager.getInstance().getLookAndFeel()) instanceof ScrollStyle && (images = style.getCheckBoxImages()) != null) {
            int index = this.checked ? 1 : 0;
            return super.computeAvailableWidth() - images[index].getWidth();
         } else {
            return super.computeAvailableWidth() - (this.getIconWidth() + this.getIconGap());
         }
      }
   }

   public final boolean isOppositeSide() {
      return this.oppositeSide;
   }
}
