package app.channel;

import java.util.LinkedHashMap;

import collections.Lists;
import contexts.Contexts;
import coroutines.CacheFuture;
import coroutines.CacheOps;
import coroutines.CacheSlot;
import coroutines.Defaults;
import coroutines.Fallback;
import coroutines.Keys;
import coroutines.ParentJob;
import functions.Function0;
import functions.Function2;
import lambdas.SuspendLambda;
import runtime.Context;
import scopes.Loader;
import text.Strings;

/**
 * Caché en memoria de URLs resueltas con expiración por timestamp.
 * El modo 0 expira a los 5 s y el modo 1 a los 45 s.
 */
public final class ChannelRepository {
    /**
     * The mode chooses the expiry (mode 1 is 45000 ms, any other value is 5000 ms), the helper
     * variants and whether prefetch loads go through fetchAsync or fetchRetry.
     */
    public final int mode;
    public final Function2 store;
    public final Function0 clock;
    public final long expiryMillis;
    public final Loader loader;
    public final Object lock;
    public final LinkedHashMap entries;
    // Cargas en vuelo por url, para no lanzar dos veces la misma.
    public final LinkedHashMap loading;

    public ChannelRepository(int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                {
                    ChannelListRefresher refresher = new ChannelListRefresher(null, 1);
                    ClockSource clockSource = new ClockSource(1);
                    store = refresher;
                    clock = clockSource;
                    expiryMillis = 45000L;
                    Context context = Contexts.plus(new ParentJob(), Defaults.dispatcher);
                    loader = new Loader(context.get(Keys.job) == null ? context.plus(new Fallback()) : context);
                    lock = new Object();
                    entries = new LinkedHashMap<>();
                    loading = new LinkedHashMap<>();
                    return;
                }
            default:
                {
                    ChannelListRefresher refresher = new ChannelListRefresher(null, 0);
                    ClockSource clockSource = new ClockSource(0);
                    store = refresher;
                    clock = clockSource;
                    expiryMillis = 5000L;
                    Context context = Contexts.plus(new ParentJob(), Defaults.dispatcher);
                    loader = new Loader(context.get(Keys.job) == null ? context.plus(new Fallback()) : context);
                    lock = new Object();
                    entries = new LinkedHashMap<>();
                    loading = new LinkedHashMap<>();
                    return;
                }
        }
    }

    /**
     * Misses here always go through fetchRetry, whatever the mode. The lock covers only the lookup
     * and registration, and the await runs outside it so other callers are not held up while a
     * load runs.
     */
    public static Object resolveCached(ChannelRepository repository, String url, SuspendLambda continuation) {
        CacheSlot slot;
        synchronized (repository.lock) {
            String cached = repository.getCached(url);
            if (cached != null) {
                return cached;
            }
            // Reusing the in-flight slot means concurrent callers for the same url share one load.
            slot = (CacheSlot) repository.loading.get(url);
            if (slot == null) {
                slot = repository.fetchRetry(url);
            }
        }
        return ((CacheFuture) slot).await(continuation);
    }

    /**
     * bypassCache=true ignora el caché y espera la carga en vuelo o lanza una nueva.
     */
    public Object resolve(String url, boolean bypassCache, SuspendLambda continuation) {
        CacheSlot slot;
        synchronized (lock) {
            if (!bypassCache) {
                String cached = getCached(url);
                if (cached != null) {
                    return cached;
                }
            }
            // With bypassCache a cached value is skipped, but a load already in flight is still
            // reused and not duplicated.
            slot = (CacheSlot) loading.get(url);
            if (slot == null) {
                slot = fetchAsync(url);
            }
        }
        return ((CacheFuture) slot).await(continuation);
    }

    /**
     * Carga en segundo plano, sin bloquear, si la url no está en caché ni en vuelo.
     */
    public final void prefetch(String url) {
        switch (mode) {
            case 0:
                if (!Strings.isBlank(url)) {
                    synchronized (lock) {
                        // Prefetch starts only while fewer than two loads are in flight, so
                        // afterwards there are at most two. It therefore never reaches the
                        // three-load limit that cancels the oldest load.
                        if (getCached(url) == null && !loading.containsKey(url) && loading.size() < 2) {
                            fetchAsync(url);
                        }
                    }
                }
                return;
            default:
                if (!Strings.isBlank(url)) {
                    synchronized (lock) {
                        if (getCached(url) == null && !loading.containsKey(url) && loading.size() < 2) {
                            fetchRetry(url);
                        }
                    }
                }
                return;
        }
    }

    /**
     * This expects the caller to hold lock, as every caller here does, because loading is a plain
     * LinkedHashMap.
     */
    public CacheSlot fetchAsync(String url) {
        LinkedHashMap loading = this.loading;
        // Con tres cargas en vuelo se cancela la más antigua.
        if (loading.size() >= 3) {
            // LinkedHashMap keeps insertion order, so the first value is the earliest registered
            // load.
            CacheSlot oldest = (CacheSlot) Lists.firstOrNull(loading.values());
            if (oldest != null) {
                CacheOps.cancel(oldest);
            }
        }
        LoadTask task = new LoadTask(this, url, null, 0);
        CacheFuture request = CacheOps.create(loader, task);
        // Putting the request replaces any earlier slot stored under the same url.
        loading.put(url, request);
        request.invokeOnCompletion(false, true, new LoadCompletion(this, url, request, 0));
        return request;
    }

    public CacheFuture fetchRetry(String url) {
        LinkedHashMap loading = this.loading;
        // Con tres cargas en vuelo se cancela la más antigua.
        if (loading.size() >= 3) {
            CacheSlot oldest = (CacheSlot) Lists.firstOrNull(loading.values());
            if (oldest != null) {
                CacheOps.cancel(oldest);
            }
        }
        LoadTask task = new LoadTask(this, url, null, 1);
        CacheFuture request = CacheOps.create(loader, task);
        loading.put(url, request);
        request.invokeOnCompletion(false, true, new LoadCompletion(this, url, request, 1));
        return request;
    }

    /**
     * An entry counts as expired once its age reaches expiryMillis exactly. For example, in mode 0
     * a value stored at 1000 is gone at clock 6000 (5000 >= 5000). Expired entries are not removed
     * here, only ignored.
     */
    public final String getCached(String url) {
        switch (mode) {
            case 0:
                {
                    ChannelCacheEntry cached = (ChannelCacheEntry) entries.get(url);
                    String value = null;
                    if (cached != null) {
                        if (((Number) clock.invoke()).longValue() - cached.timestamp >= expiryMillis) {
                            cached = null;
                        }
                        if (cached != null) {
                            value = cached.value;
                        }
                    }
                    return value;
                }
            default:
                {
                    TimedCacheEntry cached = (TimedCacheEntry) entries.get(url);
                    String value = null;
                    if (cached != null) {
                        if (((Number) clock.invoke()).longValue() - cached.timestamp >= expiryMillis) {
                            cached = null;
                        }
                        if (cached != null) {
                            value = cached.value;
                        }
                    }
                    return value;
                }
        }
    }
}
