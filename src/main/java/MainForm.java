public final class MainForm extends Form2 implements Runnable, EventHandler {
  private final TextLabel clockLabel;
  private final TextLabel pendingLabel;
  private final TextLabel errorCountLabel;
  private final TextLabel errorCountValue;
  private final TextLabel warningCountLabel;
  private final TextLabel warningCountValue;
  private final Form2 eastPanel;

  public MainForm() {
    super(new BorderLayout());
    setStyleName("FormHeader");
    setStyle(Fonts.headerStyle());
    Bitmap i = Icons.getIcon(33);
    TextLabel t = new TextLabel(i);
    t.getInsets().set(4);
    add((Object)"North", (Item2)t);
    clockLabel = new TextLabel();
    clockLabel.setStyleName("FormHeaderLabel");
    clockLabel.setStyle(Fonts.headerLabelStyle());
    Display2 d = Display2.getInstance();
    if (d.getSizeClass() < 30) {
      LayoutParams p = clockLabel.getLayoutParams();
      if (FontRegistry.isSystemFont(p.getFont())) {
        p.setFont(FontRegistry.getSystemFont(0));
      }
    }
    add((Object)"West", (Item2)clockLabel);
    long delay = 60000L;
    // first tick on the next full minute, then every minute
    AppController.scheduleRepeating(this, delay - System.currentTimeMillis() % delay, delay);
    eastPanel = new Form2(new BoxLayout(1));
    pendingLabel = new TextLabel(Icons.getIcon(3));
    pendingLabel.setVisible(false);
    pendingLabel.getInsets().set(3, getLargeLabelWidth());
    eastPanel.add(pendingLabel);
    errorCountLabel = new TextLabel(Icons.getIcon(5));
    errorCountLabel.getInsets().set(3, getSmallLabelWidth());
    eastPanel.add(errorCountLabel);
    errorCountValue = new TextLabel("0");
    errorCountValue.setStyleName("FormHeaderLabel");
    errorCountValue.setStyle(Fonts.headerLabelStyle());
    errorCountValue.getInsets().set(3, getLargeLabelWidth());
    eastPanel.add(errorCountValue);
    warningCountLabel = new TextLabel(Icons.getIcon(4));
    warningCountLabel.getInsets().set(3, getSmallLabelWidth());
    eastPanel.add(warningCountLabel);
    warningCountValue = new TextLabel("0");
    warningCountValue.setStyleName("FormHeaderLabel");
    warningCountValue.setStyle(Fonts.headerLabelStyle());
    eastPanel.add(warningCountValue);
    add((Object)"East", (Item2)eastPanel);
    eastPanel.setVisible(false);
    updateClock();
    updateErrorCount();
    updateWarningCount();
    ImageManager.getInstance().addListener(11, this);
    ImageManager.getInstance().addListener(3, this);
    ImageManager.getInstance().addListener(4, this);
  }

  public void onEvent(int event, int position, int index, Object payload) {
    switch (event) {
      case 3: 
      case 4: {
        updateWarningCount();
        break;
      }
      case 11: {
        updateErrorCount();
        break;
      }
    }
  }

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

  private void updateErrorCount() {
    int count = Config.getUnreadCount();
    boolean visible = count > 0;
    errorCountLabel.setVisible(visible);
    errorCountLabel.repaint();
    errorCountValue.setVisible(visible);
    setLabelText(errorCountValue, String.valueOf(count));
  }

  private void updateWarningCount() {
    int count = Config.getWarningCount();
    setLabelText(warningCountValue, String.valueOf(count));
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

  private static int getSmallLabelWidth() {
    Display2 d = Display2.getInstance();
    switch (d.getSizeClass()) {
      case 30: {
        return 5;
      }
    }
    return 2;
  }

  private static int getLargeLabelWidth() {
    Display2 d = Display2.getInstance();
    switch (d.getSizeClass()) {
      case 30: {
        return 8;
      }
    }
    return 5;
  }

  private void setLabelText(TextLabel displayLabel, String labelText) {
    String text = displayLabel.getText();
    displayLabel.setText(labelText);
    if (text != null && labelText != null && text.length() != labelText.length()) {
      eastPanel.revalidate();
    }
  }
}
