/*
 * Loads list items in chunks through the app messenger and merges each reply into the list model.
 * Subclasses supply the request id and the conversion from an envelope to a list item. The paging
 * state (offset, chunkSize, triggered, listModel) lives in inherited fields.
 */
import java.util.Vector;

abstract class ListRequest extends ChunkedLoader {

    protected ListRequest(String handle) {
        super(handle);
    }

    protected ListRequest(String handle,
            boolean writeResponse) {
        super(handle, writeResponse);
    }

    protected void loadChunk() {
        try {
            // This loader is passed as the reply handler. A send failure is only printed, so no
            // chunk arrives for that request.
            AppController.getInstance().messenger.send(new Long(getRequestId()),
                 this.getRequestParams(), this);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract int getRequestId();

    protected void restoreState(Object[] objects) {
        Envelope[] envelopes = (Envelope[]) objects[1];
        Vector newItems = new Vector();

        // Items already in the model are skipped, but duplicates within one reply are each kept.
        for (int i = 0; i < envelopes.length; i++) {
            Object item = this.extractItem(envelopes[i]);
            if (!this.listModel.contains(item)) {
                newItems.addElement(item);
            }
        }
        if (newItems.size() > 0) {
            Object[] itemArray = Config.toArray(newItems);
            // When triggered, items go after the last item and offset advances by the number
            // added. Otherwise they go to getInsertIndex and offset is unchanged.
            if (this.triggered) {
                this.listModel.insert(this.getLastIndex() + 1,
                        itemArray, false);
                this.offset += itemArray.length;
            } else {
                this.listModel.insert(this.getInsertIndex(), itemArray, false);
            }
        }
        super.restoreState(objects);
    }

    protected abstract Object extractItem(Envelope source);

    protected Object[] getRequestParams() {
        return ContactLists.buildParams(this.chunkSize,
                                      this.getStartOffset(), null);
    }

    protected int getInsertIndex() {
        return 0;
    }

    protected final int getLastIndex() {
        int index = this.listModel.size() - 1;
        // If the handle object itself is in the list, the index steps back one, so an insert at
        // getLastIndex() + 1 lands one slot earlier.
        if (this.listModel.contains(this.handle)) {
            index--;
        }
        return index;
    }

    protected final int getStartOffset() {
        if (this.triggered) {
            return this.offset;
        } else {
            // Example: offset 50, window size 20 and chunk size 10 give 20. An offset of 25 would
            // give -5, which is clamped to 0.
            int start = this.offset - this.getWindowSize() -
                        this.chunkSize;
            if (start < 0) {
                start = 0;
            }
            return start;
        }
    }

}
