/*
 * Receives APIConsumer's result on the main thread, which is empty on failure.
 */
package com.seldenor.software.tvplaymain

interface AsyncResponse {
    fun processFinish(output: String?)
}
