package com.seldenor.software.tvplaymain

data class TileItem(val imageUrl: String, val source: String, val m3u8: String, val nombre: String, val id: String) {
    /** Names the home screen uses for the same fields (app.channel.Channel2). */
    val logo: String get() = imageUrl
    val url: String get() = source
    val name: String get() = nombre
}
