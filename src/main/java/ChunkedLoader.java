/**
 * Base class for application screens that asynchronously load data in chunks
 * appended at the end of some kind of list. Loading of a further chunk is
 * started when the user has scrolled near the end of the list.
 */
public abstract class ChunkedLoader extends LayoutScreen implements LoadListener, CancellableTask {

	/**
	 * The chunk size denotes how many data elements are requested at a time.
	 */
	protected final int chunkSize;

	/**
	 * Whether there are more items available in this list to fetch ("paging").
	 * This flag is updated as soon as a result of a chunk request is received.
	 */
	protected boolean hasMore;

	protected boolean loading;

	/**
	 * Handle list item, a special item appended to the list while more
	 * items can be loaded.
	 */
	protected final Item2 handle;

	protected boolean autoLoad;
	protected boolean triggered;
	protected int offset;

	protected ChunkedLoader(final String title) {
		this(title, true);
	}

	protected ChunkedLoader(final String title, final boolean closable) {
		super(title, closable);
		autoLoad = true;
		hasMore = true;
		loading = false;
		chunkSize = getChunkSize();
		handle = DialogBuilder.createEmptyForm();
	}

	public void register() {
		if(autoLoad && hasMore) {
			listModel.append(handle);
		}
		super.register();
		itemList.addListener(this);
	}

	public void unregister() {
		itemList.removeListener(this);
		super.unregister();
	}

	public void onUpdate() {
		super.onUpdate();
		if(hasMore && !loading && isBelowChunkSize()) {
			loading = true;
			triggered = true;
			loadChunk();
		}
		itemList.setActive(isActive());
	}

	protected boolean isBelowChunkSize() {
		return getLoadedCount() < chunkSize ? true : false;
	}

	protected int getChunkSize() {
		return Config.getInt("chunk.size", 10);
	}

	protected final int getLoadedCount() {
		return listModel.size();
	}

	/**
	 * Returns the number of items loaded, without accounting
	 * for the automatically added loading indicator element.
	 * 
	 * @return the number of items without the handle item
	 */
	protected int getPendingCount() {
		int pending = listModel.size();
		if(listModel.contains(handle)) {
			pending--;
		}
		return pending;
	}

	/**
	 * @return the number of entries kept before a chunk that is loaded without scrolling
	 */
	protected int getWindowSize() {
		return getPendingCount();
	}

	public void onScroll() {
		if(!loading && itemList.size() != 0) {
			if(listModel.contains(handle) && (isActive() ? ((itemList.getScrollOffset() + itemList.getViewHeight()) * 100) >= (itemList.getContentSize().getHeight() * 85) : false)) {
				loading = true;
				triggered = true;
				loadChunk();
			}
		}
	}

	/**
	 * Perform the loading of the next data chunk.
	 */
	protected abstract void loadChunk();

	/**
	 * Update the hasMore flag for the chunked loader scheme. This is called as
	 * soon as a new chunk has been received.
	 * 
	 * @param response
	 */
	protected void restoreState(final Object[] response) {
		this.hasMore = ((Boolean[]) response[0])[1].booleanValue();
	}

	public final void onResult(final Long requestId, final Object[] response) {
		restoreState(response);
		if(!hasMore) {
			if(autoLoad && listModel.contains(handle)) {
				listModel.remove(handle);
			}
			if(listModel.size() == 0) {
				showEmpty();
				return;
			}
			refresh();
		}
		loading = false;
	}

	public void onCancel() {
		loading = false;
	}

	public void onTimeout(final long errorCode) {
		loading = false;
	}
}
