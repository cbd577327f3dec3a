/*
 * Implemented by the owner of ZocaloAdapter; cambiar is false on focus and true on click.
 */
package com.seldenor.software.tvplaymain

interface ZocaloCallback {
    fun onCallback(position: Int, cambiar: Boolean)
}
