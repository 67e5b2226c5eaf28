/*
 * Serializes model.CallError variants into a byte buffer and back. A 4-byte tag from 1 to 5
 * selects the variant, and its fields follow: Message and Failed carry a length-prefixed UTF-8
 * string, Code carries a 2-byte unsigned value, and Cancelled and Closed carry nothing. The tag
 * numbers in read and write must stay in step, since each side hard-codes them.
 */
package uniffi.livekit_net

import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction

object ErrorFfiConverter: FfiConverterRustBuffer<model.CallError> {
    override fun read(buf: ByteBuffer): model.CallError {
        // Any tag outside 1 to 5 ends in a RuntimeException.
        return when(buf.getInt()) {
            1 -> model.CallError.Cancelled()
            2 -> model.CallError.Message(
                message = String(ByteArray(buf.getInt()).also { buf.get(it) }, Charsets.UTF_8),
            )
            3 -> model.CallError.Code(
                code = buf.getShort().toUShort(),
            )
            4 -> model.CallError.Closed()
            5 -> model.CallError.Failed(
                message = String(ByteArray(buf.getInt()).also { buf.get(it) }, Charsets.UTF_8),
            )
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    @Suppress("UNUSED_PARAMETER")
    override fun allocationSize(value: model.CallError): ULong {
        // Sizes are upper bounds, not exact: each UTF-16 char counts as 3 bytes, the most UTF-8
        // needs per char, so "héllo" reserves 4+4+15=23 bytes while write uses 4+4+6=14.
        return when(value) {
            is model.CallError.Cancelled -> 4UL
            is model.CallError.Message -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + 4UL + value.message.length.toULong() * 3UL
                )
            is model.CallError.Code -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + 2UL
                )
            is model.CallError.Closed -> 4UL
            is model.CallError.Failed -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + 4UL + value.message.length.toULong() * 3UL
                )
        }
    }

    override fun write(value: model.CallError, buf: ByteBuffer) {
        when(value) {
            is model.CallError.Cancelled -> {
                buf.putInt(1)
                Unit
            }
            is model.CallError.Message -> {
                buf.putInt(2)
                val bytes = Charsets.UTF_8.newEncoder().run {
                    onMalformedInput(CodingErrorAction.REPORT)
                    encode(CharBuffer.wrap(value.message))
                }
                buf.putInt(bytes.limit())
                buf.put(bytes)
                Unit
            }
            is model.CallError.Code -> {
                buf.putInt(3)
                // Converting back to Short keeps the bits, so 65535 is written as -1 and read
                // restores it.
                buf.putShort(value.code.toShort())
                Unit
            }
            is model.CallError.Closed -> {
                buf.putInt(4)
                Unit
            }
            is model.CallError.Failed -> {
                buf.putInt(5)
                val bytes = Charsets.UTF_8.newEncoder().run {
                    onMalformedInput(CodingErrorAction.REPORT)
                    encode(CharBuffer.wrap(value.message))
                }
                buf.putInt(bytes.limit())
                buf.put(bytes)
                Unit
            }
        }
    }
}
