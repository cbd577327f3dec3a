/*
 * Performs one blocking GET and resumes a cancellable continuation with the response body or with
 * the failure, at most once and only while it is still active. While the request runs, the
 * connection is published in connectionRef so another thread can reach it; the finally block
 * clears the reference only if it still holds this connection. Both the request URL and the
 * response text get ":8088" and ":18088" rewritten to the current apiPort.
 */
package app.channel

import com.bumptech.glide.apiPort
import com.bumptech.glide.parseJson
import kotlinx.coroutines.CancellableContinuation
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.URL
import java.util.concurrent.atomic.AtomicReference
import java.util.regex.Pattern
import kotlin.coroutines.resume

class HttpFetchTask(
    val url: String,
    val connectionRef: AtomicReference<HttpURLConnection?>,
    val callback: CancellableContinuation<String>,
    val keepAlive: Boolean,
    val timeoutMs: Int,
    val validateJson: Boolean
) : Runnable {
    override fun run() {
        var connection: HttpURLConnection? = null
        try {
            // Normalize ports 8088 and 18088 to the actual configured api port
            val apiport = apiPort

            val apiTarget = ":$apiport"
            val normalizedUrl: String = Pattern
                .compile(":(?:8088|18088)(?![0-9])")
                .matcher(url)
                .replaceAll(apiTarget)

            connection = URL(normalizedUrl).openConnection() as HttpURLConnection
            // publish the connection while the request runs
            connectionRef.set(connection)

            // stop if the continuation is no longer active
            if (!callback.isActive) {
                connection.disconnect()
                return
            }

            connection.requestMethod = "GET"
            // Requests an unencoded body, so the bytes read below are the plain text.
            connection.setRequestProperty("Accept-Encoding", "identity")
            if (!keepAlive) {
                connection.setRequestProperty("Connection", "close")
            }
            connection.connectTimeout = timeoutMs
            connection.readTimeout = timeoutMs
            connection.useCaches = false
            connection.instanceFollowRedirects = true

            val code = connection.responseCode
            // Any status outside 2xx, for example 304 or 404, fails the continuation through the
            // outer catch.
            if (code !in 200..299) {
                throw HttpErrorException(code)
            }

            // read whole body
            val stream = ByteArrayOutputStream()
            try {
                connection.inputStream.use { input ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) {
                            break
                        }
                        stream.write(buffer, 0, read)
                    }
                }
            } catch (e: ProtocolException) {
                // keep a body cut off by a protocol error only when it already is complete JSON
                val partial = stream.toString("UTF-8").trim()
                // Because && binds tighter than ||, this rethrows when validation is off or when
                // the text ends with neither "]" nor "}".
                if (!validateJson || !partial.endsWith("]") && !partial.endsWith("}")) {
                    throw e
                }
                // Keeping the partial body also requires that it parses as JSON; otherwise the
                // protocol error is rethrown.
                if (runCatching { parseJson(partial) }.isFailure) {
                    throw e
                }
            }
            val body = stream.toString("UTF-8")

            // deliver only if still active
            if (callback.isActive) {
                // The port is read again here, so the body is rewritten with the value current at
                // delivery time.
                val finalPort = apiPort

                val finalPortTarget = ":$finalPort"
                val finalNormalizedUrl = Pattern
                    .compile(":(?:8088|18088)(?![0-9])")
                    .matcher(body)
                    .replaceAll(finalPortTarget)
                // Despite its name, this holds the whole rewritten response body.
                callback.resume(finalNormalizedUrl)
            }
        } catch (e: Exception) {
            if (callback.isActive) {
                // Covers HTTP status errors, timeouts, IO failures and rethrown protocol errors
                // alike.
                callback.resumeWith(Result.failure(e))
            }
        } finally {
            // compareAndSet clears the reference only while it still holds this connection; if
            // another value is stored, the check below ends the loop and leaves that value in
            // place.
            while (!connectionRef.compareAndSet(connection, null)) {
                if (connectionRef.get() != connection) break
            }
            // Disconnects on every exit path, including the early return and the error paths.
            connection?.disconnect()
        }
    }
}
