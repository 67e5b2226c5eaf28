/*
 * Streams an upload body from a Source opened per write, in chunks of up to 64 KiB, flushing after
 * each chunk. onProgress receives 0 before the first read, then the running total after every
 * written chunk. A null Source from open() fails the write with an IOException.
 */
package com.renvobex.meet.session

import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.Source

/**
 * A request body written in byte chunks, reporting the bytes written
 * so far. The source is read to exhaustion and closed.
 */
internal class ProgressBody(
    private val length: Long,
    private val type: MediaType?,
    private val open: () -> Source?,
    private val onProgress: (Long) -> Unit,
) : RequestBody() {

    override fun contentLength(): Long = length

    override fun contentType(): MediaType? = type

    override fun writeTo(sink: BufferedSink) {
        open()?.use { source ->
            val buffer = Buffer()
            onProgress(0L)
            var sent = 0L
            while (true) {
                var n = 0L
                var eof = false
                // Fills one chunk from possibly short reads; reads of 40000 and 25536 bytes make
                // one 65536-byte chunk.
                while (n < CHUNK) {
                    val read = source.read(buffer, CHUNK - n)
                    if (read == -1L) {
                        eof = true
                        break
                    }
                    n += read
                }
                // An empty final read ends the loop without another progress call.
                if (n == 0L) break
                sink.write(buffer, n)
                sink.flush()
                sent += n
                onProgress(sent)
                if (eof) break
            }
        } ?: throw IOException("unreadable")
    }

    companion object {
        private const val CHUNK = 65_536L
        val OCTET: MediaType = "application/octet-stream".toMediaType()
    }
}
