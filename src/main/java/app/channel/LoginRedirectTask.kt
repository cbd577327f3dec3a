/*
 * Replays a saved login through MainActivity.doLogin, either after a 200 ms pause or at once.
 */
package app.channel

import com.seldenor.software.tvplaymain.MainActivity
import kotlinx.coroutines.delay

object LoginRedirectTask {
    suspend fun run(activity: MainActivity, task: SavedLogin) {
        delay(200L)
        activity.doLogin(task.username, task.hashpass)
    }

    suspend fun runNow(activity: MainActivity, task: SavedLogin) {
        activity.doLogin(task.username, task.hashpass)
    }
}
