package com.renvobex.meet.net

import kotlinx.serialization.json.JsonObject

class ApiException(
    val status: Int,
    val code: String,
    val retryAfterSeconds: Int? = null,
    /** Extra JSON details of the error, if any. */
    val details: JsonObject? = null,
    /** True when the request never reached the server. */
    val neverSent: Boolean = false,
) : Exception(code) {
    /**
     * True only when both match; a 401 with any other code returns false.
     */
    val isUnauthenticated: Boolean get() = status == 401 && code == "unauthenticated"
}
