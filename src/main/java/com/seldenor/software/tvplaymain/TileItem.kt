package com.seldenor.software.tvplaymain

data class TileItem(val imageUrl: String, val source: String, val m3u8: String, val nombre: String, val id: String) {
}
