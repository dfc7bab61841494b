import java.io.IOException;

public final class Icons {
	private static final LoadedBitmap[] map = new LoadedBitmap[61];
	public static Bitmap getIcon(int id) {
		return map[id];
	}
	public static void loadIcons() {
		try {
			map[15] = LoadedBitmap.load("/progressbarIndeterminate.png");
		} catch (IOException t) {
			t.printStackTrace();
		}
	}
	public static void registerIcons(Callback ctx) {
		loadIcon(map, 0, 		ctx, 	"male");
		loadIcon(map, 1, 		ctx, 	"female");
		loadIcon(map, 2, 		ctx, 	"friendOnline");
		loadIcon(map, 3, 		ctx, 	"friendOffline");
		loadIcon(map, 4, 		ctx, 	"peopleNear");
		loadIcon(map, 5, 		ctx, 	"msgUnread");
		loadIcon(map, 6, 		ctx, 	"menubarLogo");		
		loadIcon(map, 7, 		ctx, 	"msg");
		loadIcon(map, 8, 		ctx, 	"add");
		loadIcon(map, 9, 		ctx, 	"remove");
		loadIcon(map, 10,		ctx, 	"giftSmall");
		loadIcon(map, 41,		ctx, 	"giftBig");
		loadIcon(map, 46,		ctx, 	"gift");
		loadIcon(map, 11, 		ctx, 	"profile");
		loadIcon(map, 12, 		ctx, 	"globe");
		loadIcon(map, 14, 		ctx, 	"thumbUp");
		loadIcon(map, 13,		ctx, 	"thumbDown");
		loadIcon(map, 16, 		ctx, 	"coin");
		loadIcon(map, 17, 		ctx, 	"chat");		
		loadIcon(map, 18, 		ctx, 	"photoChange");
		loadIcon(map, 19, 		ctx, 	"photoBlock");
		loadIcon(map, 20, 		ctx, 	"msgRemove");		
		loadIcon(map, 21, 		ctx, 	"msgIgnore");		
		loadIcon(map, 22, 		ctx, 	"encounter");
		loadIcon(map, 23, 		ctx, 	"noteRead");
		loadIcon(map, 24, 		ctx, 	"noteWrite");
		loadIcon(map, 25, 		ctx, 	"phone");
		loadIcon(map, 26, 		ctx, 	"smartPhone");
		loadIcon(map, 27, 		ctx, 	"computer");
		loadIcon(map, 28, 		ctx, 	"winMobile");
		loadIcon(map, 29, 		ctx, 	"notebook");
		loadIcon(map, 30, 		ctx, 	"sliderThumb");		
		loadIcon(map, 31, 		ctx, 	"star");
		loadIcon(map, 32, 		ctx, 	"check");
		loadIcon(map, 33, 		ctx, 	"menubarLine");
		loadIcon(map, 34, 		ctx, 	"arrowCircle");		
		loadIcon(map, 35, 		ctx, 	"note");		
		loadIcon(map, 36, 		ctx, 	"spinnerFrame1");		
		loadIcon(map, 37, 		ctx, 	"spinnerFrame2");		
		loadIcon(map, 38, 		ctx, 	"upArrow");		
		loadIcon(map, 39,		ctx, 	"upArrowDark");
		loadIcon(map, 40, 		ctx, 	"ads");
		loadIcon(map, 42, 		ctx, 	"photo");
		loadIcon(map, 43,		ctx, 	"folder");
		loadIcon(map, 44,		ctx, 	"soundOff");
		loadIcon(map, 45,		ctx, 	"soundOn");
		loadIcon(map, 47,		ctx, 	"birthday");
		loadIcon(map, 48,		ctx, 	"sticker");
		loadIcon(map, 49,		ctx, 	"stickerSmall");
		loadIcon(map, 50,		ctx, 	"arrowWhiteRight");
		loadIcon(map, 51,		ctx, 	"imageSmall");
		loadIcon(map, 52,		ctx, 	"cameraSmall");
		loadIcon(map, 53,		ctx, 	"camera");
		loadIcon(map, 54,		ctx, 	"deleted");
		loadIcon(map, 55, 		ctx,  	"magnifier");
		loadIcon(map, 56,		ctx, 	"diskette");
		loadIcon(map, 57, 		ctx, 	"badgeBackground");
		loadIcon(map, 58, 		ctx, 	"plus");		
		loadIcon(map, 59,		ctx, 	"status");	
		loadIcon(map, 60,		ctx, 	"bluetooth");		
	}
	private static void loadIcon(LoadedBitmap[] map, int id, Callback ctx, String path) {
		try {
			map[id] = (LoadedBitmap) ctx.getImage(path);
			if (map[id] == null) {
				throw new NullPointerException();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
