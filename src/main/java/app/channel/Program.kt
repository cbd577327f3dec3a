package app.channel

/**
 * Programa de la guía: inicio y fin en milisegundos (el fin no se incluye), título y descripción.
 */
data class Program(
    @JvmField val start: Long,
    @JvmField val end: Long,
    @JvmField val title: String,
    @JvmField val description: String
)
