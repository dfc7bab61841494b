/**
 * Header bar in a BorderLayout: a logo on top, a clock on the left and, on the right, a panel of
 * pending, unread and nearby icons with counts. run refreshes the clock and is scheduled by the
 * constructor to repeat every minute; unread and nearby counts are refreshed when ImageManager
 * reports a change to list 11, 3 or 4 through onEvent. The right panel starts hidden until
 * refreshEastPanel shows it, and paint adds a line along the top edge after the normal drawing.
 */
public final class MainForm extends Form2 implements Runnable, EventHandler {
  private final TextLabel clockLabel;
  private final TextLabel pendingLabel;
  private final TextLabel unreadIcon;
  private final TextLabel unreadCount;
  private final TextLabel nearbyIcon;
  private final TextLabel nearbyCount;
  private final Form2 eastPanel;

  public MainForm() {
    super(new BorderLayout());
    setStyleName("FormHeader");
    setStyle(Fonts.headerStyle());
    TextLabel logo = new TextLabel(Icons.getIcon(33));
    logo.getInsets().set(4);
    add("North", logo);
    clockLabel = new TextLabel();
    clockLabel.setStyleName("FormHeaderLabel");
    clockLabel.setStyle(Fonts.headerLabelStyle());
    Display2 d = Display2.getInstance();
    // On size classes below 30 a system font on the clock is swapped for system font 0.
    if (d.getSizeClass() < 30) {
      LayoutParams params = clockLabel.getLayoutParams();
      if (FontRegistry.isSystemFont(params.getFont())) {
        params.setFont(FontRegistry.getSystemFont(0));
      }
    }
    add("West", clockLabel);
    // If currentTimeMillis() % 60000 is 42500, the first delay is 17500 ms.
    long minute = 60000L;
    // first tick on the next full minute, then every minute
    AppController.scheduleRepeating(this, minute - System.currentTimeMillis() % minute, minute);
    eastPanel = new Form2(new BoxLayout(1));
    pendingLabel = new TextLabel(Icons.getIcon(3));
    pendingLabel.setVisible(false);
    pendingLabel.getInsets().set(3, getLargeGap());
    eastPanel.add(pendingLabel);
    unreadIcon = new TextLabel(Icons.getIcon(5));
    unreadIcon.getInsets().set(3, getSmallGap());
    eastPanel.add(unreadIcon);
    unreadCount = new TextLabel("0");
    unreadCount.setStyleName("FormHeaderLabel");
    unreadCount.setStyle(Fonts.headerLabelStyle());
    unreadCount.getInsets().set(3, getLargeGap());
    eastPanel.add(unreadCount);
    nearbyIcon = new TextLabel(Icons.getIcon(4));
    nearbyIcon.getInsets().set(3, getSmallGap());
    eastPanel.add(nearbyIcon);
    nearbyCount = new TextLabel("0");
    nearbyCount.setStyleName("FormHeaderLabel");
    nearbyCount.setStyle(Fonts.headerLabelStyle());
    eastPanel.add(nearbyCount);
    add("East", eastPanel);
    eastPanel.setVisible(false);
    // Fills the labels now, since timer ticks and list events only update them later.
    updateClock();
    updateUnreadCount();
    updateNearbyCount();
    ImageManager.getInstance().addListener(11, this);
    ImageManager.getInstance().addListener(3, this);
    ImageManager.getInstance().addListener(4, this);
  }

  /**
   * The first argument is the id of the ImageManager list that changed; the rest are ignored.
   */
  public void onEvent(int event, int position, int index, Object payload) {
    switch (event) {
      case 3: 
      case 4: {
        updateNearbyCount();
        break;
      }
      case 11: {
        updateUnreadCount();
        break;
      }
    }
  }

  /**
   * Size classes 0, 10 and 20 map to fixed values; any other class, 30 included, gets 27.
   */
  public int getMenuIndex() {
    Display2 d = Display2.getInstance();
    switch (d.getSizeClass()) {
      case 0: {
        return 1;
      }
      case 10: {
        return 14;
      }
      case 20: {
        return 15;
      }
    }
    return 27;
  }

  public void onMessage(int n, Object object) {
  }

  public void refreshEastPanel() {
    eastPanel.setVisible(true);
    eastPanel.repaint();
  }

  public void setPendingHidden(boolean hidden) {
    if (pendingLabel != null) {
      pendingLabel.setVisible(!hidden);
      pendingLabel.repaint();
    }
  }

  public void paint(Painter painter) {
    super.paint(painter);
    int x = getX();
    int y = getY();
    int width = getWidth();
    painter.setColor(4889708);
    painter.drawLine(x, y, x + width, y);
  }

  /**
   * Icon and count show only while the unread count is above zero; the text is updated even when
   * hidden.
   */
  private void updateUnreadCount() {
    int count = Config.getUnreadCount();
    boolean visible = count > 0;
    unreadIcon.setVisible(visible);
    unreadIcon.repaint();
    unreadCount.setVisible(visible);
    setLabelText(unreadCount, String.valueOf(count));
  }

  /**
   * Unlike unread, the nearby icon and count stay visible at zero.
   */
  private void updateNearbyCount() {
    int count = Config.getMetDeviceCount();
    setLabelText(nearbyCount, String.valueOf(count));
  }

  private void updateClock() {
    if (clockLabel != null) {
      clockLabel.setText(StringUtils.formatTime(System.currentTimeMillis()));
      clockLabel.repaint();
    }
  }

  public void run() {
    updateClock();
  }

  /**
   * Size class 30 gets 5, all others 2.
   */
  private static int getSmallGap() {
    Display2 d = Display2.getInstance();
    switch (d.getSizeClass()) {
      case 30: {
        return 5;
      }
    }
    return 2;
  }

  /**
   * Size class 30 gets 8, all others 5.
   */
  private static int getLargeGap() {
    Display2 d = Display2.getInstance();
    switch (d.getSizeClass()) {
      case 30: {
        return 8;
      }
    }
    return 5;
  }

  /**
   * Re-lays out the right panel only when the text length changes: 9 to 10 triggers it, 3 to 4
   * does not, and a null old or new text skips it.
   */
  private void setLabelText(TextLabel label, String text) {
    String oldText = label.getText();
    label.setText(text);
    if (oldText != null && text != null && oldText.length() != text.length()) {
      eastPanel.revalidate();
    }
  }
}
