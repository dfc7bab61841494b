/*
 * Shows a paged list of users matching a search, fetched in chunks through request 14 with the
 * current args packed by SearchParamsForm. The search command opens a SearchParamsForm on those
 * args, in familiar or plain mode. restart swaps in new args, empties the list and fetches again
 * from offset zero. When the screen is named SearchResult, the list model is first filled from
 * ImageManager.listOf(18) and a different screen id is reported.
 */
import java.util.Vector;

/**
 * Screen displaying a list of matches for a search request.
 * The search can be modified in a {@link SearchParamsForm}.
 */
public final class FamiliarSearchScreen extends ListRequest implements ActionSource2 {

	/**
	 * Search params to perform a combined search.
	 */
	private Object[] args;

	/**
	 * Whether we are in familiar mode or not.
	 */
	private final boolean familiarMode;

	private Command2 searchCommand;

	private static Class loaderClass;

	public FamiliarSearchScreen(final Object[] args, final String screenName) {
		super(screenName);
		this.args = args;
		// With empty params hasMore starts false, so no chunk is requested until restart sets it
		// true.
		this.hasMore = !SearchParamsForm.isEmptyParams(args);
		// This is a reference comparison, so only the identical string instance turns familiar
		// mode on.
		this.familiarMode = screenName == "SearchFamiliar";
	}

	public final Command2[] getCommands() {
		// A new command is built on each call and kept in a field, because onCommand matches it by
		// identity.
		searchCommand = new Command2(604, 0, 1, this, (byte) 0);
		return new Command2[] { searchCommand, ModeRegistry.getBackCommand() };
	}

	public final void onCommand(final ActionEvent e, final Command2 command) {
		if(command == searchCommand) {
			new ActionTask(new SearchParamsForm(args, this, familiarMode));
		}
	}

	public final void onUpdate() {
		super.onUpdate();
		// UserListItem actions are registered again after every base update.
		menu.registerActions(UserListItem.class, UserListItem.getActionMatrix());
	}

	protected final ItemList createListModel() {
		final ItemList model = super.createListModel();
		if(!isNotResultMode()) {
			final Vector items = ImageManager.listOf(18);
			for(int i = 0; i < items.size(); i++) {
				model.append(items.elementAt(i));
			}
		}
		return model;
	}

	private boolean isNotResultMode() {
		return name != "SearchResult";
	}

	protected final int getScreenId() {
		return isNotResultMode() ? 344 : 109;
	}

	protected final Object extractItem(final Envelope envelope) {
		return Painter.readPeer(envelope);
	}

	protected final int getRequestId() {
		return 14;
	}

	protected final Object[] getRequestParams() {
		return ContactLists.buildParams(chunkSize, getStartOffset(), SearchParamsForm.packParams(args));
	}

	protected final int getChunkSize() {
		// The chunk is double the base size, e.g. 20 becomes 40.
		return super.getChunkSize() << 1;
	}

	protected final boolean canSelectItem(final BaseItem2 item, final boolean invokedByFire) {
		return LayoutScreen.handleElementAction((UserListItem) item, invokedByFire, false);
	}

	protected final int[] getEventIds() {
		return new int[] { 20, 22 };
	}

	protected final EventHandler getListener() {
		return listModel;
	}
	
	public final void restart(final Object[] args) {
		this.args = args;
		hideToolbar();
		// Entries are removed from the head while getPendingCount is above zero. Offset, scroll
		// and hasMore are then reset before loadChunk, so the new search is fetched from the
		// start.
		while(getPendingCount() > 0) {
			listModel.removeAt(0);
		}
		offset = 0;
		itemList.setScrollOffset(0);
		hasMore = true;
		loadChunk();
		refresh();
	}

	private static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		}
		catch(final ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
