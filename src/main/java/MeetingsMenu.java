import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;

public class MeetingsMenu extends LayoutScreen
      implements Runnable, EventHandler {
   private static final int pendingTypes[] = { 5, 6 };
   private static final int activeTypes[] = { 3, 4 };
   private ItemList meetings;
   private final Item2 nearbyHeader = DialogBuilder.createNamedPage(AppController
            .getInstance().getStringById(244));
   private Form2 serviceEntry;
   private final Item2 pastHeader = DialogBuilder.createNamedPage(AppController
            .getInstance().getStringById(245));

   // Constructors
   protected MeetingsMenu() {
      super("Meetings");
   }

   public final void onUpdate(ActionEvent event) {
      if (Display2.getInstance().isTouchScreen() && !itemList.isDragged() && serviceEntry != null
          && GridView.itemOf(itemList.itemAt(event.getX(), event.getY())) == serviceEntry)
         Display2.getInstance().runLater(this);
      else
         super.onUpdate(event);
   }

   public final boolean handleKey(int keyCode) {
      if (keyCode == Canvas.FIRE && (!Display2.getInstance().isTouchScreen() || !itemList.isDragged())
          && meetings != null && meetings.getSelectedIndex() > -1
          && meetings.getItem(meetings.getSelectedIndex()) == serviceEntry) {
         if (keyCode == Canvas.FIRE)
            Display2.getInstance().runLater(this);
         return true;
      } else {
         return super.handleKey(keyCode);
      }
   }

   public final void register() {
      super.register();
      final MenuAction styles[][] = UserListItem.getActionMatrix();
      final MenuAction actions[][] = new MenuAction[styles.length + 1][];
      System.arraycopy(styles, 0, actions, 0, styles.length);
      actions[styles.length] = new MenuAction[] {
         ActionMenuHandler.deviceMeetings, ActionMenuHandler.deviceNotes,
         ActionMenuHandler.writeNote
      };
      menu.registerActions(UserEntryItem.class, actions);
   }

   public final ItemList createListModel() {
      meetings = new ItemList();
      addMeetingForm: {
         if (BluetoothManager.isActive()) {
            Settings.getInstance();
            if (Settings.isServiceEnabled())
               break addMeetingForm;
         }
         // entry that starts the meetings service when chosen
         serviceEntry = new Form2(new BoxLayout(2));
         final ByteUtils label = DialogBuilder.createLabel(AppController
                  .getInstance().getStringById(581), 0);
         serviceEntry.add(label);
         final Button button = DialogBuilder.createLinkItem(AppController
                  .getInstance().getStringById(582));
         button.setPreferredWidth(Metrics.scale(60));
         button.setAlignment(1);
         serviceEntry.setFocusedItem(button);
         serviceEntry.add(button);
         serviceEntry.setFocusable(true);
         meetings.append(serviceEntry);
      }
      if (!allEmpty(activeTypes))
         ensureNearbyHeader();
      meetings.appendGroup(4);
      meetings.appendGroup(3);
      if (!allEmpty(pendingTypes))
         ensurePastHeader();
      meetings.appendGroup(6);
      meetings.appendGroup(5);
      return meetings;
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

   public final void onEvent(int list, int flag, int position, Object payload) {
      switch (list) {

         case 20: // '\024'
         case 22: // '\026'
         case 21: // '\025'
            return;

         case 3: // '\003'
         case 4: // '\004'
            if (meetings.contains(serviceEntry))
               meetings.remove(serviceEntry);
            if (allEmpty(activeTypes))
               meetings.remove(nearbyHeader);
            else
               ensureNearbyHeader();
            break;

         case 5: // '\005'
         case 6: // '\006'
            if (allEmpty(pendingTypes))
               meetings.remove(pastHeader);
            else
               ensurePastHeader();
            break;
      }
      final UserEntryItem entry = (UserEntryItem) payload;
      if (flag == 1)
         switch (list) {

            case 3: // '\003'
               removeSameKey(6, entry);
               removeSameKey(5, entry);
               removeSameKey(4, entry);
               removeSameOwner(3, entry);
               break;

            case 4: // '\004'
               removeSameKey(6, entry);
               removeSameKey(5, entry);
               removeSameKey(3, entry);
               removeSameOwner(4, entry);
               break;
         }
   }

   static void removeSameKey(int kind, UserEntryItem entry) {
      for (Enumeration enumeration = ImageManager.listOf(kind)
               .elements(); enumeration.hasMoreElements();) {
         final UserEntryItem other = (UserEntryItem) enumeration
              .nextElement();
         if (entry.entry.equals(other.entry))
            ImageManager.listOf(kind).removeElement(other);
      }
   }

   private static void removeSameOwner(int kind, UserEntryItem entry) {
      for (Enumeration enumeration = ImageManager.listOf(kind)
               .elements(); enumeration.hasMoreElements();) {
         final UserListItem other = (UserEntryItem) enumeration
              .nextElement();
         if (entry != other && entry.user.id == other.user.id)
            ImageManager.listOf(kind).removeElement(other);
      }
   }

   public final void onMessage(int event, Object payload) {
      switch (event) {

         case 20: // '\024'
         case 22: // '\026'
         case 21: // '\025'
            meetings.onMessage(event, payload);
            break;
      }
   }

   private void ensureNearbyHeader() {
      if (!meetings.contains(nearbyHeader))
         meetings.insert(0, nearbyHeader);
   }

   private void ensurePastHeader() {
      if (!meetings.contains(pastHeader))
         meetings.append(pastHeader);
   }

   private static boolean allEmpty(int[] lists) {
      for (int j = 0; j < lists.length; j++)
         if (!ImageManager.listOf(lists[j]).isEmpty())
            return false;
      return true;
   }

   protected final boolean canSelectItem(BaseItem2 item, boolean fromContent) {
      UserListItem userItem = (UserListItem) item;
      if (userItem.user == null)
         return false;
      return LayoutScreen.handleElementAction(userItem, fromContent, false);
   }

   public void run() {
      BluetoothManager.init();
      if (BluetoothManager.isActive()) {
         meetings.remove(serviceEntry);
         BluetoothManager.start();
      } else {
         DialogBuilder.showInfo(AppController.getInstance().getStringById(583));
      }
      Settings.getInstance().setValue(3L, "1",
                true);
      Settings.getInstance().save();
   }
}
