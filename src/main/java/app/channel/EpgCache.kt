package app.channel

/**
 * Programación ya cargada, compartida entre aperturas de la guía. Las claves son
 * "<servidor>#<id>" y cada valor guarda cuándo se cargó junto con los programas.
 */
object EpgCache {
    @JvmField val lock = Any()
    @JvmField val entries = HashMap<String, Pair<Long, List<Program>?>>()

    fun store(channel: Channel, programs: List<Program>?) {
        synchronized(lock) {
            entries[channel.source + "#" + channel.id] = Pair(System.currentTimeMillis(), programs)
        }
    }
}
