package support

import com.seldenor.software.tvplaymain.HomeActivity

/**
 * Periodic refresh of the home screen (kind 4): reloads the channel list from url_canales and
 * runs again 15 minutes later.
 */
class ScheduledRefresh(private val kind: Int, private val owner: Any) : Runnable {
    override fun run() {
        val activity = owner as HomeActivity
        activity.loadChannelsFromUrl()
        activity.scheduleHandler.postDelayed(this, 15 * 60 * 1000L)
    }
}
