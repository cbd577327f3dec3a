/*
 * Resolves the channel page through two extracted URLs, kept in the caller's Refs so retries skip
 * finished steps. It then cuts the JSON literal out of the page script and returns it with the
 * channels URL if it parses as an array.
 */
package app.channel

import core.ApiAuthenticator
import core.ApiException
import kotlin.jvm.internal.Ref

suspend fun ApiAuthenticator.ChannelListParseCoroutine(url: String, pageUrl: Ref.ObjectRef<String?>, channels: Ref.ObjectRef<String?>): AuthenticatedSession {
    if (pageUrl.element == null) pageUrl.element = extractUrl(serverClient(url))
    if (channels.element == null) channels.element = extractUrl(serverClient(pageUrl.element!!))
    val page = serverClient(channels.element!!)
    val channelsUrl = channels.element!!
    // The channel data is embedded as a JSON literal in the page script
    val start = page.indexOf("var data = JSON.parse('")
    // The marker is 23 characters long; without it, start is -1 and end is -1, so the check below
    // throws.
    val dataStart = start + 23
    val end = if (start >= 0) page.indexOf("')", dataStart) else -1
    if (end <= dataStart) throw ApiException("No pudimos cargar tus canales. Intent\u00e1 nuevamente.", 0)
    val dataJson = page.substring(dataStart, end)
    try {
        com.bumptech.glide.c_2.H(dataJson).asJsonArray
    } catch (e: Exception) {
        throw ApiException("La informaci\u00f3n de canales recibida no es v\u00e1lida.", 0)
    }
    return AuthenticatedSession(dataJson, channelsUrl)
}
