/*
 * Completion handler that drops a key from a ChannelRepository's loading map once the Deferred
 * stored under that key finishes. The Throwable argument is cast but not used, and id chooses
 * between two branches that take the same steps.
 */
package app.channel;

import kotlinx.coroutines.Deferred;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CacheEvictionCallback implements Function1 {
    public final int id;
    public final Object owner;
    public final String key;
    public final Deferred slot;

    public CacheEvictionCallback(Object owner, String key, Deferred slot, int id) {
        this.id = id;
        this.owner = owner;
        this.key = key;
        this.slot = slot;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (id) {
            case 0:
                final ChannelRepository memoryCache = (ChannelRepository) this.owner;
                final String key = this.key;
                final Deferred entry = this.slot;
                final Throwable cause = (Throwable) obj;
                // The check and the removal run under the repository's lock, so other code holding
                // the same lock never sees them half done.
                synchronized (memoryCache.lock) {
                    // Identity check: if a newer Deferred has since been stored under this key, it
                    // stays, and only this finished one is removed.
                    if (memoryCache.loading.get(key) == entry) {
                        memoryCache.loading.remove(key);
                    }
                }
                break;
            default:
                final ChannelRepository memoryCache2 = (ChannelRepository) this.owner;
                final String key2 = this.key;
                final Deferred future = this.slot;
                final Throwable cause2 = (Throwable) obj;
                synchronized (memoryCache2.lock) {
                    if (memoryCache2.loading.get(key2) == future) {
                        memoryCache2.loading.remove(key2);
                    }
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
