/*
 * Holds a response status code, the raw body bytes and OkHttp headers.
 */
package com.renvobex.meet.net

class Reply(val status: Int, val body: ByteArray, val headers: okhttp3.Headers) {
    /**
     * Decodes the whole body as UTF-8 on each call.
     */
    fun text(): String = body.toString(Charsets.UTF_8)
}
