/*
 * Loads the background catalog from the remote API, caching its JSON in prefs, and falls back to
 * loadCatalog() when that fails. It then downloads and applies the image for the current time and
 * prefetches the one due 24 hours later. Cancellation is rethrown at both stages so the coroutine
 * stops; other failures are logged or ignored.
 */
package app.channel

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BackgroundLoader.CatalogLoadCoroutine() {
    val catalog = try {
        val json = com.bumptech.glide.c_2.y("$remoteId/tvplay/api/fondos.json", 5000)
        // The JSON is cached only after parse returns, so a response that fails to parse is never
        // stored.
        withContext(Dispatchers.Default) { BackgroundCatalog.parse(json) }.also { prefs.edit().putString("catalog_${cacheKey}", json).apply() }
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        Log.w("TVPlayBackgrounds", "Catalog load failed", error)
        loadCatalog() 
    }
    val active = catalog ?: return
    try {
        val now = System.currentTimeMillis()
        val current = active.imageAt(now)
        
        val file = withContext(Dispatchers.IO, ImageDownloadJob(this, active, current, null) as suspend CoroutineScope.() -> File)
        applyBackground(file, current)
        
        // Preparar en segundo plano la imagen de dentro de 24 horas
        val next = active.imageAt(now + 86_400_000L)
        withContext(Dispatchers.IO, ImageDownloadJob(this, active, next, null) as suspend CoroutineScope.() -> File)
    } catch (error: CancellationException) {
        throw error
    } catch (_: Exception) {
        // Silently ignore.
    }
}
