public abstract class ListScreen extends BaseItem implements ActionSource, ActionSource2
{
  protected GridView list;
  protected Command2 actionHandler;

  protected ListScreen(String name)
  {
    super(name, new Form2(new BorderLayout()), false);
  }

  public void buildContent()
  {
    this.list = new GridView();
    this.list.setComponentFactory((ComponentFactory) new CounterBar(this));
    this.owner.add((Object) "Center", (Item2) this.list);

    int titleId;
    if ((titleId = getScreenId()) != -1)
    {
      TextLabel title = DialogBuilder.createTitledPage(titleId, (String[]) null);
      this.owner.add((Object) "North", (Item2) title);
    }
  }

  public Command2[] getCommands()
  {
    if (Display2.getInstance().isTouchScreen())
    {
      return new Command2[]{ModeRegistry.getSilentMode()};
    }
    actionHandler = new Command2(9, 0, this);
    return new Command2[]{actionHandler, ModeRegistry.getSilentMode()};
  }

  public void onCommand(ActionEvent actionEvent, Command2 command)
  {
    if (command == actionHandler)
    {
      activateSelected();
    }
  }

  public final boolean handleKey(int key)
  {
    if (key == 8)
    {
      activateSelected();
      return true;
    }

    return super.handleKey(key);
  }

  public final boolean canHandleKey(int key)
  {
    if (key == 8)
    {
      return true;
    }

    return super.canHandleKey(key);
  }

  abstract String titleOf(Object obj);

  abstract Bitmap createItem(Object obj, boolean selected);

  protected boolean isShowingHeader()
  {
    return true;
  }

  protected final void activateSelected()
  {
    final ItemList drawCount;
    int selection = (drawCount = this.list.getModel()).getSelectedIndex();
    onItemSelected(drawCount.getItem(selection), selection);
  }

  abstract void onItemSelected(Object obj, int i);

  public final void onUpdate(final ActionEvent evt)
  {
    if (!this.suspended && evt.getY() >= 0 && evt.getY() < this.list.getScreenY() + this.list.getTopInset())
    {
      selectFirst();
      return;
    }

    if (this.list.contains(evt.getX(), evt.getY()))
    {
      Item2 item;
      if ((item = this.list.getItemAt(evt.getX(), evt.getY())) == null)
      {
        return;
      }
      Object value = GridView.itemOf(item);
      final ItemList liveItems = this.list.getModel();
      for (int i = 0; i < liveItems.size(); i++)
      {
        if (value == liveItems.getItem(i))
        {
          onItemSelected(value, i);
          return;
        }
      }
    }
  }

  public final void selectFirst()
  {
    this.list.setSelectedIndex(0);
  }
}
