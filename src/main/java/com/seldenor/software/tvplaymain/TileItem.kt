package com.seldenor.software.tvplaymain

data class TileItem(val imageUrl: String, val source: String, val m3u8: String, val nombre: String, val id: String) {
    /** Names the home screen and its Java helpers use for the same fields (app.channel.Channel2). */
    val logo: String get() = imageUrl
    @JvmField val logoUrl: String = imageUrl
    @JvmField val url: String = source
    @JvmField val name: String = nombre
    /** A header's category name, or a channel's number (shown under its name). */
    @JvmField val category: String = id
}
