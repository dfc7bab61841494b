public final class ConnectionFactory
        implements SessionFactory {
    private static SessionFactory instance;

    private ConnectionFactory() {
    }

    public static synchronized SessionFactory getInstance() {
        if (instance == null) {
            instance = new ConnectionFactory();
        }
        return instance;
    }

    public final Codec getCodec() {
        return new SessionCodec();
    }
}
