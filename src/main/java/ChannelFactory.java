public final class ChannelFactory
        implements ByteDecoderFactory {
    private static ByteDecoderFactory instance;

    private ChannelFactory() {
    }

    public static synchronized ByteDecoderFactory getInstance() {
        if (instance == null) {
            instance = new ChannelFactory();
        }
        return instance;
    }

    public final ServerConnection create(final byte[] channelTypes, final Preferences preferences) {
        return new ChannelImpl(Clock.getInstance(), PlayerFactory.getInstance(), ConnectionFactory.getInstance(), preferences, channelTypes);
    }
}
