import java.util.Vector;

public final class StickerPack extends BaseItem2 {

	public final Long packId;
	public final Long iconKey;
	public final int level;
	public final int status;
	public final long duration;

	private boolean active = false;
	private long expiresAt;

	public final Vector items;

	public StickerPack ( Long packId, Long iconKey, int level, int status, long duration ) {
		this.packId = packId;
		this.iconKey = iconKey;
		this.level = level;
		this.status = status;
		this.duration = duration;

		items = new Vector( );
	}

	public final void setOwned ( boolean active ) {
		this.active = active;
	}

	public final void activate ( ) {
		active = true;
		expiresAt =  duration;
	}

	public final void setExpiresAt ( long expiresAt ) {
		this.expiresAt = expiresAt;
	}

	public final boolean isActive ( ) {
		if (active && expiresAt > 0) {
			if( System.currentTimeMillis() > expiresAt ) {
				active = false;
			}
		}

		return active;
	}

	public final Bitmap getIcon ( ) {
		int img = isActive() ? 4 : 5;

		Bitmap icon = ImageManager.getInstance().getImage( (byte) img, iconKey);

		if ( icon == null ) {
			icon = Icons.getIcon( 34 );
		}

		return icon;
	}

	public final ImageSize getIconSize ( ) {
		return ImageManager.imageSizes[ 4 ];
	}

	public final TextParts[] buildLines() {
		return null;
	}

	public final TextParts[] getTextParts() {
		return null;
	}

	public final String getDisplayName ( ) {
		return null;
	}

	public final int getStatus ( ) {
		return 0;
	}

	public final int getLevel ( ) {
		return 0;
	}

	public final boolean equals ( Object o ) {
		return ( ( StickerPack ) o ).packId.equals ( packId );
	}
}
