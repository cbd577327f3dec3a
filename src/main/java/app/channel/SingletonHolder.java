package app.channel;

/**
 * One process-wide repository, built with argument 1 on first use of the class.
 */
public final class SingletonHolder {

    public static final ChannelRepository instance = new ChannelRepository(1);
}
