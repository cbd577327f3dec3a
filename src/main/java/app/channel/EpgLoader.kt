/*
 * Drains the activity's load queue one channel at a time, fetching each channel's EPG JSON,
 * parsing it on the IO dispatcher and storing the result with a timestamp in programCache and in
 * EpgCache. All state is shared through the activity: a channel sits in excludedIds while it
 * loads, and failures are recorded in retryingIds and retryAfter before retryRunnable is
 * rescheduled. The loop stops once the activity is no longer resumed, the queue is empty, or
 * epgDeadline no longer equals this loader's channelIndex.
 */
package app.channel

import android.util.Log
import com.bumptech.glide.httpGet
import com.seldenor.software.tvplaymain.TvGuideActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class EpgLoader(
    private val activity: TvGuideActivity,
    private val channelIndex: Int
) {
    suspend fun load(scope: CoroutineScope) {
        val loadingSet      = activity.excludedIds
        val errorMap        = activity.retryAfter
        val failedSet       = activity.retryingIds
        val scheduleMap     = activity.programCache
        val pendingMap      = activity.loadQueue
        val handler         = activity.handler
        val handlerRunnable = activity.retryRunnable

        while (activity.resumed &&
            channelIndex == activity.epgDeadline &&
            pendingMap.isNotEmpty()) {

            // take the first pending channel
            val channel = pendingMap.entries.first().value
            val record      = channel.id
            // The channel leaves the queue before it is fetched, so this loop never refetches it;
            // after a failure only retryRunnable is scheduled.
            pendingMap.remove(record)
            loadingSet.add(record)

            try {
                val epgResult: List<Program>? = try {
                    val url = "${channel.source}/tvplay/api/epg.php?idcanal=$record"
                    val json = httpGet(
                        url,
                        10000,
                        true,
                        true
                    )

                    withContext(Dispatchers.IO) {
                        // Only the List part of the cast is checked, so a non-list result throws
                        // ClassCastException and takes the failure branch below.
                        EpgFetcher(json, 5).invoke() as List<Program>
                    }
                } catch (e: CancellationException) {
                    // Rethrown so that cancellation is not recorded as a fetch failure and does
                    // not schedule a retry.
                    throw e
                } catch (e: Exception) {
                    failedSet.add(channel.id)
                    // Example: a failure at t=10000 ms sets retryAfter to 13000, and the runnable
                    // posted below runs at about 13100, just after that time.
                    errorMap[channel.id] = System.currentTimeMillis() + 3000L
                    Log.w("TVPlayGuide", "EPG channel=${channel.id} ${e.javaClass.simpleName}")
                    // Removing first leaves a single pending runnable, so repeated failures push
                    // one retry back rather than stacking several.
                    handler.removeCallbacks(handlerRunnable)
                    handler.postDelayed(handlerRunnable, 3100L)
                    null
                }

                // Throws CancellationException if the scope was cancelled, which skips the cache
                // writes; the finally block still runs.
                scope.ensureActive()

                // Returning ends the whole load; the finally block then leaves the channel in
                // excludedIds because the index no longer matches.
                if (channelIndex != activity.epgDeadline) {
                    // the active index changed; stop loading
                    return
                }

                if (epgResult != null) {
                    // success path
                    failedSet.remove(channel.id)
                    errorMap.remove(channel.id)
                    scheduleMap[channel.id] = Pair(System.currentTimeMillis(), epgResult)
                    EpgCache.store(channel, epgResult)
                }

                val chadap = activity.adapter
                // Runs for both outcomes, since epgResult is null after a failure.
                chadap.rebindChannel(record)
            } finally {
                if (channelIndex == activity.epgDeadline) {
                    loadingSet.remove(channel.id)
                }
            }
        }
    }
}
