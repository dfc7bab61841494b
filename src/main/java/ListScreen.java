/*
 * Base for screens that show a grid list. buildContent puts the list in the centre of a
 * border-layout form and adds a title above it when getScreenId is not -1. The selected entry
 * reaches the subclass's onItemSelected in three ways: the select command on non-touch devices,
 * the FIRE key, and a tap on a list item.
 */
import javax.microedition.lcdui.Canvas;

public abstract class ListScreen extends BaseItem implements ActionSource, ActionSource2
{
  protected GridView list;
  protected Command2 selectCommand;

  protected ListScreen(String name)
  {
    super(name, new Form2(new BorderLayout()), false);
  }

  public void buildContent()
  {
    this.list = new GridView();
    this.list.setComponentFactory(new CounterBar(this));
    this.owner.add("Center", this.list);

    int titleId;
    if ((titleId = getScreenId()) != -1)
    {
      TextLabel title = DialogBuilder.createTitledPage(titleId, null);
      this.owner.add("North", title);
    }
  }

  public Command2[] getCommands()
  {
    if (Display2.getInstance().isTouchScreen())
    {
      return new Command2[]{ModeRegistry.getBackCommand()};
    }
    // A new select command is made on each call, so onCommand matches only the command from the
    // latest getCommands; touch screens get no select command at all.
    selectCommand = new Command2(9, 0, this);
    return new Command2[]{selectCommand, ModeRegistry.getBackCommand()};
  }

  public void onCommand(ActionEvent actionEvent, Command2 command)
  {
    if (command == selectCommand)
    {
      activateSelected();
    }
  }

  public final boolean handleKey(int key)
  {
    if (key == Canvas.FIRE)
    {
      activateSelected();
      return true;
    }

    return super.handleKey(key);
  }

  public final boolean canHandleKey(int key)
  {
    if (key == Canvas.FIRE)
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
    final ItemList model;
    int selection = (model = this.list.getModel()).getSelectedIndex();
    onItemSelected(model.getItem(selection), selection);
  }

  abstract void onItemSelected(Object obj, int i);

  public final void onUpdate(final ActionEvent evt)
  {
    // While the screen is not suspended, a tap between the top of the screen and the list's top
    // inset resets the selection to the first row and is not treated as a pick.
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
      final ItemList model = this.list.getModel();
      // The model entry is found by identity, and the first entry that is the tapped item's own
      // object is reported. A tap on empty space, or on a value the model does not hold, does
      // nothing.
      for (int i = 0; i < model.size(); i++)
      {
        if (value == model.getItem(i))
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
