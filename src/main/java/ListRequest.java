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
            AppController.getInstance().messenger.send(new Long(getRequestId()),
                 this.getRequestParams(), this);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract int getRequestId();

    protected void restoreState(Object[] objects) {
        Envelope[] regions = (Envelope[]) objects[1];
        Vector recycledRegions = new Vector();

        for (int i = 0; i < regions.length; i++) {
            Object newItem = this.extractItem(regions[i]);
            if (!this.listModel.contains(newItem)) {
                recycledRegions.addElement(newItem);
            }
        }
        if (recycledRegions.size() > 0) {
            Object[] regionArray = Config.toArray(recycledRegions);
            if (this.triggered) {
                this.listModel.insert(this.getLastIndex() + 1,
                        regionArray, false);
                this.offset += regionArray.length;
            } else {
                this.listModel.insert(this.getInsertIndex(), regionArray, false);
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
        if (this.listModel.contains(this.handle)) {
            index--;
        }
        return index;
    }

    protected final int getStartOffset() {
        if (this.triggered) {
            return this.offset;
        } else {
            int start = this.offset - this.getWindowSize() -
                        this.chunkSize;
            if (start < 0) {
                start = 0;
            }
            return start;
        }
    }

}
