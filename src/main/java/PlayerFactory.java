public final class PlayerFactory
        implements CipherFactory {
    private static CipherFactory instance;

    private PlayerFactory() {
    }

    public static synchronized CipherFactory getInstance() {
        if (instance == null) {
            instance = new PlayerFactory();
        }
        return instance;
    }

    public final BlockCipher createCipher() {
        return new XorCipher();
    }
}
