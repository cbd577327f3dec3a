package app.channel

/**
 * Canal de la guía: número, nombre, URL del logo, URL del stream y servidor
 * (esquema://host:puerto) del que sale su programación.
 */
data class Channel(
    @JvmField val id: Int,
    @JvmField val name: String,
    @JvmField val logoUrl: String,
    @JvmField val streamUrl: String,
    @JvmField val source: String
)
