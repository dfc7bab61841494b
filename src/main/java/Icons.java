/*
 * Keeps one static table of bitmaps addressed by a numeric id, which getIcon indexes directly.
 * loadIcons fills only slot 15 from a bundled image path, while registerIcons asks a Callback for
 * an image by name for every other slot from 0 to 60. A slot that was never filled, or whose
 * callback returned null, reads as null, and an id outside 0 to 60 throws
 * ArrayIndexOutOfBoundsException. The two loaders write disjoint slots, so they can run in either
 * order.
 */
import java.io.IOException;

public final class Icons {
	/**
	 * 61 slots cover ids 0 to 60; a new id beyond 60 needs a larger array.
	 */
	private static final LoadedBitmap[] icons = new LoadedBitmap[61];
	public static Bitmap getIcon(int id) {
		return icons[id];
	}
	public static void loadIcons() {
		try {
			// On IOException the trace is printed and the slot is left unchanged, so on first load
			// getIcon(15) then returns null.
			icons[15] = LoadedBitmap.load("/progressbarIndeterminate.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static void registerIcons(Callback callback) {
		// Calls are not in id order (10 is followed by 41 and 46, 14 comes before 13), but each
		// writes only its own slot, so the order does not matter. Each failure is contained in
		// loadIcon, so one missing image does not stop the rest.
		loadIcon(icons, 0, 		callback, 	"male");
		loadIcon(icons, 1, 		callback, 	"female");
		loadIcon(icons, 2, 		callback, 	"friendOnline");
		loadIcon(icons, 3, 		callback, 	"friendOffline");
		loadIcon(icons, 4, 		callback, 	"peopleNear");
		loadIcon(icons, 5, 		callback, 	"msgUnread");
		loadIcon(icons, 6, 		callback, 	"menubarLogo");		
		loadIcon(icons, 7, 		callback, 	"msg");
		loadIcon(icons, 8, 		callback, 	"add");
		loadIcon(icons, 9, 		callback, 	"remove");
		loadIcon(icons, 10,		callback, 	"giftSmall");
		loadIcon(icons, 41,		callback, 	"giftBig");
		loadIcon(icons, 46,		callback, 	"gift");
		loadIcon(icons, 11, 		callback, 	"profile");
		loadIcon(icons, 12, 		callback, 	"globe");
		loadIcon(icons, 14, 		callback, 	"thumbUp");
		loadIcon(icons, 13,		callback, 	"thumbDown");
		loadIcon(icons, 16, 		callback, 	"coin");
		loadIcon(icons, 17, 		callback, 	"chat");		
		loadIcon(icons, 18, 		callback, 	"photoChange");
		loadIcon(icons, 19, 		callback, 	"photoBlock");
		loadIcon(icons, 20, 		callback, 	"msgRemove");		
		loadIcon(icons, 21, 		callback, 	"msgIgnore");		
		loadIcon(icons, 22, 		callback, 	"encounter");
		loadIcon(icons, 23, 		callback, 	"noteRead");
		loadIcon(icons, 24, 		callback, 	"noteWrite");
		loadIcon(icons, 25, 		callback, 	"phone");
		loadIcon(icons, 26, 		callback, 	"smartPhone");
		loadIcon(icons, 27, 		callback, 	"computer");
		loadIcon(icons, 28, 		callback, 	"winMobile");
		loadIcon(icons, 29, 		callback, 	"notebook");
		loadIcon(icons, 30, 		callback, 	"sliderThumb");		
		loadIcon(icons, 31, 		callback, 	"star");
		loadIcon(icons, 32, 		callback, 	"check");
		loadIcon(icons, 33, 		callback, 	"menubarLine");
		loadIcon(icons, 34, 		callback, 	"arrowCircle");		
		loadIcon(icons, 35, 		callback, 	"note");		
		loadIcon(icons, 36, 		callback, 	"spinnerFrame1");		
		loadIcon(icons, 37, 		callback, 	"spinnerFrame2");		
		loadIcon(icons, 38, 		callback, 	"upArrow");		
		loadIcon(icons, 39,		callback, 	"upArrowDark");
		loadIcon(icons, 40, 		callback, 	"ads");
		loadIcon(icons, 42, 		callback, 	"photo");
		loadIcon(icons, 43,		callback, 	"folder");
		loadIcon(icons, 44,		callback, 	"soundOff");
		loadIcon(icons, 45,		callback, 	"soundOn");
		loadIcon(icons, 47,		callback, 	"birthday");
		loadIcon(icons, 48,		callback, 	"sticker");
		loadIcon(icons, 49,		callback, 	"stickerSmall");
		loadIcon(icons, 50,		callback, 	"arrowWhiteRight");
		loadIcon(icons, 51,		callback, 	"imageSmall");
		loadIcon(icons, 52,		callback, 	"cameraSmall");
		loadIcon(icons, 53,		callback, 	"camera");
		loadIcon(icons, 54,		callback, 	"deleted");
		loadIcon(icons, 55, 		callback,  	"magnifier");
		loadIcon(icons, 56,		callback, 	"diskette");
		loadIcon(icons, 57, 		callback, 	"badgeBackground");
		loadIcon(icons, 58, 		callback, 	"plus");		
		loadIcon(icons, 59,		callback, 	"status");	
		loadIcon(icons, 60,		callback, 	"bluetooth");		
	}
	private static void loadIcon(LoadedBitmap[] icons, int id, Callback callback, String name) {
		try {
			// The callback's result must be a LoadedBitmap; any other type throws
			// ClassCastException, which is caught below like every other failure.
			icons[id] = (LoadedBitmap) callback.getImage(name);
			// A null image is turned into an exception so that its stack trace is printed too; the
			// slot still holds null afterwards.
			if (icons[id] == null) {
				throw new NullPointerException();
			}
		} catch (Throwable t) {
			// Catching Throwable also swallows errors; if the callback threw, the slot keeps its
			// previous value.
			t.printStackTrace();
		}
	}
}
