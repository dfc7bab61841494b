/** A sticker of a pack (command 127); pictures: image types 2 (small) and 3 (big) of id. */
public final class StickerItem extends BaseItem2 {
    public final Long id;

    public StickerItem(Long id) {
        this.id = id;
    }

    public boolean equals(Object other) {
        return other instanceof StickerItem && this.id.equals(((StickerItem) other).id);
    }

    public final Bitmap getIcon() {
        Bitmap image = ImageManager.getInstance().getImage((byte) 2, this.id);
        return image != null ? image : Icons.getIcon(34);
    }

    public final TextParts[] buildLines() {
        return null;
    }

    public final TextParts[] getTextParts() {
        return null;
    }

    public final ImageSize getIconSize() {
        return ImageManager.imageSizes[2];
    }
}
