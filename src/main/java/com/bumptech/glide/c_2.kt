// The app's own helper code (HTTP GET, JSON parsing, channel list grouping), not Glide's; it sits in this package.
package com.bumptech.glide

import app.channel.Channel2
import app.channel.HttpErrorException
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

object c_2 {
    /** Parses JSON text into a Gson tree. */
    @JvmStatic
    fun H(json: String): JsonElement = JsonParser.parseString(json)

    /**
     * HTTP GET of url on the IO dispatcher; returns the body as UTF-8 text. A status outside
     * 200..299 throws HttpErrorException.
     */
    @JvmStatic
    suspend fun y(url: String, timeoutMs: Int = 10_000): String = withContext(Dispatchers.IO) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "GET"
            connection.connectTimeout = timeoutMs
            connection.readTimeout = timeoutMs
            connection.useCaches = false
            val code = connection.responseCode
            if (code !in 200..299) {
                throw HttpErrorException(code)
            }
            val stream = ByteArrayOutputStream()
            connection.inputStream.use { it.copyTo(stream) }
            stream.toString("UTF-8")
        } finally {
            connection.disconnect()
        }
    }

    /**
     * True when the channel number is not a plain number (blank or with other characters).
     */
    @JvmStatic
    fun f(number: String): Boolean = number.trim().toIntOrNull() == null

    /**
     * URLs of the neighbouring channels of number in numeric order: first the next higher number
     * (channel up), second the next lower one (channel down). Missing neighbours give "".
     */
    @JvmStatic
    fun A(number: String, urls: Map<String, String>): Pair<String, String> {
        val current = number.trim().toIntOrNull() ?: return Pair("", "")
        val numbered = urls.entries.mapNotNull { entry ->
            entry.key.trim().toIntOrNull()?.let { it to entry.value }
        }
        val up = numbered.filter { it.first > current }.minByOrNull { it.first }?.second ?: ""
        val down = numbered.filter { it.first < current }.maxByOrNull { it.first }?.second ?: ""
        return Pair(up, down)
    }

    /**
     * Groups the channels under the categories of categorias.php, each {"nombre": name, "desde":
     * first id, "hasta": last id} (ids inclusive). Every category with channels gets a header row
     * (blank logo and url, id = category name) followed by its channels in list order. Header rows
     * already in the input are dropped first; channels of no category come first, without header.
     * Malformed categories are skipped.
     */
    @JvmStatic
    fun r(channels: ArrayList<Channel2>, categories: JsonArray): ArrayList<Channel2> {
        val plain = channels.filter { !it.url.isBlank() }
        val grouped = ArrayList<Channel2>()
        val placed = HashSet<Channel2>()
        val sections = ArrayList<Channel2>()
        for (element in categories) {
            try {
                val category = element.asJsonObject
                val name = category.get("nombre")?.asString?.trim() ?: ""
                val from = category.get("desde").asInt
                val to = category.get("hasta").asInt
                if (name.isBlank()) continue
                val members = plain.filter { it.id.trim().toIntOrNull()?.let { id -> id in from..to } == true }
                if (members.isEmpty()) continue
                sections.add(Channel2("", "", "", name, name))
                sections.addAll(members)
                placed.addAll(members)
            } catch (e: Exception) {
            }
        }
        plain.filterTo(grouped) { it !in placed }
        grouped.addAll(sections)
        return grouped
    }
}
