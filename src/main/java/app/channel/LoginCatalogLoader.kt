/*
 * Finishes a login by saving backdrop image URLs, prefetching the live channel's stream and EPG,
 * then opening HomeActivity. Channels whose id lies in HttpStatusRanges become image URLs on their
 * source's host, stored as a JSON array in preferences. After a one-second pause the data is
 * handed to HomeActivity and this activity finishes, unless it is already closing.
 */
package app.channel

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.seldenor.software.tvplaymain.HomeActivity
import com.seldenor.software.tvplaymain.MainActivity
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import java.net.URI
import java.net.URLEncoder
import kotlinx.coroutines.delay

object LoginCatalogLoader {
    suspend fun load(channelsJson: String, activity: MainActivity, channelsUrl: String, userName: String) {
        // Only IntRange entries count, and a channel is kept when its numeric id lies inside any
        // of them, bounds included.
        val ranges = HttpStatusRanges.ranges.filterIsInstance<IntRange>()
        val channels = try {
            JsonParser.parseString(channelsJson).asJsonArray
        } catch (e: Exception) {
            null
        }
        // Un canal que no se puede leer se omite sin descartar los demás
        val backdropUrls = channels?.mapNotNull { channelElement ->
            try {
                val channel = channelElement.asJsonObject
                val channelId = channel["id"]?.asString?.toIntOrNull() ?: return@mapNotNull null
                val rangesAllowChannel = ranges.any { range ->
                    channelId in range.first..range.last
                }
                if (!rangesAllowChannel) return@mapNotNull null

                val fileName = channel["imagen"]?.asString.orEmpty()
                    .substringAfterLast('/')
                    .trim()
                val source = URI(channel["source"]?.asString.orEmpty())
                val host = source.host.orEmpty()
                if (fileName.isBlank() || host.isBlank()) return@mapNotNull null

                // Only the last path segment of imagen is used, so "a/b/logo tv.png" becomes "logo
                // tv.png", encoded as "logo%20tv.png".
                val encodedFileName = URLEncoder.encode(fileName, "UTF-8")
                    .replace("+", "%20")
                // IPv6 hosts contain ':' and need brackets, a port of -1 means none was given, and
                // every scheme but https falls back to http.
                val authority = if (host.contains(':')) "[$host]" else host
                val port = if (source.port >= 0) ":${source.port}" else ""
                val protocol = if (source.scheme == "https") "https" else "http"
                "$protocol://$authority$port/tvplay/img/tvplay/$encodedFileName"
            } catch (e: Exception) {
                null
            }
        }?.distinct() ?: emptyList()

        activity.getSharedPreferences("tvplay_catalog", Context.MODE_PRIVATE)
            .edit()
            .putString(
                "login_backdrop_urls",
                JsonArray().apply {
                    backdropUrls.forEach { url -> add(url) }
                }.toString(),
            )
            .apply()

        val categoriesJson = MainActivity.loadCategories(activity, channelsJson)
        try {
            val liveChannel = JsonParser.parseString(channelsJson).asJsonArray
                .firstOrNull { channelElement ->
                    channelElement.asJsonObject["source"]?.asString?.contains("Live") == true
                }
                ?.asJsonObject
            val sourceElement = liveChannel?.get("source")?.asString.orEmpty()
            val sourceParts = sourceElement.split("Live", limit = 2)
            val tvItem = liveChannel?.get("m3u8")?.asString.orEmpty()
            if (sourceParts.size == 2 && !tvItem.isBlank()) {
                val tvToken = sourceParts[1].trimStart('/').substringBefore('/')
                SingletonHolder.instance.prefetch(sourceParts[0] + "APP?tvplay&item=" + tvItem + "&token=" + tvToken)
                val cid = liveChannel?.get("id")?.asString.orEmpty()
                // The EPG URL always uses http and the host alone, dropping any port.
                val host = Uri.parse(sourceElement).host.orEmpty()
                if (!cid.isBlank() && !host.isBlank()) {
                    SingletonHolder.instance.prefetch("http://$host/tvplay/api/epg.php?idcanal=$cid")
                }
            }
        } catch (e: Exception) {
            // Se continúa sin precargar el canal en vivo
        }

        // The activity may have closed during the pause, so nothing below touches it then, and
        // inProgress also stays set in that case.
        delay(1000L)
        if (activity.isFinishing || activity.isDestroyed) return
        activity.inProgress = false
        val intent = Intent(activity, HomeActivity::class.java).apply {
            putExtra("json_canales", channelsJson)
            putExtra("json_categorias", categoriesJson)
            putExtra("url_canales", channelsUrl)
            putExtra("nombre_usuario", userName)
        }
        activity.usernameField.clearFocus()
        activity.passwordField.clearFocus()
        ProgressIndicator.setVisible(activity, false)
        activity.startActivity(intent)
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        activity.finish()
    }
}
