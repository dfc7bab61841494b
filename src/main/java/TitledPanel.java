final class TitledPanel extends Button
{
  private final int shortMessageId;
  private ByteUtils primaryText;
  private ByteUtils secondaryText;
  private boolean expanded;
  public final int tabId;
  private LayoutParams expandedStyle;
  private LayoutParams collapsedStyle;
  /**
   * The message to display in the text area.
   */
  private String message;

  private final DefaultPage owner;

  /**
   * Creates the title panel of the given tab.
   *
   * @param ownerPage The owner of this panel, in which this panel resides.
   * @param messageId The id of the title text.
   * @param shortMessageId The id of the shorter title used when the text does not fit.
   * @param tabId The id of the tab the panel opens.
   */
  public TitledPanel(DefaultPage ownerPage,
                                             int messageId, int shortMessageId, int tabId)
  {
    owner = ownerPage;

    this.tabId = tabId;
    this.shortMessageId = shortMessageId;

    switch (Display2.getInstance().getSizeClass())
    {
    case 10:
      getLayoutParams().setFont(FontRegistry.getFont(0));
      getSelectedStyle().setFont(FontRegistry.getFont(2));
      getPressedStyle().setFont(FontRegistry.getFont(2));
      break;
    case 0:
      getLayoutParams().setFont(FontRegistry.getFont(0));
      getSelectedStyle().setFont(FontRegistry.getFont(0));
      getPressedStyle().setFont(FontRegistry.getFont(0));
      break;
    case 30:
      getLayoutParams().setFont(FontRegistry.getSystemFont(0));
      getSelectedStyle().setFont(FontRegistry.getSystemFont(2));
      getPressedStyle().setFont(FontRegistry.getSystemFont(2));
      break;
    default:
      getLayoutParams().setFont(FontRegistry.getFont(1));
      getSelectedStyle().setFont(FontRegistry.getFont(3));
      getPressedStyle().setFont(FontRegistry.getFont(3));
      break;
    }

    message = AppController.getInstance().getStringById(messageId);

    int textWidth;
    int baseFont;
    if (tabId == 6)
    {
      baseFont = 1;
      getLayoutParams().setFont(FontRegistry.getSystemFont(0));
      getSelectedStyle().setFont(FontRegistry.getSystemFont(0));
      getPressedStyle().setFont(FontRegistry.getSystemFont(0));
      textWidth = Display2.getInstance().getWidth() - 2;
    }
    else
    {
      baseFont = 2;
      textWidth = Display2.getInstance().getWidth() / 3;
    }
    primaryText = new ByteUtils(baseFont, textWidth);

    primaryText.getLayoutParams().setAlignment(4);
    primaryText.getSelectedStyle().setAlignment(4);
    primaryText.getPressedStyle().setAlignment(4);
    primaryText.setText(message);

    getLayoutParams().setBorder(new Action(19));
    getSelectedStyle().setBorder(new Action(20));
    getPressedStyle().setBorder(new Action(21));
    addListener(owner);

    addItemListener(owner);

    collapsedStyle = new LayoutParams(getLayoutParams());
    expandedStyle = new LayoutParams(getSelectedStyle());
  }

  public final void onResize(int w, int h)
  {
    setExpanded(true);
  }

  public final int getPreferredHeight()
  {
    if(Display2.getInstance().isTouchScreen() && isHighlighted())
    {
      if(Display2.getInstance().getSizeClass() == 30 && tabId == 6)
        return 28;
    }
    // room for the second line that paint draws below the title
    if (tabId != 6 && Display2.getInstance().getSizeClass() != 0)
      return super.getPreferredHeight() + FontRegistry.getFont(0).getHeight();

    return super.getPreferredHeight();
  }

  /**
   * Expands or collapses the panel and lets the owner page lay itself out again.
   *
   * @param expand Should the panel expand or collapse.
   */
  public final void setExpanded(boolean expand)
  {
    if (expanded == expand) return;

    expanded = expand;

    if (expand)
    {
      setStyle(expandedStyle);
    }
    else
    {
      setStyle(collapsedStyle);
    }
    DefaultPage.rearrangeTabs(owner);
  }

  /**
   * Sets the style of the title text.
   */
  public final void setLabelStyle(LayoutParams style)
  {
    primaryText.setStyle(style);
    repaint();
  }

  public final boolean isExpanded()
  {
    return expanded;
  }

  /**
   * Shows the given text as a second line and switches to the shorter title if the title no longer fits.
   */
  public final void setMessage(String msg)
  {
    final int textWidth = Display2.getInstance().getWidth() / 3;
    secondaryText = new ByteUtils(1, textWidth);
    secondaryText.getStyle().setAlignment(getStyle().getTextAlignment());
    secondaryText.setText(msg, (byte) 2);

    if (getSelectedStyle().getFont().stringWidth(message) > textWidth)
    {
      message = AppController.getInstance().getStringById(shortMessageId);
    }

    primaryText.setMaxLines(1);
    primaryText.clear();
    primaryText.setText(message);
  }

  /**
   * Paints the title and, unless the display is of the smallest size class, the second line below it.
   *
   * @param painter The painter to draw with.
   */
  public final void paint(Painter painter)
  {
    final int xOffset = getX();
    final int yOffset = getY();
    int height = getHeight();

    if (tabId != 6 && Display2.getInstance().getSizeClass() != 0)
    {
      height /= 2;
    }
    final FontSpec font;
    final int fontHeight = (font = getStyle().getFont()).getHeight();

    int moveDown = (height - fontHeight) / 2;

    if (tabId != 6)
    {

      if (Display2.getInstance().getSizeClass() < 30) moveDown += 2;
    }

    final int textY = yOffset + moveDown;
    primaryText.setX(xOffset);
    primaryText.setY(textY);
    primaryText.getStyle().setFont(font);
    primaryText.setLineHeight(fontHeight);
    primaryText.paint(painter);

    if (Display2.getInstance().getSizeClass() == 0) return;

    if (secondaryText != null)
    {
      final FontSpec smallerFont = FontRegistry.getFont(0);
      final int smallTextHeight = smallerFont.getHeight();
      final int smallTextY = yOffset + height + (height - smallTextHeight) / 2;

      secondaryText.setX(xOffset);
      secondaryText.setY(smallTextY);
      // one line, centred on the tile
      secondaryText.setWidth(getWidth());
      secondaryText.setWrap(false);
      secondaryText.getStyle().setAlignment(4);
      secondaryText.getStyle().setFont(smallerFont);
      secondaryText.paint(painter);
    }
  }

  static ByteUtils primaryTextOf(final TitledPanel panel)
  {
    return panel.primaryText;
  }
}
