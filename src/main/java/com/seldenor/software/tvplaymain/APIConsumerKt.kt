/*
 * Suspending Fuel GET of url that returns the response body.
 */
package com.seldenor.software.tvplaymain

import fuel.Fuel
import fuel.HttpResponse
import fuel.get

suspend fun makeAsyncHttpGetRequest(url: String): String {
    val response: HttpResponse = Fuel.get(url)
    return response.body
}
