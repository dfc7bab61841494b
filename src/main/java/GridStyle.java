/**
 * The cell of a grid of icons (stickers, sticker packs): a ListCell of a fixed icon size.
 */
public final class GridStyle extends ListCell {
    private ImageSize cellSize;

    public GridStyle(int flags) {
        super(flags);
    }

    public final void setCellSize(ImageSize size) {
        cellSize = size;
        setIconSize(size);
    }

    public final ImageSize getCellSize() {
        return cellSize;
    }
}
