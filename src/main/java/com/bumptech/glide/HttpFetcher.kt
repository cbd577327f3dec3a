// The app's own helper code (channel list fetch), not Glide's; it sits in this package.
package com.bumptech.glide

object HttpFetcher {
    /**
     * GET of a channel list URL; bypassCache asks for a fresh connection (no keep-alive reuse).
     * The body must be complete JSON.
     */
    suspend fun fetch(url: String, bypassCache: Boolean = false, timeoutMs: Int = 5_000): String =
        httpGet(url, timeoutMs, !bypassCache, true)
}
