/**
 * Picture file name extensions: the browser lists these files, and saved
 * photos get the first one.
 */
public final class FileTypes {
    public static final String[] extensions = {".jpg", ".jpeg", ".png"};

    private FileTypes() {
    }

    public static boolean isPicture(String fileName) {
        String name = fileName.toLowerCase();
        for (int i = 0; i < extensions.length; i++) {
            if (name.endsWith(extensions[i])) {
                return true;
            }
        }
        return false;
    }
}
