/*
 * Resolves a URL to a string body through a timed in-memory cache plus a table of loads in
 * progress, so callers asking for the same URL share one coroutine. resolve and resolveCached
 * first check the cache and then reuse or start a Deferred under one lock, and wait on it outside
 * the lock. prefetch starts loads without waiting, and fetchAsync or fetchRetry launch the
 * coroutine and register a completion handler. The mode picks the entry type, the expiry time and
 * which fetch path prefetch uses.
 */
package app.channel;

import java.util.LinkedHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.SupervisorKt;

/**
 * Caché en memoria de URLs resueltas con expiración por timestamp.
 * El modo 0 expira a los 5 s y el modo 1 a los 45 s.
 */
public final class ChannelRepository {
    /**
     * 0 or any other value; the constructor treats every value other than 1 like 0, and getCached
     * and prefetch treat every value other than 0 like 1.
     */
    public final int mode;
    public final ChannelListRefresher store;
    /**
     * Gives the current time in milliseconds that getCached compares against each entry's
     * timestamp.
     */
    public final Function0<Long> clock;
    /**
     * An entry counts as expired once its age reaches this value: 5000 ms in mode 0, 45000 ms in
     * mode 1.
     */
    public final long expiryMillis;
    /**
     * All loads run as children of this scope on the default dispatcher.
     */
    public final CoroutineScope loader;
    /**
     * Guards entries and loading; every check-then-start in this class takes it.
     */
    public final Object lock;
    /**
     * Holds TimedEntry values in mode 0 and TimedBody values in other modes, matching the casts in
     * getCached.
     */
    public final LinkedHashMap<String, Object> entries;
    // Cargas en vuelo por url, para no lanzar dos veces la misma.
    public final LinkedHashMap<String, Deferred<String>> loading;

