/** Debug trace of the texts the menus measure; printed while the debug dump is on (AppController.logDump). */
final class Environment {
    private Environment() {
    }

    static boolean isQuiet() {
        return !AppController.logDump;
    }

    static void trace(String text) {
        System.out.println(text);
    }
}
