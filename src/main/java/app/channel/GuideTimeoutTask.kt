package app.channel

import com.seldenor.software.tvplaymain.TvGuideActivity
import kotlin.math.min
import kotlinx.coroutines.delay

class GuideTimeoutTask(
    private val activity: TvGuideActivity,
    private val channel: Channel,
    private val variant: Int
) {
    suspend fun invokeSuspend() {
        if (variant == 0) {
            // Exponential back-off before retrying the preview, capped at 20 seconds.
            val delayMillis = min(
                20_000L,
                1_000L shl min(activity.retryCount, 4)
            )

            delay(delayMillis)

            // Retry only if the guide is still showing the same channel.
            if (
                activity.resumed &&
                activity.currentChannel?.id == channel.id
            ) {
                activity.startPreview(channel, false)
            }

            return
        }

        // Short debounce so that fast channel changes do not each start a preview.
        delay(220L)
        // Cleared before the check, so the job no longer counts as pending whether or not a
        // preview starts.
        activity.channelJob = null

        if (
            activity.resumed &&
            activity.loadingChannelId == channel.id
        ) {
            activity.startPreview(channel, true)
        }
    }
}
