package app.channel

/** A home grid row: a channel (logo, source URL, m3u8 item, name, number) or a category header (blank url). */
typealias Channel2 = com.seldenor.software.tvplaymain.TileItem
