/*
 * Suspend call that decodes the method, URL, headers and body passed from Rust, each of which
 * frees its buffer, and then throws NullPointerException.
 */
package uniffi.livekit_net

import bindings.HttpClient

@kotlin.Suppress("NAME_SHADOWING")
internal class StringRustBufferSuspendLambda(
    `client`: HttpClient?,
    private val `method`: RustBuffer.ByValue,
    private val `url`: RustBuffer.ByValue,
    private val `headers`: RustBuffer.ByValue,
    private val `body`: RustBuffer.ByValue
): suspend () -> Any? {
    override suspend fun invoke(): Any? {
        FfiConverterTypeHttpMethod.lift(`method`)
        try {
            val byteArr = ByteArray(`url`.len.toInt())
            `url`.asByteBuffer()!!.get(byteArr)
            String(byteArr, Charsets.UTF_8)
        } finally {
            // The URL buffer is freed in finally so it is released even if decoding fails. The
            // headers buffer is freed by liftAndFree.
            RustBuffer.free(`url`)
        }
        StringPairListConverter.lift(`headers`)
        FfiConverterOptionalByteArray.lift(`body`)
        // The client is never kept, so the call on it always fails with a NullPointerException.
        throw NullPointerException()
    }
}
