/*
 * Builds a Handler whose messages are asynchronous for a given Looper. On API 28 and up it calls
 * Handler.createAsync through reflection. Below that it uses the three-argument constructor with
 * async set to true, and falls back to a plain Handler. The object's init builds a main-looper
 * dispatcher from it once, and runCatching discards the result and any exception.
 */
package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.asCoroutineDispatcher

object HandlerFactory {
    init {
        runCatching {
            createMainHandler(Looper.getMainLooper()).asCoroutineDispatcher()
        }.getOrNull()
    }

    // Creates an asynchronous handler, or a plain one when the async constructor is unavailable.
    @JvmStatic
    fun createMainHandler(looper: Looper): Handler {
        return if (Build.VERSION.SDK_INT >= 28) {
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        } else {
            try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                ).newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                // Only NoSuchMethodException reaches this fallback; other reflection failures
                // propagate to the caller.
                Handler(looper)
            }
        }
    }

    @Volatile
    private var choreographer: Choreographer? = null
}
