package util

import android.content.Context
import com.seldenor.software.tvplaymain.TileItem
import java.text.Normalizer

/** Home grid helpers: the compact (phone) check and the search box filter. */
object ChannelUtils {
    /** True when the phone (compact) layouts are in use; see ScreenMode.useAlternateLayout. */
    @JvmStatic
    fun isCompactScreen(context: Context): Boolean = app.channel.ScreenMode.useAlternateLayout(context)

    /**
     * Rows matching the search text by number or name (case and accents ignored, "_" as a space).
     * A blank text keeps the list as it is, headers included; otherwise only channels are kept.
     */
    @JvmStatic
    fun filterBySearch(query: String, channels: List<TileItem>): List<TileItem> {
        val text = normalize(query)
        if (text.isBlank()) return channels
        return channels.filter { channel ->
            !channel.url.isBlank() &&
                (channel.id.trim().startsWith(text) || normalize(channel.name).contains(text))
        }
    }

    private fun normalize(value: String): String =
        Normalizer.normalize(value.replace("_", " "), Normalizer.Form.NFD)
            .replace(Regex("\\p{M}+"), "")
            .lowercase()
            .trim()
}
