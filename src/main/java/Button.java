/*
 * Draws a focusable label that acts as a button and can swap its icon while pressed. Key, pointer
 * and focus callbacks move a three-value state: 2 is idle or unfocused, 0 is focused, 1 is
 * pressed. Leaving state 1 through fireClick notifies the registered listeners. peekIcon and
 * isHighlighted read that state when the look and feel paints the button. releaseImages uses it to
 * decide which of the two bitmaps to unload.
 */
import javax.microedition.lcdui.Canvas;

public class Button extends TextLabel {
   private ObserverList actionListeners = new ObserverList();
   /**
    * Starts at 2, the idle state; onBlur returns here and onFocus leaves it.
    */
   private int state = 2;
   private Bitmap normalImage;
   private Bitmap pressedImage;
   private boolean toggle;

   public Button() {
      this("");
   }

   public Button(String text) {
      this(text, null);
   }

   public Button(Bitmap image) {
      this("", image);
   }

   public Button(String text, Bitmap image) {
      super(text);
      this.setStyleName("Button");
      this.setFocusable(true);
      this.setIcon(image);
      this.normalImage = image;
      // With only one image given, the pressed image is the same bitmap, so pressing changes
      // nothing visible until setPressedImage is called.
      this.pressedImage = this.normalImage;
      this.applyStyle();
   }

   final void onFocus() {
      super.onFocus();
      // A press that gains focus keeps state 1, so the pending pointer release can still fire a
      // click.
      if (this.state != 1) {
         this.state = 0;
      }

   }

   final void onBlur() {
      super.onBlur();
      this.state = 2;
   }

   public final Bitmap getNormalImage() {
      return this.normalImage;
   }

   public final Bitmap getPressedImage() {
      return this.pressedImage;
   }

   public final void setPressedImage(Bitmap image) {
      this.pressedImage = image;
      this.setDirty(true);
      this.updateState();
      this.repaint();
   }

   public final void setNormalImage(Bitmap image) {
      this.normalImage = image;
      this.setDirty(true);
      this.updateState();
      this.repaint();
   }

   final void updateState() {
      super.updateState();
      // The button registers with the image cache only when at least one of its two bitmaps is
      // loaded.
      if (this.normalImage == null || !this.normalImage.isLoaded()) {
         if (this.pressedImage == null || !this.pressedImage.isLoaded()) {
            return;
         }
      }

      ImageCache cache;
      if ((cache = this.getImageCache()) != null) {
         cache.register(this);
      }

   }

   public final void addListener(ActionSource listener) {
      this.actionListeners.add(listener);
   }

   public final void removeListener(ActionSource listener) {
      this.actionListeners.remove(listener);
   }

   public final Bitmap peekIcon() {
      // A selected toggle keeps showing the normal image, falling back to the icon, whatever the
      // press state.
      if (this.toggle && this.isSelected()) {
         return this.normalImage != null ? this.normalImage : this.getIcon();
      }

      Bitmap image = this.getIcon();
      switch (this.state) {
         case 0:
            // Focused but not pressed shows the pressed image only while the display reports this
            // button as active.
            if (Display2.getInstance().isActive(this)) {
               image = this.pressedImage != null ? this.pressedImage : this.getIcon();
            }
            break;
         case 1:
            image = this.pressedImage != null ? this.pressedImage : this.getIcon();
            break;
      }

      return image;
   }

   public final void setPressed() {
      this.state = 1;
      this.repaint();
   }

   public void fireClick(int x, int y) {
      // Resetting to 0 before notifying means listeners that repaint or query the button see it as
      // focused, not pressed.
      this.state = 0;
      super.performClick();
      this.actionListeners.fire(new ActionEvent(this, x, y));
      this.repaint();
   }

   public final void keyPressed(int keyCode) {
      if (Display2.getInstance().getGameAction(keyCode) == Canvas.FIRE) {
         this.setPressed();
      }

   }

   public final void keyReleased(int keyCode) {
      if (Display2.getInstance().getGameAction(keyCode) == Canvas.FIRE) {
         // Key clicks carry -1, -1 because they have no pointer position.
         this.fireClick(-1, -1);
      }

   }

   public final void keyRepeated(int keyCode) {
   }

   protected final void activate() {
      this.setPressed();
      this.fireClick(-1, -1);
   }

   public final void multiTouchMoved(int[] xs, int[] ys) {
      this.resetTouch();
   }

   public final void multiTouchReleased(int[] xs, int[] ys) {
      this.resetTouch();
   }

   public final void pointerPressed(int x, int y) {
      this.setPressed();
   }

   public final void pointerReleased(int x, int y) {
      // A drag moves the state off 1, so releasing after a drag does not fire a click.
      if (this.state == 1) {
         this.fireClick(x, y);
      }

   }

   public void pointerDragged(int x, int y) {
      // Dragging within the active button shows it as focused; dragging away drops it to idle and
      // repaints.
      if (Display2.getInstance().isActive(this)) {
         if (this.state != 0) {
            this.state = 0;
            this.repaint();
         }
      } else {
         this.state = 2;
         this.repaint();
      }

      super.pointerDragged(x, y);
   }

   public void paint(Painter painter) {
      ThemeManager.getInstance().getLookAndFeel().paintButton(painter, this);
   }

   protected ImageSize calculateSize() {
      return ThemeManager.getInstance().getLookAndFeel().getButtonSize(this);
   }

   final boolean isHighlighted() {
      if (this.toggle && this.isSelected()) {
         // A touched, selected toggle loses its highlight while it is the active component.
         if (this.isTouched()) {
            return !Display2.getInstance().isActive(this);
         } else {
            return true;
         }
      } else {
         return this.state == 1;
      }
   }

   public boolean isSelected() {
      throw new RuntimeException();
   }

   public final void setGap(int gap) {
      super.setGap(gap);
      this.repaint();
   }

   public final boolean isToggle() {
      return this.toggle;
   }

   public final void enableToggle() {
      this.toggle = true;
      if (this.getStyleClass().equals("CheckBox") || this.getStyleClass().equals(RadioButton.typeName)) {
         this.setStyleName("ToggleButton");
      }

   }

   public final boolean releaseImages() {
      boolean released = super.releaseImages();
      // In state 0 the pressed bitmap is unloaded; in state 1 the pressed bitmap is on screen, so
      // the normal one is unloaded instead.
      switch (this.state) {
         case 0:
            if (this.pressedImage != null && this.pressedImage.isLoaded()) {
               this.pressedImage.unload();
            }
            break;
         case 1:
            if (this.normalImage != null && this.normalImage.isLoaded()) {
               this.normalImage.unload();
            }
            break;
      }

      return released;
   }

   public boolean isOppositeSide() {
      return false;
   }

   public int getBaseWidth() {
      // Keeps a base width of at least 20 pixels even for an empty label.
      return Math.max(20, super.getBaseWidth());
   }
}
