/*
 * Holds a failed parse's message and input, and throws both as a ParseException whenever an
 * Instant is requested.
 */
package app.stream

import datetime.Instant
import datetime.ParseException
import datetime.ParseStrategy
import datetime.truncate

class InstantParseFailure(
    val error: String,
    val input: String?,
) : ParseStrategy {

    constructor(tag: String): this(checkTag(tag), null)

    override fun toInstant(): Instant {
        throw ParseException("$error when parsing an Instant from \"${truncate(64, input)}\"")
    }

    companion object {

        private fun checkTag(tag: String) = tag.apply {
            // A 24-character tag fails here with IllegalArgumentException, while 23 characters
            // pass.
            require(length <= 23) {
                String.format("tag \"%s\" is longer than the %d character maximum", tag, 23)
            }
        }
    }
}
