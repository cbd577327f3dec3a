// The app's own helper code (API port, cancellable HTTP GET, JSON parsing), not Glide's; it sits in this package.
package com.bumptech.glide

import app.channel.HttpFetchTask
import app.channel.RequestCancelHandler
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.HttpURLConnection
import java.util.concurrent.atomic.AtomicReference

/** Port of the channel server API, kept in d_2.a. */
var apiPort: Int
    get() = d_2.a
    set(value) {
        d_2.a = value
    }

/** Parses JSON text; invalid JSON throws. */
fun parseJson(json: String): JsonElement = JsonParser.parseString(json)

/**
 * GET of url on its own thread (HttpFetchTask); cancelling the coroutine interrupts the thread and
 * closes the connection (RequestCancelHandler).
 */
suspend fun httpGet(url: String, timeoutMs: Int, keepAlive: Boolean, validateJson: Boolean): String =
    suspendCancellableCoroutine { continuation ->
        val connectionRef = AtomicReference<HttpURLConnection?>(null)
        val thread = Thread(HttpFetchTask(url, connectionRef, continuation, keepAlive, timeoutMs, validateJson), "TVPlay-request")
        thread.isDaemon = true
        @Suppress("UNCHECKED_CAST")
        continuation.invokeOnCancellation(RequestCancelHandler(thread, connectionRef as AtomicReference<HttpURLConnection>) as (Throwable?) -> Unit)
        thread.start()
    }
