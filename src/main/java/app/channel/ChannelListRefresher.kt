package app.channel

import android.util.Log
import com.bumptech.glide.HttpFetcher
import com.seldenor.software.tvplaymain.HomeActivity

object ChannelListRefresher {
    suspend fun refreshSource(source: String): String =
        HttpFetcher.fetch(source, bypassCache = true)

    suspend fun refreshDelayed(source: String): String =
        HttpFetcher.fetch(source, timeoutMs = 10_000)

    /**
     * Replaces the channel list only when the fetched one differs, and recreates the activity to
     * show it.
     */
    suspend fun refresh(activity: HomeActivity) {
        try {
            val nuevoJson = HttpFetcher.fetch(activity.channelsUrl)
            val canalesNuevo = HomeActivity.extractChannels(activity, nuevoJson)

            when {
                canalesNuevo == null -> {
                    Log.w("HomeActivity", "La respuesta no contiene canales")
                }
                canalesNuevo != activity.channelsJson -> {
                    activity.channelsJson = canalesNuevo
                    activity.intent.putExtra("json_canales", canalesNuevo)
                    // Categories and user name are dropped, so after recreate they cannot come
                    // from these extras.
                    activity.intent.removeExtra("json_categorias")
                    activity.intent.removeExtra("nombre_usuario")
                    activity.recreate()
                }
            }
        } catch (e: Exception) {
            Log.e("HomeActivity", "No se pudo actualizar la lista de canales", e)
        } finally {
            // Reset in finally so a failed or unchanged fetch still allows another refresh.
            activity.isRefreshing = false
        }
    }
}
