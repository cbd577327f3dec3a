/*
 * Loads the EPG for a newly selected channel and updates the player's name label, event state and
 * bottom bar. The response comes from ChannelRepository.resolveCached and is parsed on the Default
 * dispatcher. It is then checked against lastSwitchTime so a reply for an older switch is dropped.
 * An empty array, a missing field or any other non-cancellation failure falls back to
 * showChannelWithoutEpg. Failures stay silent when the reply is stale or showOverlay is set.
 * launchEpgUpdate runs this on lifecycleScope.
 */
package app.channel

import android.os.Handler
import android.view.View
import com.seldenor.software.tvplaymain.PlayerActivity
import com.google.gson.JsonParser
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import java.util.regex.Pattern
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

internal suspend fun PlayerActivity.EpgUpdateCoroutine(channelId: Int, requestId: Long, channelName: String, showOverlay: Boolean) {
    try {
            // The continuation is handed straight to resolveCached, which either returns the
            // string at once or resumes this coroutine with it later.
            val response: String = suspendCoroutineUninterceptedOrReturn { ChannelRepository.resolveCached(SingletonHolder.instance, "http://$serverIp/tvplay/api/epg.php?idcanal=$channelId", it) }
            if (requestId != lastSwitchTime) return
            val jsonArray = withContext(Dispatchers.Default) { JsonParser.parseString(response).asJsonArray }
            // Rechecked after the parse suspension; resumed also drops results that arrive while
            // the activity is not resumed.
            if (requestId != lastSwitchTime || !resumed) return
            if (jsonArray.isEmpty) {
                channelList = null
                epgEvents = emptyList<Any>()
                lastEpgState = ""
                showChannelWithoutEpg(channelName)
                return
            }
                try {
                    val jsonObject = jsonArray.get(0).getAsJsonObject()
                    val jsonObject2 = jsonObject.get("grilla").getAsJsonObject()
                    val jsonObject3 = jsonObject2.get("events_section").getAsJsonObject()
                    val jsonArray2 = jsonObject3.get("event_information").getAsJsonArray()
                    val jsonObject4 = jsonObject2.get("service_information").getAsJsonObject()
                    val asString = jsonObject4.get("service_tag").getAsString()
                    val replace = asString.replace("_", " ")
                    // Flags 66 combine CASE_INSENSITIVE and UNICODE_CASE; for example, service_tag
                    // News_24_hd becomes News 24 hd, then News 24.
                    val compile = Pattern.compile("\\s*HD$", 66)
                    val matcher = compile.matcher(replace)
                    channelNameText.text = matcher.replaceAll("").trim()
                    channelNameText.visibility = View.VISIBLE
                    epgEvents = emptyList<Any>()
                    lastEpgState = ""
                    // channelList holds the event array here and is reset to null on an empty
                    // response.
                    channelList = jsonArray2
                    currentChannelIndex = channelId
                    PlayerActivity.updateEpg(this, jsonArray2)
                    if (!showOverlay) {
                        bottomBar.visibility = View.VISIBLE
                        var e: Handler = bannerHandler
                        // Removing first keeps a single pending bannerRunnable, so repeated
                        // switches restart the 6000 ms delay rather than stacking posts.
                        e.removeCallbacks(bannerRunnable)
                        e.postDelayed(bannerRunnable, 6000L)
                    }
                } catch (error: CancellationException) {
                    throw error
                } catch (e: Exception) {
                    if (requestId != lastSwitchTime || showOverlay) return
                    showChannelWithoutEpg(channelName)
                }
        } catch (error: CancellationException) {
            throw error
        } catch (e: Exception) {
            if (requestId != lastSwitchTime || showOverlay) return
            showChannelWithoutEpg(channelName)
        }
}

/** Starts the EPG load for a channel switch on the activity's lifecycle scope. */
fun PlayerActivity.launchEpgUpdate(channelId: Int, requestId: Long, channelName: String, showOverlay: Boolean): Job =
    lifecycleScope.launch { EpgUpdateCoroutine(channelId, requestId, channelName, showOverlay) }
