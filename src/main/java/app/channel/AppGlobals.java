/*
 * Keeps one ChannelRepository, built with argument 0, in a static field shared by the whole
 * process.
 */
package app.channel;

public final class AppGlobals {
    public static final ChannelRepository cache = new ChannelRepository(0);
}
