/*
 * Fetches channel data through HttpFetcher for the home screen: invoke() routes one source URL by
 * mode, and refresh() reloads the owner's channel list, rebuilding the screen only when the parsed
 * list has changed.
 */
package app.channel

import android.util.Log
import com.bumptech.glide.HttpFetcher
import com.seldenor.software.tvplaymain.HomeActivity

/**
 * owner is the home screen whose list refresh() replaces; mode picks the loader a ChannelRepository
 * calls for each URL (0 bypasses the fetcher's cache, 1 allows 10 s).
 */
class ChannelListRefresher(private val owner: HomeActivity?, private val mode: Int?) {
    /**
     * Any mode other than 0, including null, takes the 10-second timeout path.
     */
    suspend operator fun invoke(source: String): String =
        if (mode == 0) refreshSource(source) else refreshDelayed(source)

    suspend fun refreshSource(source: String): String =
        HttpFetcher.fetch(source, bypassCache = true)

    suspend fun refreshDelayed(source: String): String =
        HttpFetcher.fetch(source, timeoutMs = 10_000)

    /**
     * Called without an argument, this needs owner to be non-null.
     */
    suspend fun refresh(activity: HomeActivity = owner!!) {
        try {
            val nuevoJson = HttpFetcher.fetch(activity.channelsUrl)
            val canalesNuevo = activity.extractDataJson(nuevoJson)

            when {
                canalesNuevo == null -> {
                    Log.w("HomeActivity", "La respuesta no contiene canales")
                }
                // The new list goes into the intent and the category and user-name extras are
                // removed, so recreate() starts from the updated channel JSON.
                canalesNuevo != activity.channelsJson -> {
                    activity.channelsJson = canalesNuevo
                    activity.intent.putExtra("json_canales", canalesNuevo)
                    activity.intent.removeExtra("json_categorias")
                    activity.intent.removeExtra("nombre_usuario")
                    activity.recreate()
                }
            }
        } catch (e: Exception) {
            Log.e("HomeActivity", "No se pudo actualizar la lista de canales", e)
        } finally {
            // Cleared after success, failure or an unchanged list alike, so the flag never stays
            // set after a refresh attempt.
            activity.fetchStarted = false
        }
    }
}
