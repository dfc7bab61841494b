/*
 * Shows the regions from RegionCache's selected list as a pop-up list, drawn joined to a parent
 * button that it paints again beneath its rows. Keys, taps and drags move focusIndex; the focused
 * region becomes the static selected region, is stored in Preferences, and its type is passed to
 * the PageController. Firing, or tapping the already selected region again, closes the list and
 * opens a BroadcastScreen for that region. The check mark follows selectedIndex, which onEvent
 * moves when an ImageManager event's list matches a region type. The constructor registers the
 * ImageManager listeners and close removes them, so a picker keeps receiving events until it is
 * closed.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class BroadcastPicker extends Displayable2 implements EventHandler, ActionSource2 {

  private static final FontSpec rowFont = FontRegistry.getFont(1);

  private static final Action rowBackground = new Action(19);

  private static final Action focusedRowBackground = new Action(20);

  private static final Bitmap checkIcon = Icons.getIcon(2);

  private final Button parent;

  private final PageController listener;

  private String[] labels;

  private final Vector items;

  private int selectedIndex;

  private int focusIndex = -1;
  /**
   * Static, so it is shared by all pickers and by loadSelection, which fills it as a side effect;
   * the last choice therefore outlives a closed picker.
   */
  private static Region selected;

  private Command2 selectCommand;
  private Command2 backCommand;

  public BroadcastPicker(Button parent, PageController listener){

    this.parent = parent;
    this.listener = listener;

    items = RegionCache.getInstance().getSelectedRegions();
    labels = new String[items.size()];
    for (int i = 0; i < labels.length; i++) {

      Region region = (Region) items.elementAt(i);
      labels[i] = region.toString();
    }

    // The starting region is loadSelection's code looked up in RegionCache, else the first
    // selected region; if that region is not among items, focus falls back to row 0 and its
    // region.
    String code;
    if (!StringUtils.isEmpty(code = loadSelection()))
    {
      selected = RegionCache.getInstance().getRegion(code);
    }
    if (selected == null) {

      selected = ((Region) RegionCache.getInstance().getSelectedRegions().elementAt(0));
    }
    focusIndex = items.indexOf(selected);
    if (focusIndex < 0)
    {
          focusIndex = 0;
          selected = ((Region) RegionCache.getInstance().getSelectedRegions().elementAt(0));
    }
    // The check mark starts on the focused row; later focus moves leave it in place until onEvent
    // changes selectedIndex.
    selectedIndex = focusIndex;
    setPreferredSize(computeLayout());
    setScrollable(false);
    // These three registrations feed onEvent; close removes the same three.
    ImageManager.getInstance().addListener(8, this);

    ImageManager.getInstance().addListener(9, this);

    ImageManager.getInstance().addListener(10, this);
  }
  /**
   * Font height plus 6, raised to the touch row height on touch screens; e.g. a 14-pixel font
   * gives 20 unless the touch height is larger.
   */
  private int rowHeight() {

    int h = rowFont.getHeight() + 6;
    if (Display2.getInstance().isTouchScreen()) {
      h = Math.max(h, getTouchRowHeight());
    }
    return h;
  }

  protected final ImageSize computeLayout() {
    // n rows, plus 6 pixels of margin, plus one separator pixel between rows: 3 rows of 20 give 60
    // + 6 + 2 = 68.
    int h = labels.length * rowHeight() + 6 + 1 * (this.labels.length - 1);
    return new ImageSize(Display2.getInstance().getWidth(), h);
  }

  public final int getTotalHeight() {
    // Height used for painting: each row counts its separator and 3 is added, so 3 rows of 20 give
    // 66 rather than the 68 from computeLayout.
    return this.labels.length * (rowHeight() + 1) + 3;
  }

  public final void paint(Painter p) {

    int x = getX();
    int y = getY();
    int w = getWidth();
    int h = getTotalHeight();

    int screenHeight = getScreen().getHeight();
    int clip[] = p.getClip();
    // The clip is stretched to the screen bottom so the border and the parent button drawn below
    // the list's own bounds stay visible.
    p.setClip(clip[0], clip[1], clip[2], (screenHeight - y));
    p.setColor(16777215);
    p.drawRect(x, y + 1, w, h - 1);

    int top = y + 1;
    int bottom = y + h;
    p.drawRect(x, bottom, w, 1);

    // Covers the area beside the repainted parent button, starting 3 pixels left of it.
    int buttonLeft = parent.getX() - 3;
    p.drawRect(buttonLeft, bottom + 1, w - buttonLeft, parent.getHeight() + 3 - 2);

    // border around the list joined to the border of the parent button
    p.setColor(13594645);
    p.drawLine(x + 1, top - 1, x + getWidth() - 2, top - 1);
    Action.drawCorner(p, x, top);
    Action.drawCorner(p, x + getWidth() - 1, top);
    Action.drawCorner(p, x, bottom);
    p.drawLine(x + 1, bottom + 1, parent.getX() - 3 - 1, bottom + 1);
    p.drawLine(parent.getX() - 3 - 1 + 1, bottom + 2, parent.getX() - 3 - 1 + 1, bottom + parent.getHeight());
    Action.drawCorner(p, buttonLeft + 1, bottom + parent.getHeight() + 1);
    p.drawLine(buttonLeft + 2, bottom + parent.getHeight() + 2, x + w, bottom + parent.getHeight() + 2);

    // Rows start 3 pixels below the top and each advances by its height plus a 1-pixel gap,
    // matching getTotalHeight.
    y += 3;
    for (int i = 0; i < this.labels.length; i++) {
      String label = this.labels[i];
      // The check mark follows selectedIndex while the background and font follow focusIndex, so
      // the two can be on different rows.
      int isSelected = (i == this.selectedIndex) ? 1 : 0;
      int isFocused = i == this.focusIndex ? 1 : 0;
      int lh = rowHeight();
      boolean isRTL = StringUtils.isRtl(label);
      (isFocused != 0 ? focusedRowBackground : rowBackground).paint(p, new Bounds(x + 1, y, getWidth() - 2, lh));
      p.setStyle(isFocused != 0 ? FontRegistry.getFont(3) : rowFont);
      p.setColor(0);
      int contentX = x + 8;
      if (isSelected != 0) {
        int radioY = (lh - checkIcon.getHeight()) / 2;
        // For right-to-left labels the icon's x is mirrored across the width.
        p.drawImage(checkIcon, isRTL ? getWidth() - contentX - checkIcon.getWidth() : contentX, y + radioY);
      }
      // Text starts past the icon column even on unchecked rows, so all labels line up.
      contentX += checkIcon.getWidth() + 5;
      int textY = y + (lh - p.getStyle().getHeight()) / 2;
      p.drawStringAt(label, isRTL ? getWidth() - contentX - p.getStyle().stringWidth(label) : contentX, textY );

      y += rowHeight() + 1;
    }
    // the parent button is drawn again just below the list
    int parentY = parent.getY();
    // The button's Y is moved only for this paint and restored after, so its real layout position
    // is untouched.
    parent.setY(y);
    parent.paintBackground(p);
    parent.paint(p);
    parent.setY(parentY);
    p.setClip(clip);
  }

  protected final Command2[] createCommands() {
    // Kept in fields because onCommand matches commands by identity.
    selectCommand = new Command2(4, 0, this);
    backCommand = new Command2(7, 1, this);
    return new Command2[]{selectCommand, backCommand};
  }

  public final void onCommand(ActionEvent event, Command2 command) {
    if (command == selectCommand) {
      openNextScreen();
    }
    if (command == backCommand) {
      close();
    }
  }

  public final boolean handleKey(int key) {
    // Every key is consumed; FIRE opens the next screen without saving, and any other key, even an
    // unhandled one, stores the focused region as selected.
    switch (key) {
      case Canvas.UP:
        focusIndex -= 1;
        if (focusIndex < 0) {
          // Wraps from the first row to the last: with three rows, -1 becomes 3 + -1 = 2.
          focusIndex = labels.length + focusIndex;
        }
        break;
      case Canvas.DOWN:
        focusIndex += 1;
        focusIndex %= labels.length;
        break;
      case Canvas.FIRE:
        openNextScreen();
        return true;
      default:
        break;
    }
    selected = ((Region) items.elementAt(focusIndex));
    saveSelection(selected);
    scrollToSelection();
    Display2.getInstance().repaint(this);

    return true;
  }

  private void scrollToSelection() {
    // The region type minus 1 is passed on: a type of 10 gives 9.
    int offset = RegionCache.getRegionType(selected.code) + 7 - 8;
    listener.selectionChanged(offset);
  }

  public final void pointerPressed(int x, int y) {
    if (contains(x, y)) {
      // Maps the pointer's offset within the list height to a row: with 3 rows over 66 pixels, an
      // offset of 30 gives 90 / 66 = 1.
      int row = (y - getScreenY()) * labels.length / getHeight();
      if (row != focusIndex) {
        focusIndex = row;
        Display2.getInstance().repaint(this);
      }
    }
  }

  public final void pointerReleased(int x, int y) {
    // A release outside the list opens the next screen when it lies above the header's lower edge
    // and closes the picker otherwise.
    if (!contains(x, y)) {

      if (y < getScreenY() + getHeaderHeight())
      {
        openNextScreen();
      }
      else
      {
        close();
      }
      return;
    }
    Region region = (Region) items.elementAt(focusIndex);
    // A tap on the already selected region confirms it; a tap on another one only stores it and
    // informs the listener.
    if (region.equals(selected)) {

      openNextScreen();
    } else {
      saveSelection(selected = region);
      scrollToSelection();
    }
  }

  public final void pointerDragged(int x, int y) {
    pointerPressed(x, y);
  }

  protected final void openNextScreen() {
    // Closed before the next screen is built; with no regions the settings screen opens instead of
    // a broadcast.
    close();

    BaseItem screen = items.isEmpty() ? new SettingsScreen(true) : new BroadcastScreen(selected, BroadcastScreen.optionsFor(selected));

    new ActionTask(screen);
  }

  public final void close() {
    int x = getScreenX();
    int y = getScreenY();
    int w = getWidth();
    // Repaints from the picker's top to the screen bottom, which includes the parent button drawn
    // below the list.
    int h = getScreen().getHeight() - getY();
    getScreen().repaint(x, y, w, h);
    getScreen().remove(this);

    AppController.getInstance().startupScreen.popDialog(this);
    ImageManager.getInstance().removeListener(8, this);
    ImageManager.getInstance().removeListener(9, this);
    ImageManager.getInstance().removeListener(10, this);
  }

  public final void onEvent(int list, int type, int position, Object data) {
    // Only events of type 1 at position 0 count; the first region whose type equals list gets the
    // check mark, and nothing changes when none matches.
    if ((type != 1) || (position != 0)) {
      return;
    }
    int oldSelectedIndex = this.selectedIndex;
    for (int i = 0; i < this.items.size(); i++) {

      if (RegionCache.getRegionType(((Region) this.items.elementAt(i)).code) == list) {

        this.selectedIndex = i;

        break;
      }
    }

    if (oldSelectedIndex != this.selectedIndex) {

      Display2.getInstance().repaint(this);
    }
  }

  public final void onMessage(int list, Object data) {
  }

  public static void saveSelection(Region region) {

    Preferences.getInstance().put("user.", "lastBroadcastCode", region.code);
  }

  /**
   * Resolution order: an already selected region; null if no home region is set; the stored code
   * when broadcast.save-position (default true) names a known region; then, under
   * broadcast.show-guest-first (default true), the selected region of type 10; otherwise null. A
   * region found is also stored in selected.
   */
  public static String loadSelection() {

    if (selected != null) {

      return selected.code;
    }

    if (!RegionCache.getInstance().getHomeRegion().isSet()) {

      return null;
    }
    String code;
    if ((Config.getBoolean("broadcast.save-position", true)) && (!StringUtils.isEmpty(code = Preferences.getInstance().get("user.", "lastBroadcastCode")))) {

      // A stored code that is no longer known leaves selected null here, so the next step is
      // tried.
      selected = RegionCache.getInstance().getRegion(code);
      if (selected != null) {

        return selected.code;
      }
    }

    if (Config.getBoolean("broadcast.show-guest-first", true)) {

      selected = RegionCache.getSelectedRegionOfType(10);
      if (selected != null) {

        return selected.code;
      }
    }

    return null;
  }
}
