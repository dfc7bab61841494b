/**
 * The preview area of the home page (DefaultPage): shows the rows behind the
 * selected tile. Pages 0..6 are the tiles (messages, friends, events, rating,
 * search, broadcast, links); pages 7..9 are the broadcast lists 8..10 of the
 * region chosen in the BroadcastPicker.
 */
public final class PageController {
    private static final String[] pageNames = {"Messages", "Friends", "Events", "Rating", "Search", "Broadcast", "Links",
        "Broadcast", "Broadcast", "Broadcast"};
    private static final int[][] pageLists = {{11}, {13, 1}, {2}, {7}, {18}, null, {12}, {8}, {9}, {10}};

    private final Form2 panel;
    private final GridView view;
    private ItemList model;
    private int page;

    public PageController(Form2 panel, int tab) {
        this.panel = panel;
        this.page = tab;
        this.view = new GridView();
        this.view.setComponentFactory(new ListCell(0));
    }

    public final void start() {
        this.panel.add(this.view);
        this.showTab(this.page);
    }

    public final void showTab(int page) {
        this.detach();
        this.page = page;
        int[] lists = pageLists[page];
        if (lists == null) {
            String code = BroadcastPicker.loadSelection();
            lists = new int[]{code == null ? 9 : RegionCache.getRegionType(code)};
        }
        this.model = new ItemList();
        for (int i = 0; i < lists.length; i++) {
            this.model.appendGroup(lists[i]);
        }
        this.view.setModel(this.model);
        this.panel.revalidate();
    }

    public final void selectionChanged(int page) {
        this.showTab(page);
    }

    public final void pause() {
        this.detach();
    }

    public final void resume() {
        if (this.model == null) {
            this.showTab(this.page);
        }
    }

    public final void destroy() {
        this.detach();
        this.panel.remove(this.view);
    }

    private void detach() {
        if (this.model != null) {
            this.view.setModel((ItemList) null);
            this.model.detachGroups();
            this.model = null;
        }
    }

    public final String getTitle() {
        return "Preview.".concat(pageNames[this.page]);
    }
}
