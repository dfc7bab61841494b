import java.util.Enumeration;

public class MeetingsMenu extends LayoutScreen
      implements Runnable, EventHandler {
   private static final int pendingTypes[] = { 5, 6 };
   private static final int activeTypes[] = { 3, 4 };
   private ItemList menu2;
   private final Item2 addCommand = DialogBuilder.createNamedPage(AppController
            .getInstance().getStringById(244));
   private Form2 meetingForm;
   private final Item2 removeCommand = DialogBuilder.createNamedPage(AppController
            .getInstance().getStringById(245));

   // Constructors
   protected MeetingsMenu() {
      super("Meetings");
   }

   public final void onUpdate(ActionEvent actionevent) {
      if (Display2.getInstance().isTouchScreen() && !itemList.isDragged() && meetingForm != null
          && GridView.itemOf(itemList.itemAt(actionevent.getX(), actionevent.getY())) == meetingForm)
         Display2.getInstance().runLater((Runnable) this);
      else
         super.onUpdate(actionevent);
   }

   public final boolean handleKey(int keyCode) {
      if (keyCode == 8 && (!Display2.getInstance().isTouchScreen() || !itemList.isDragged())
          && menu2 != null && menu2.getSelectedIndex() > -1
          && menu2.getItem(menu2.getSelectedIndex()) == meetingForm) {
         if (keyCode == 8)
            Display2.getInstance().runLater((Runnable) this);
         return true;
      } else {
         return super.handleKey(keyCode);
      }
   }

   public final void register() {
      super.register();
      final MenuAction styles[][] = UserListItem.getStyleMatrix();
      final MenuAction styles2[][] = new MenuAction[styles.length + 1][];
      System.arraycopy(styles, 0, styles2, 0, styles.length);
      styles2[styles.length] = new MenuAction[] {
         ActionMenuHandler.deviceMeetings, ActionMenuHandler.deviceNotes,
         ActionMenuHandler.writeNote
      };
      menu.registerActions(UserEntryItem.class, styles2);
   }

   public final ItemList createListModel() {
      menu2 = new ItemList();
      addMeetingForm: {
         if (BluetoothManager.isActive()) {
            Settings.getInstance();
            if (Settings.isServiceEnabled())
               break addMeetingForm;
         }
         // entry that starts the meetings service when chosen
         meetingForm = new Form2(new BoxLayout(2));
         final ByteUtils label = DialogBuilder.createLabel(AppController
                  .getInstance().getStringById(581), 0);
         meetingForm.add(label);
         final Button button = DialogBuilder.createLinkItem(AppController
                  .getInstance().getStringById(582));
         button.setPreferredWidth(Metrics.scale(60));
         button.setAlignment(1);
         meetingForm.setFocusedItem(button);
         meetingForm.add(button);
         meetingForm.setFocusable(true);
         menu2.append(meetingForm);
      }
      if (!allEmpty(activeTypes))
         ensureAddCommand();
      menu2.appendGroup(4);
      menu2.appendGroup(3);
      if (!allEmpty(pendingTypes))
         ensureRemoveCommand();
      menu2.appendGroup(6);
      menu2.appendGroup(5);
      return menu2;
   }

   protected final int getScreenId() {
      return 98;
   }

   public final boolean isFocusable() {
      return true;
   }

   protected final int[] getEventIds() {
      return (new int[] { 20, 22, 21, 4, 3, 6, 5 });
   }

   protected final EventHandler getListener() {
      return this;
   }

   public final void onEvent(int id, int i, int kind, Object obj) {
      switch (id) {

         case 20: // '\024'
         case 22: // '\026'
         case 21: // '\025'
            return;

         case 3: // '\003'
         case 4: // '\004'
            if (menu2.contains(meetingForm))
               menu2.remove(meetingForm);
            if (allEmpty(activeTypes))
               menu2.remove(addCommand);
            else
               ensureAddCommand();
            break;

         case 5: // '\005'
         case 6: // '\006'
            if (allEmpty(pendingTypes))
               menu2.remove(removeCommand);
            else
               ensureRemoveCommand();
            break;
      }
      final UserEntryItem obj1 = (UserEntryItem) obj;
      if (i == 1)
         switch (id) {

            case 3: // '\003'
               removeSameKey(6, obj1);
               removeSameKey(5, obj1);
               removeSameKey(4, obj1);
               removeSameOwner(3, obj1);
               break;

            case 4: // '\004'
               removeSameKey(6, obj1);
               removeSameKey(5, obj1);
               removeSameKey(3, obj1);
               removeSameOwner(4, obj1);
               break;
         }
   }

   static void removeSameKey(int kind, UserEntryItem entry) {
      for (Enumeration enumeration = ImageManager.listOf(kind)
               .elements(); enumeration.hasMoreElements();) {
         final UserEntryItem entry2 = (UserEntryItem) enumeration
              .nextElement();
         if (entry.entry.equals(entry2.entry))
            ImageManager.listOf(kind).removeElement(entry2);
      }
   }

   private static void removeSameOwner(int kind, UserEntryItem entry) {
      for (Enumeration enumeration = ImageManager.listOf(kind)
               .elements(); enumeration.hasMoreElements();) {
         final UserListItem entry2 = (UserEntryItem) enumeration
              .nextElement();
         if (entry != entry2 && entry.user.id == entry2.user.id)
            ImageManager.listOf(kind).removeElement(entry2);
      }
   }

   public final void onMessage(int i, Object obj) {
      switch (i) {

         case 20: // '\024'
         case 22: // '\026'
         case 21: // '\025'
            menu2.onMessage(i, obj);
            break;
      }
   }

   private void ensureAddCommand() {
      if (!menu2.contains(addCommand))
         menu2.insert(0, addCommand);
   }

   private void ensureRemoveCommand() {
      if (!menu2.contains(removeCommand))
         menu2.append(removeCommand);
   }

   private static boolean allEmpty(int[] i) {
      for (int j = 0; j < i.length; j++)
         if (!ImageManager.listOf(i[j]).isEmpty())
            return false;
      return true;
   }

   protected final boolean canSelectItem(BaseItem2 element, boolean flag) {
      UserListItem userlistitem = (UserListItem) element;
      if (userlistitem.user == null)
         return false;
      return LayoutScreen.handleElementAction(userlistitem, flag, false);
   }

   public void run() {
      BluetoothManager.init();
      if (BluetoothManager.isActive()) {
         menu2.remove(meetingForm);
         BluetoothManager.start();
      } else {
         DialogBuilder.showInfo(AppController.getInstance().getStringById(583));
      }
      Settings.getInstance().setValue(3L, "1",
                true);
      Settings.getInstance().save();
   }
}
