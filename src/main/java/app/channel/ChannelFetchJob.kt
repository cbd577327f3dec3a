package app.channel

import com.seldenor.software.tvplaymain.HomeActivity
import com.seldenor.software.tvplaymain.TileItem
import kotlinx.coroutines.CoroutineScope
import com.google.gson.JsonArray
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

// Four switchable bodies; 0 and 1 return the fetched body, 2 and 3 return Unit.
class ChannelFetchJob(
    private val branch: Int,
    private val owner: Any,
    private val argument: Any
) : suspend (CoroutineScope) -> Any {
    // Lets the job run as a coroutine block (ChannelRepository's async loads, HomeCallback's launch).
    override suspend fun invoke(scope: CoroutineScope): Any = run()

    @Suppress("UNCHECKED_CAST")
    suspend fun run(): Any = when (branch) {
        // Item body: the first item needs a non-blank "stream" and a "list"
        // array; the cache keeps at most 4 entries, dropping the oldest.
        0 -> {
            val repo = owner as ChannelRepository
            val key = argument as String
            val body = repo.store(key)
            val item = com.bumptech.glide.c_2.H(body).asJsonObject
                .get("Items").asJsonArray.firstOrNull()?.asJsonObject
            val stream = item?.get("stream")?.asString
            // require throws before the synchronized block, so a body without a usable first item
            // is never cached and the caller gets the exception instead.
            require(item != null && stream != null && !stream.isBlank() && item.get("list") is JsonArray)
            // Writes and trimming share repo.lock so no other writer sees the map above its limit.
            synchronized(repo.lock) {
                repo.entries[key] = TimedEntry(repo.clock(), body)
                while (repo.entries.size > 4) {
                    // Keys are dropped from the front until the size is back to 4. The front is
                    // the oldest entry only while the map keeps insertion order.
                    repo.entries.remove(repo.entries.keys.first())
                }
            }
            body
        }
        // List body: must be a JSON array; the cache keeps at most 24 entries,
        // dropping the oldest.
        1 -> {
            val repo = owner as ChannelRepository
            val key = argument as String
            val body = repo.store(key)
            // An invalid body throws here and is never cached.
            require(com.bumptech.glide.c_2.H(body) is JsonArray)
            synchronized(repo.lock) {
                repo.entries[key] = TimedBody(repo.clock(), body)
                while (repo.entries.size > 24) {
                    repo.entries.remove(repo.entries.keys.first())
                }
            }
            body
        }
        // Loads the selected category, then refreshes the category views.
        2 -> {
            val home = owner as HomeActivity
            val category = argument as Ref.ObjectRef<String>
            home.loadCategories(category.element)
            home.populateCategories()
            Unit
        }
        // After 200 ms, builds the item URL from the "Live" link and the
        // item id (empty when either is missing) and hands it to prefetch.
        else -> {
            // delay is cancellable, so a job cancelled within 200 ms never prefetches.
            delay(200L)
            val info = argument as TileItem
            // This stays empty unless "Live" is found, the item id is non-blank and the token is
            // non-blank. prefetch then receives "".
            var url = ""
            val location = info.source
            val channelKey = info.m3u8
            // limit = 2 splits only at the first "Live"; later occurrences stay in liveLine[1].
            val liveLine = location.split("Live", limit = 2)
            if (liveLine.size == 2 && !channelKey.isBlank()) {
                val token = liveLine[1].trimStart('/').substringBefore('/')
                if (!token.isBlank()) url = liveLine[0] + "APP?tvplay&item=" + channelKey + "&token=" + token
            }
            AppGlobals.cache.prefetch(url)
            Unit
        }
    }
}
