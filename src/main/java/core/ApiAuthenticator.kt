package core

import app.channel.AuthenticatedSession
import app.channel.ChannelListParseCoroutine
import app.channel.HttpErrorException
import com.google.gson.JsonParser
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException

/**
 * Logs in through the login API and follows its answer to the channel page
 * (ChannelListParseCoroutine): login API -> page URL -> channels URL -> channel data.
 */
class ApiAuthenticator {
    /**
     * Up to three attempts; URLs already found are kept between attempts. An answer of the login
     * API (ApiException with code 1) is not retried.
     */
    suspend fun requestLogin(url: String): AuthenticatedSession {
        val pageUrl = Ref.ObjectRef<String?>()
        val channels = Ref.ObjectRef<String?>()
        var attempt = 0
        while (true) {
            try {
                return ChannelListParseCoroutine(url, pageUrl, channels)
            } catch (e: ApiException) {
                attempt++
                if (e.code == 1 || attempt >= 3) throw e
            }
        }
    }

    /** GET of url; any failure other than cancellation becomes an ApiException. */
    suspend fun serverClient(url: String): String = try {
        com.bumptech.glide.c_2.y(url, 15_000)
    } catch (e: CancellationException) {
        throw e
    } catch (e: HttpErrorException) {
        throw ApiException("El servidor respondió con error " + e.statusCode + ". Intentá nuevamente.", 2)
    } catch (e: Exception) {
        throw ApiException("No pudimos conectar con el servidor. Revisá tu conexión.", 2)
    }

    /**
     * The next URL in an answer: a JSON object {"url": ...}, or one with {"error": message} that
     * is thrown as ApiException; any other text gives its first http(s) URL.
     */
    fun extractUrl(body: String): String {
        val root = try {
            JsonParser.parseString(body).takeIf { it.isJsonObject }?.asJsonObject
        } catch (e: Exception) {
            null
        }
        if (root != null) {
            val error = root.get("error")
            if (error != null && !error.isJsonNull && error.asString.isNotBlank()) {
                throw ApiException(error.asString, 1)
            }
            val next = root.get("url")
            if (next != null && !next.isJsonNull && next.asString.isNotBlank()) return next.asString
        }
        return Regex("https?://[^\\s\"'<>]+").find(body)?.value
            ?: throw ApiException("No pudimos cargar tus canales. Intent\u00e1 nuevamente.", 0)
    }
}
