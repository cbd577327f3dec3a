/*
 * Drives a player screen from a coroutine: launchIn starts run on a given scope, and run picks its
 * body from branch. The shared guard is state read from the activity, where resumed and streamUrl
 * are compared with channelKey after the network wait, so a job started for an earlier channel
 * stops before writing to the views. Branch 0 turns the first entry of the body's Items array into
 * playback, the result intent, list, name bar, timers, neighbour links and logos. Branch 1 only
 * rebuilds the list.
 */
package app.channel

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.media3.common.MediaItem
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.seldenor.software.tvplaymain.PlayerActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Two switchable blocks; each returns Unit.
// 0: resolves the channel's metadata, starts its stream and refreshes the
//    banner, the EPG and the logos. 1: refreshes the channel list.
// Both do nothing further once the activity has moved to another channel.
class PlayerChannelJob(
    private val branch: Int,
    private val channelKey: String,
    private val activity: PlayerActivity
) {
    /**
     * Returns the launched Job so the caller can cancel a load that is no longer wanted.
     */
    fun launchIn(scope: CoroutineScope): Job = scope.launch { run() }

    suspend fun run() {
        when (branch) {
            0 -> {
                // Both handlers are captured before the fetch, so the same instances receive the
                // removals and reposts below.
                val epgHandler = activity.epgHandler
                val bannerHandler = activity.bannerHandler
                try {
                    // The guard after this suspend point drops the result if the screen paused or
                    // another channel was chosen while the request ran.
                    val body = AppGlobals.cache.fetch(channelKey, activity.recovering)
                    if (!activity.resumed || channelKey != activity.streamUrl) return
                    // Parsing runs on Dispatchers.Default, so the JSON work stays off the calling
                    // thread and only the parsed object comes back.
                    val info = withContext(Dispatchers.Default) {
                        com.bumptech.glide.c_2.H(body).asJsonObject
                    }
                    val items = info.get("Items") as? JsonArray
                    // A missing or empty Items array becomes an exception, which the generic catch
                    // turns into the load error message.
                    if (items == null || items.isEmpty()) {
                        throw IllegalStateException("Canal no disponible")
                    }
                    // Only the first entry is used; a wrong JSON type or a missing field in it
                    // throws and takes the same error path.
                    val selected = items[0] as JsonObject
                    val list = selected.get("list") as JsonArray
                    val source = selected.get("stream").asString
                    // The item is set, then prepared, and playWhenReady lets playback start as
                    // soon as it is ready.
                    activity.player.setMediaItem(MediaItem.fromUri(source))
                    activity.player.prepare()
                    activity.player.playWhenReady = true
                    activity.setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra("last_channel_number", selected.get("numero").asString)
                    )
                    PlayerActivity.updateChannelList(activity, list, selected.get("numero").asString)
                    if (activity.pendingAction) {
                        val number = selected.get("numero").asString
                        // A number that does not parse gives null, which is not in the set, so it
                        // still takes the scroll path.
                        if (number.trim().toIntOrNull() !in setOf<Int?>(333, 666)) {
                            // Position of the typed number among the result entries.
                            var position = 0
                            // If no key equals the typed text, position stays 0 and the list
                            // scrolls to the top; with keys 1, 5, 9 and typed 5, position is 1.
                            var index = 0
                            for (entry in (activity.channelsMap as Map<*, *>).entries) {
                                if (entry.key == activity.numberPanel.text.toString()) {
                                    position = index
                                    break
                                }
                                index++
                            }
                            activity.recyclerView.scrollToPosition(position)
                            // The one-second delay gives the scrolled row time to be bound; if it
                            // still is not, findViewHolderForAdapterPosition returns null and the
                            // safe calls skip the focus.
                            Handler(Looper.getMainLooper()).postDelayed({
                                activity.recyclerView.findViewHolderForAdapterPosition(position)?.itemView?.requestFocus()
                            }, 1000L)
                            activity.pendingAction = false
                            activity.numberPanel.setText("")
                        }
                    }
                    if (com.bumptech.glide.c_2.f(selected.get("numero").asString)) {
                        activity.pendingAction = false
                        activity.numberPanel.setText("")
                    }
                    // A number that is not an integer leaves pendingCount at 0.
                    activity.pendingCount = selected.get("numero").asString.toIntOrNull() ?: 0
                    activity.defaultChannelName = selected.get("title").asString
                    activity.channelNameText.setText(
                        selected.get("numero").asString + ". " +
                            activity.defaultChannelName
                    )
                    activity.bottomBar.setVisibility(View.VISIBLE)
                    // Removing before reposting keeps a single pending banner callback, so each
                    // channel change restarts the 6-second timer.
                    bannerHandler.removeCallbacks(activity.bannerRunnable)
                    bannerHandler.postDelayed(
                        activity.bannerRunnable,
                        6000L
                    )
                    // Remove-then-post runs the EPG runnable once, soon after each change, instead
                    // of queueing duplicates.
                    epgHandler.removeCallbacks(activity.epgRunnable)
                    epgHandler.post(activity.epgRunnable)
                    val upDown = com.bumptech.glide.c_2.A(
                        selected.get("numero").asString,
                        activity.urlsByNumber as Map<String, String>
                    )
                    activity.upUrl = upDown.first
                    activity.downUrl = upDown.second
                    activity.streamUrl = channelKey
                    activity.pendingNumber = channelKey
                    // The logo name is trimmed and URL-encoded, so a space becomes %20 in the
                    // path.
                    val image = "http://" + activity.serverIp + "/tvplay/img/tvplay/" +
                        Uri.encode(selected.get("imagen").asString.trim())
                    // The fixed ObjectKey is part of Glide's cache key; changing that string makes
                    // both views load every logo anew.
                    Glide.with(activity).load(image)
                        .signature(ObjectKey("tvplay-logos-png-v1")).into(activity.channelImage)
                    Glide.with(activity).load(image)
                        .signature(ObjectKey("tvplay-logos-png-v1")).into(activity.logoImage)
                } catch (e: CancellationException) {
                    // Cancellation is rethrown before the generic catch, so a cancelled job ends
                    // instead of showing an error.
                    throw e
                } catch (e: Exception) {
                    // A failure is shown only for the channel still on screen; errors for a stale
                    // key are dropped.
                    if (activity.resumed && channelKey == activity.streamUrl) {
                        activity.showLoadError("metadata del canal")
                    }
                }
            }
            else -> {
                try {
                    val body = com.bumptech.glide.c_2.y(channelKey)
                    val info = com.bumptech.glide.c_2.H(body).asJsonObject
                    // Unlike branch 0, nothing here touches the player; the guard keeps a stale
                    // result from replacing the current list.
                    if (activity.resumed && channelKey == activity.streamUrl) {
                        // An empty Items array leaves the current list unchanged.
                        val first = info.get("Items").asJsonArray.firstOrNull()
                        if (first != null) {
                            val item = first.asJsonObject
                            val list = item.get("list").asJsonArray
                            val number = item.get("numero").asString
                            PlayerActivity.updateChannelList(activity, list, number)
                        }
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // A failed channel list refresh is ignored.
                }
            }
        }
    }
}

/** The repository's cached GET as a String (its Java resolve is seen as a suspend fun). */
internal suspend fun ChannelRepository.fetch(url: String, bypassCache: Boolean): String =
    resolve(url, bypassCache) as String
