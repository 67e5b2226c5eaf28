package uniffi.livekit_net

@Suppress("RedundantVisibilityModifier")
suspend fun decodeStringCoroutine(
    buffer: RustBuffer.ByValue,
    errorBuffer: RustBuffer.ByValue,
    handle: Long
) {
    // Copies len bytes as UTF-8; the finally frees the buffer even if the copy fails.
    val decodeStringSuccess: String = try {
        val buf = ByteArray(buffer.len.toInt())
        buffer.asByteBuffer()!!.get(buf)
        val items = String(buf, Charsets.UTF_8)
        items
    } finally {
        RustBuffer.free(buffer)
    }

    val decodeStringError: List<model.StringPair> =
        uniffi.livekit_net.FfiConverterSequenceTypeStringPair.lift(errorBuffer)

    // No receiver is bound for this call, so it fails with a NullPointerException.
    throw NullPointerException()
}
