/*
 * Lifts a Rust buffer into a nullable byte array through FfiConverterOptionalByteArray.
 */
package uniffi.livekit_net

@kotlin.Suppress("NAME_SHADOWING")
internal object ByteArrayLiftFunction: (RustBuffer.ByValue) -> ByteArray? {
    override fun invoke(`it`: RustBuffer.ByValue): ByteArray? {
        return FfiConverterHelpers.lift(FfiConverterOptionalByteArray, `it`)
    }
}