    public ChannelRepository(int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                {
                    ChannelListRefresher refresher = new ChannelListRefresher(null, 1);
                    ClockMillis clockSource = new ClockMillis(1);
                    store = refresher;
                    clock = clockSource;
                    expiryMillis = 45000L;
                    // A SupervisorJob means one failed load does not cancel the others. The
                    // context already has a Job, so the check keeps it unchanged.
                    CoroutineContext context = SupervisorKt.SupervisorJob(null).plus(Dispatchers.getDefault());
                    loader = CoroutineScopeKt.CoroutineScope(context.get(Job.Key) == null ? context.plus(JobKt.Job(null)) : context);
                    lock = new Object();
                    entries = new LinkedHashMap<>();
                    loading = new LinkedHashMap<>();
                    return;
                }
            default:
                {
                    ChannelListRefresher refresher = new ChannelListRefresher(null, 0);
                    ClockMillis clockSource = new ClockMillis(0);
                    store = refresher;
                    clock = clockSource;
                    expiryMillis = 5000L;
                    CoroutineContext context = SupervisorKt.SupervisorJob(null).plus(Dispatchers.getDefault());
                    loader = CoroutineScopeKt.CoroutineScope(context.get(Job.Key) == null ? context.plus(JobKt.Job(null)) : context);
                    lock = new Object();
                    entries = new LinkedHashMap<>();
                    loading = new LinkedHashMap<>();
                    return;
                }
        }
    }

    /**
     * Same flow as resolve without the bypass flag, except that a new load always goes through
     * fetchRetry, whatever the mode.
     */
    public static Object resolveCached(ChannelRepository repository, String url, Continuation continuation) {
        Deferred<String> slot;
        synchronized (repository.lock) {
            String cached = repository.getCached(url);
            if (cached != null) {
                return cached;
            }
            slot = repository.loading.get(url);
            if (slot == null) {
                slot = repository.fetchRetry(url);
            }
        }
        // Waiting happens after the lock is released, so other callers can check the cache or join
        // loads meanwhile.
        return slot.await(continuation);
    }

    /**
     * bypassCache=true ignora el caché y espera la carga en vuelo o lanza una nueva.
     */
    public Object resolve(String url, boolean bypassCache, Continuation continuation) {
        Deferred<String> slot;
        synchronized (lock) {
            if (!bypassCache) {
                String cached = getCached(url);
                if (cached != null) {
                    return cached;
                }
            }
            // Even with bypassCache, a load already in progress for this url is joined rather than
            // started again.
            slot = loading.get(url);
            if (slot == null) {
                slot = fetchAsync(url);
            }
        }
        return slot.await(continuation);
    }

    /**
     * Carga en segundo plano, sin bloquear, si la url no está en caché ni en vuelo.
     */
    public final void prefetch(String url) {
        // Blank urls are ignored. Mode 0 starts loads through fetchAsync; other modes use
        // fetchRetry.
        switch (mode) {
            case 0:
                if (!StringsKt.isBlank(url)) {
                    synchronized (lock) {
                        // Prefetch starts only when fewer than two loads are running. For example,
                        // with two in progress it does nothing, while resolve can still start
                        // more.
                        if (getCached(url) == null && !loading.containsKey(url) && loading.size() < 2) {
                            fetchAsync(url);
                        }
                    }
                }
                return;
            default:
                if (!StringsKt.isBlank(url)) {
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
     * Called here only with lock held; it reads and writes loading without locking itself.
     */
    public Deferred<String> fetchAsync(String url) {
        LinkedHashMap<String, Deferred<String>> loading = this.loading;
        // Con tres cargas en vuelo se cancela la más antigua.
        if (loading.size() >= 3) {
            // loading keeps insertion order, so the first value is the earliest entry still
            // present. With three loads running, starting a fourth cancels the first.
            Deferred<String> oldest = CollectionsKt.firstOrNull(loading.values());
            if (oldest != null) {
                oldest.cancel(null);
            }
        }
        Function2 task = new ChannelFetchJob(0, this, url);
        // CoroutineStart.DEFAULT schedules the task at once, before the Deferred is stored under
        // the url.
        Deferred<String> request = BuildersKt.async(loader, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, task);
        loading.put(url, request);
        // With invokeImmediately set to true, the handler also runs if the request has already
        // finished by the time it is registered.
        request.invokeOnCompletion(false, true, new CacheEvictionCallback(this, url, request, 0));
        return request;
    }

    /**
     * Identical to fetchAsync except that the task and the completion handler are built with kind
     * 1 instead of 0.
     */
    public Deferred<String> fetchRetry(String url) {
        LinkedHashMap<String, Deferred<String>> loading = this.loading;
        // Con tres cargas en vuelo se cancela la más antigua.
        if (loading.size() >= 3) {
            Deferred<String> oldest = CollectionsKt.firstOrNull(loading.values());
            if (oldest != null) {
                oldest.cancel(null);
            }
        }
        Function2 task = new ChannelFetchJob(1, this, url);
        Deferred<String> request = BuildersKt.async(loader, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, task);
        loading.put(url, request);
        request.invokeOnCompletion(false, true, new CacheEvictionCallback(this, url, request, 1));
        return request;
    }

    /**
     * Returns null both when no entry exists and when the entry has expired. Expired entries are
     * not removed here.
     */
    public final String getCached(String url) {
        switch (mode) {
            case 0:
                {
                    TimedEntry cached = (TimedEntry) entries.get(url);
                    String value = null;
                    if (cached != null) {
                        // Example: an entry stamped at 1000 and read at 6000 in mode 0 has age
                        // 5000, which reaches the 5000 limit, so null is returned.
                        if (((Number) clock.invoke()).longValue() - cached.at >= expiryMillis) {
                            cached = null;
                        }
                        if (cached != null) {
                            value = cached.body;
                        }
                    }
                    return value;
                }
            default:
                {
                    TimedBody cached = (TimedBody) entries.get(url);
                    String value = null;
                    if (cached != null) {
                        if (((Number) clock.invoke()).longValue() - cached.timestampMillis >= expiryMillis) {
                            cached = null;
                        }
                        if (cached != null) {
                            value = cached.body;
                        }
                    }
                    return value;
                }
        }
    }
}
