/*
 * Runs one of four coroutine jobs, chosen by the integer variant that each public constructor
 * fixes: a repeating now-playing guide refresh on HomeActivity, a login handed to MainActivity, a
 * category download cached in SharedPreferences, or a low-bitrate stream preview in
 * TvGuideActivity. The constructors pack their typed arguments into the untyped owner, key and
 * extra fields, and each branch casts them back, so what those fields hold depends on the variant.
 * Every network branch rethrows CancellationException so that cancelling the job stops it, and
 * turns any other exception into a fallback.
 */
package app.channel

import android.content.SharedPreferences
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import com.seldenor.software.tvplaymain.HomeActivity
import com.seldenor.software.tvplaymain.MainActivity
import com.seldenor.software.tvplaymain.R
import com.seldenor.software.tvplaymain.TvGuideActivity
import com.seldenor.software.tvplaymain.PlayerActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * The constructor is private so the variant and the meaning of owner, key and extra are always set
 * together; for example, variant 2 puts the host ref in owner, the fallback in key and the
 * preferences in extra.
 */
class ChannelPreviewTask private constructor(
    private val variant: Int,
    private val owner: Any?,
    private val key: Any?,
    private val extra: Any?
) {
    /**
     * Variant 3 has no branch of its own in run, so it reaches preview through the else case.
     */
    constructor(
        channel: Channel,
        activity: TvGuideActivity
    ) : this(3, null, channel, activity)

    constructor(
        hostRef: Ref.ObjectRef<String>,
        preferences: SharedPreferences,
        fallback: String
    ) : this(2, hostRef, fallback, preferences)

    constructor(
        activity: HomeActivity,
        channelId: String,
        server: Channel2
    ) : this(0, activity, channelId, server)

    constructor(
        activity: MainActivity,
        first: String,
        second: String
    ) : this(1, activity, first, second)

    /**
     * Only variant 2 returns a value, the category string; the other branches return Unit.
     */
    suspend fun run(): Any? {
        return when (variant) {
            0 -> {
                showNowPlaying()
                Unit
            }
            1 -> {
                (owner as MainActivity).doLogin(key as String, extra as String)
                Unit
            }
            2 -> refreshCategories()
            else -> {
                preview()
                Unit
            }
        }
    }

    // Refreshes the "now playing" EPG entry every minute while the channel stays selected.
    private suspend fun showNowPlaying() {
        val activity = owner as HomeActivity
        val channelId = key as String

        // The channel id is first compared after this wait, so a selection that changes within 300
        // ms never triggers a fetch.
        delay(300L)

        while (activity.currentChannelId == channelId) {
            val program: HomeProgramme? = try {
                val host = HomeActivity.hostOf((extra as Channel2).url)
                val response = com.bumptech.glide.c_2.y(
                    "http://" + host + ":" + com.bumptech.glide.d_2.a +
                        "/tvplay/api/epg.php?idcanal=" + channelId
                )
                // The response is passed to EpgFetcher with mode 0 on Dispatchers.Default, and the
                // result is cast to a nullable HomeProgramme.
                withContext(Dispatchers.Default) {
                    EpgFetcher(response, 0).invoke()
                } as HomeProgramme?
            } catch (caughtException: CancellationException) {
                throw caughtException
            } catch (caughtException: Exception) {
                // A failed fetch gives null, which clears the title and hides both guide views
                // instead of ending the loop.
                null
            }

            // The selection may have changed during the network wait, so a late result must not
            // overwrite the views of the newly selected channel.
            if (activity.currentChannelId != channelId) {
                return
            }

            val titleView = activity.findViewById<TextView>(R.id.epgNowTitle)
            titleView.text = program?.title ?: ""
            titleView.visibility = if (program == null) View.GONE else View.VISIBLE

            activity.findViewById<View>(R.id.epgNowTime).visibility =
                if (program != null) View.VISIBLE else View.GONE

            val timeView = activity.findViewById<TextView>(R.id.epgNowTime)
            // The time line is built as the fixed label, the formatted start, an em dash and the
            // formatted end.
            timeView.text = if (program != null) {
                "AHORA  \u00b7  " + PlayerActivity.formatTime(program.start) +
                    " \u2014 " + PlayerActivity.formatTime(program.end)
            } else {
                ""
            }

            // After this wait the loop condition checks the channel id again, so a change is
            // noticed within about one minute even without cancellation.
            delay(60_000L)
        }
    }

    // Downloads the category list and caches it per host; falls back to the given value on failure.
    @Suppress("UNCHECKED_CAST")
    private suspend fun refreshCategories(): String {
        val hostRef = owner as Ref.ObjectRef<String>
        val preferences = extra as SharedPreferences
        val fallback = key as String

        try {
            val response = com.bumptech.glide.c_2.y(
                "http://" + hostRef.element + ":" + com.bumptech.glide.d_2.a +
                    "/tvplay/api/categorias.php",
                1200
            )
            // If the parsed response is not a JSON array, asJsonArray throws. The code then
            // returns the fallback, and nothing is cached.
            val categories = com.bumptech.glide.c_2.H(response).asJsonArray.toString()
            // The key combines the prefix with the current host, so each host keeps its own list.
            // apply() writes to disk asynchronously.
            preferences.edit().putString("categories_" + hostRef.element, categories).apply()
            return categories
        } catch (caughtException: CancellationException) {
            throw caughtException
        } catch (caughtException: Exception) {
            return fallback
        }
    }

    private suspend fun preview() {
        val channel = key as Channel
        val activity = extra as TvGuideActivity
        val channelSnapshot = channel

        try {
            val streamUrl = com.bumptech.glide.c_2.y(
                channelSnapshot.streamUrl,
                10_000
            )
            // This throws CancellationException if the job was cancelled during the download. The
            // first catch rethrows it, so no reconnect is scheduled.
            currentCoroutineContext().ensureActive()

            // The guide may have been closed or moved to another channel meanwhile.
            if (!activity.resumed) {
                return
            }
            val currentChannel = activity.currentChannel
            if (currentChannel == null || currentChannel.id != channelSnapshot.id) {
                return
            }

            // EpgFetcher with mode 4 turns the downloaded response into the URI string that is
            // handed to the player.
            val playbackUrl = withContext(Dispatchers.Default) {
                EpgFetcher(streamUrl, 4).invoke()
            } as String

            val httpDataSourceFactory = DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
                .setConnectTimeoutMs(10_000)
                .setReadTimeoutMs(15_000)
                .setUserAgent("ClickTV/2.5")

            // An existing previewPlayer is reused, so the load control (2.5 s min buffer, 6 s max
            // buffer, 250 ms to start, 500 ms after a rebuffer) and the HTTP settings apply only
            // when a player is first built. The track limits below are reapplied on every call.
            val currentPlayer = activity.previewPlayer ?: ExoPlayer.Builder(activity)
                .setLoadControl(
                    DefaultLoadControl.Builder()
                        .setBufferDurationsMs(2_500, 6_000, 250, 500)
                        .build()
                )
                .setMediaSourceFactory(
                    DefaultMediaSourceFactory(
                        DefaultDataSource.Factory(activity, httpDataSourceFactory)
                    )
                )
                .build()

            // Keep the preview light: cap it at 480p and 1.5 Mbps.
            currentPlayer.trackSelectionParameters = currentPlayer.trackSelectionParameters
                .buildUpon()
                .setMaxVideoSize(854, 480)
                .setMaxVideoBitrate(1_500_000)
                .setForceLowestBitrate(true)
                .build()
            // The player is stored before playback starts so that later previews reuse it.
            activity.previewPlayer = currentPlayer

            val playerView = activity.findViewById<PlayerView>(R.id.guidePlayerView)
            playerView.setPlayer(currentPlayer)
            playerView.setUseController(false)

            val listener = PlayerListener(
                activity,
                currentPlayer,
                channelSnapshot
            )
            // The activity keeps a reference to the newest listener, which is built around this
            // channel.
            activity.playerListener = listener

            currentPlayer.addListener(listener)
            // setMediaItem replaces any item from an earlier preview, then prepare and play start
            // loading and playback.
            currentPlayer.setMediaItem(MediaItem.fromUri(playbackUrl))
            currentPlayer.prepare()
            currentPlayer.play()
        } catch (caughtException: CancellationException) {
            throw caughtException
        } catch (caughtException: Exception) {
            // Only the channel id and the exception's class name are logged.
            Log.w(
                "TVPlayGuide",
                "Preview channel=${channelSnapshot.id} ${caughtException.javaClass.simpleName}"
            )

            // On any non-cancellation failure, a reconnect is scheduled for the same channel
            // after logging the exception type.
            activity.scheduleReconnect(
                channelSnapshot
            )
        }
    }
}
