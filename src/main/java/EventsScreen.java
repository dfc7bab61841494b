/*
 * Lists events with an editable status row pinned at the top. createListModel puts that row at
 * index 0, so inserts start at index 1 and the pending count includes it. Clicks, FIRE and '#'
 * open the status editor. The list subscribes to events 2, 20 and 22; an event of type 1 inserts a
 * new entry below the status row and refreshes the status text when the entry belongs to the
 * current user.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class EventsScreen extends ListRequest implements EventHandler {
	private Form2 statusRow;
	private TextBox2 statusBox;

	protected EventsScreen() {
		super("Events");
	}

	public final void onUpdate() {
		super.onUpdate();
		this.menu.registerActions(ReminderScreen.class, ReminderScreen.getActionMatrix());
	}

	protected final ItemList createListModel() {
		ItemList model = super.createListModel();
		Form2 form = new Form2(new BorderLayout());
		Bitmap icon = Icons.getIcon(59);
		Display2 display = Display2.getInstance();
		Button button = DialogBuilder.createStatusLink();
		// On a touch screen the button column is twice the icon width, for example 48 for a
		// 24-pixel icon, leaving 192 pixels of status text on a 240-pixel display.
		int buttonWidth = display.isTouchScreen() ? icon.getWidth() << 1 : button.getTotalWidth();
		this.statusBox = DialogBuilder.createEmptyTextBox();
		LayoutParams layoutParams = new LayoutParams(this.statusBox.getLayoutParams());
		layoutParams.setFont(Fonts.baseFont);
		this.statusBox.setStyle(layoutParams);
		this.statusBox.setFocusStyle(layoutParams);
		this.statusBox.setText(ImageManager.getInstance().getCurrentUser().getStatusText());
		this.statusBox.setFixedWidth(display.getWidth() - buttonWidth);
		form.add("West", this.statusBox);
		PaddedLayout paddingLayout = new PaddedLayout();
		Form2 eastForm = new Form2(paddingLayout);
		// Touch screens show the icon alone with 5 pixels of padding instead of the link text.
		if (display.isTouchScreen()) {
			button.setIcon(icon);
			button.setText("");
			LayoutParams buttonLayoutParams = new LayoutParams(button.getLayoutParams());
			buttonLayoutParams.setPadding(0, 0, 5, 0);
			button.setStyle(buttonLayoutParams);
		}

		eastForm.add(button);
		button.setFixedWidth(buttonWidth);
		form.add("East", eastForm);
		form.setFocusable(true);
		form.setStyleName("MultiLineFormItemEven");
		form.setStyle(Fonts.createListStyle(0));
		form.setFocusStyle(Fonts.createListStyle(1));
		form.setPressedStyle(Fonts.createListStyle(2));
		this.statusRow = form;
		// Appended before any loaded item, so the status row is always index 0.
		model.append(this.statusRow);
		return model;
	}

	public final boolean handleKey(int keyCode) {
		if (this.listModel != null) {
			int selectedIndex = this.listModel.getSelectedIndex();
			if (selectedIndex > -1) {
				Object selected = this.listModel.getItem(selectedIndex);
				// '#' opens the editor from any row, but only while some row is selected.
				if (keyCode == Canvas.FIRE && selected == this.statusRow || keyCode == '#') {
					DialogBuilder.showStatusEditor();
					return true;
				}
			}
		}

		return super.handleKey(keyCode);
	}

	public final void onUpdate(ActionEvent event) {
		Item2 item = this.itemList.itemAt(event.getX(), event.getY());
		// A pointer action on the status row opens the editor; any other row is handled by the
		// base list.
		if (GridView.itemOf(item) == this.statusRow) {
			DialogBuilder.showStatusEditor();
		} else {
			super.onUpdate(event);
		}
	}

	protected final int getScreenId() {
		return 345;
	}

	public final boolean isFocusable() {
		return true;
	}

	protected final Object extractItem(Envelope envelope) {
		return Painter.readReminder(envelope, false);
	}

	protected final int getInsertIndex() {
		// Loaded items go after the status row.
		return 1;
	}

	protected final int getPendingCount() {
		return super.getPendingCount() + 1;
	}

	protected final Object[] getRequestParams() {
		Long lastTime = null;
		// The start time of the last ReminderScreen in the list is sent as a paging cursor; a last
		// row of another type sends null.
		if (super.getPendingCount() + 1 > 0) {
			Object item = this.listModel.getItem(this.getLastIndex());
			if (item instanceof ReminderScreen) {
				ReminderScreen reminder = (ReminderScreen) item;
				lastTime = new Long(reminder.startTime);
			}
		}

		return new Object[] { new Long(this.getStartOffset()), lastTime };
	}

	protected final int getRequestId() {
		return 23;
	}

	protected final EventHandler getListener() {
		return this;
	}

	protected final int[] getEventIds() {
		return new int[] { 2, 20, 22 };
	}

	public final void onMessage(int msgId, Object data) {
		switch (msgId) {
			case 20:
			case 22:
				// Only 20 and 22 reach the list model; event 2 is ignored here.
				this.listModel.onMessage(msgId, data);
			default:
		}
	}

	public final void onEvent(int listId, int eventType, int arg, Object data) {
		if (eventType == 1) {
			Vector items = ImageManager.listOf(listId);
			// Inserts the first element of the changed list at index 1, just below the status row.
			UserListItem entry = (ReminderScreen) items.elementAt(0);
			this.listModel.insert(1, entry);
			UserProfile currentUser = ImageManager.getInstance().getCurrentUser();
			if (entry.user.id.equals(currentUser.id)) {
				this.statusBox.setText(currentUser.getStatusText());
			}
		}

	}

	protected final boolean canSelectItem(BaseItem2 item, boolean selected) {
		return LayoutScreen.handleElementAction((UserListItem) item, selected, false);
	}

	private static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
