/*
 * Forwards each value to a downstream collector after one fixed transformation chosen by the
 * integer mode. The modes cover pass-through, Boolean to Unit-or-null, UTF-8 decoding, a
 * flag-and-track check, filtering publication maps by media kind, and picking the first
 * publication pair by source. Casts are not checked against the mode, so a value of the wrong
 * shape throws ClassCastException.
 */
package media.track

import kotlinx.coroutines.flow.FlowCollector
import rtc.MediaKind
import rtc.MediaSourceType
import rtc.Track
import rtc.TrackPublication

internal class TrackFilterCollector(
    val delegate: FlowCollector<Any?>,
    val mode: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> delegate.emit(value)

            // true becomes Unit and false becomes null, so downstream only has to test for null.
            1 -> delegate.emit(
                if (value as Boolean) Unit else null
            )

            2 -> delegate.emit((value as ByteArray).toString(Charsets.UTF_8))

            3 -> {
                val pair = value as Pair<*, *>
                // Emits true only when the flag is false and the track is non-null; for example,
                // (false, track) gives true and (true, track) gives false.
                delegate.emit(
                    !(pair.first as Boolean) && (pair.second as Track?) != null
                )
            }

            4 -> {
                // LinkedHashMap keeps the kept audio entries in the source map's iteration order.
                val result = LinkedHashMap<Any?, Any?>()
                for (element in value as Map<*, *>) {
                    if ((element.value as TrackPublication).kind == MediaKind.AUDIO) {
                        result.put(element.key, element.value)
                    }
                }
                delegate.emit(result)
            }

            5 -> {
                val result = LinkedHashMap<Any?, Any?>()
                for (element in value as Map<*, *>) {
                    if ((element.value as TrackPublication).kind == MediaKind.VIDEO) {
                        result.put(element.key, element.value)
                    }
                }
                delegate.emit(result)
            }

            // The first pair from the given source, or an empty pair when there is none.
            6 -> delegate.emit(
                (value as List<*>).firstOrNull {
                    ((it as Pair<*, *>).first as TrackPublication).source == MediaSourceType.MICROPHONE
                } as Pair<*, *>? ?: Pair(null, null)
            )

            // Same search as mode 6 but for the camera; every other mode, negatives included,
            // takes the screen-share search below.
            7 -> delegate.emit(
                (value as List<*>).firstOrNull {
                    ((it as Pair<*, *>).first as TrackPublication).source == MediaSourceType.CAMERA
                } as Pair<*, *>? ?: Pair(null, null)
            )

            else -> delegate.emit(
                (value as List<*>).firstOrNull {
                    ((it as Pair<*, *>).first as TrackPublication).source == MediaSourceType.SCREEN_SHARE
                } as Pair<*, *>? ?: Pair(null, null)
            )
        }
    }
}
