import java.io.IOException;

/**
 * One list of InitLoader's first load, fetched a page at a time: {Boolean[]{?, hasMore}, Envelope[] items} per page,
 * stored by a CommandTask of the command (args {name, extra...}). After each page the loader runs its next task; a list
 * with more to fetch queues itself again, so that every list gets its first page early.
 */
final class ServerRequest implements CancellableTask {
    private final InitLoader loader;
    private final int command;
    private final int count;
    private final int chunk;
    private final String name;
    private final Object[] context;
    private int loaded;

    ServerRequest(InitLoader loader, int command, int count, int chunk, String name) {
        this(loader, command, count, chunk, name, new Object[0]);
    }

    ServerRequest(InitLoader loader, int command, int count, int chunk, String name, Object[] extra) {
        this.loader = loader;
        this.command = command;
        this.count = count;
        this.chunk = chunk;
        this.name = name;
        context = new Object[extra.length + 1];
        context[0] = name;
        System.arraycopy(extra, 0, context, 1, extra.length);
    }

    /** Requests the next page. */
    final void execute() {
        int size = Math.min(chunk, count - loaded);
        Object[] args;
        if (command == 14) {
            args = ContactLists.buildParams(size, loaded, null);
        } else if (command == 23) {
            args = new Object[] {new Long(loaded), null};
        } else if (command == 10) {
            args = new Object[] {new Long[] {new Long(size), new Long(loaded)}, new Boolean("incoming".equals(name))};
        } else {
            args = new Object[] {new Long[] {new Long(size), new Long(loaded)}};
        }
        try {
            AppController.getInstance().messenger.send(new Long(command), args, this);
        } catch (IOException e) {
            InitLoader.startNext(loader);
        }
    }

    public final void onResult(Long command, Object[] page) {
        new CommandTask(command, context).onResult(command, page);
        loaded += ((Envelope[]) page[1]).length;
        if (((Boolean[]) page[0])[1].booleanValue() && loaded < count && ((Envelope[]) page[1]).length > 0) {
            InitLoader.getTasks(loader).addElement(this);
        }
        InitLoader.startNext(loader);
    }

    public final void onTimeout(long errorCode) {
        InitLoader.startNext(loader);
    }

    public final void onCancel() {
        InitLoader.startNext(loader);
    }
}
