/*
 * Groups stateless helpers with one instance type. The companion maps a float through a sorted
 * lookup table, builds ByteBlocks from hex text, strings or byte arrays, maps track kinds to media
 * kinds, and deletes text around the cursor without splitting glyph spans. Each instance
 * implements several callback and provider interfaces. The variant set by the constructor picks
 * what f and get return. The other overrides are fixed: identity mapping, an elapsed-realtime
 * clock, profile-installer logging, menu no-ops and a dependency factory.
 */
package app.mlkit

import android.hardware.camera2.CameraCharacteristics
import android.os.SystemClock
import android.text.Editable
import android.text.Selection
import android.util.Log

import androidx.camera.camera2.internal.compat.quirk.UseTorchAsFlashQuirk

import bytes.ByteBlock
import bytes.ByteChecks

import camera.CameraHandle

import checks.IndexChecks
import checks.ValueChecks

import clock.ClockSource

import com.google.android.gms.internal.mlkit_vision_mediapipe.e1_2
import com.google.protobuf.z_2

import compat.CharacteristicsCompat

import component.DependencyContainer
import component.DependencyFactory

import concurrent.TaskQueue
import concurrent.TaskScheduler

import core.QuirkSet
import core.SharedComponent

import di.LazyHolder

import emoji.GlyphSpan

import function.Mapper

import hex.HexDigits

import inject.InstanceProvider

import input.BatchEditConnection

import java.util.Arrays
import java.util.Collections

import media.MediaKind

import memo.Memoizer

import menu.MenuCallback
import menu.MenuModel

import profile.ProfileCallback

import proto.ConnectionSource
import proto.ProtoCategory
import proto.TrackKind

import provider.ValueSource

import scheduling.JobFlag
import scheduling.PriorityConfig
import scheduling.SchedulingConfig

import tasks.ValueSupplier

import text.CharsetHolder

import time.TimeSource

import transport.EventPriority

class Interpolator(val variant: Int) : InstanceProvider,
    z_2,
    ProfileCallback, TimeSource,
    Mapper, ValueSource, DependencyFactory, MenuCallback {

    companion object {

        // Piecewise-linear lookup in a sorted table, keeping the sign of the input
        // and extrapolating linearly past the last entry.
        @JvmStatic
        fun interpolate(value: Float, inputs: FloatArray, outputs: FloatArray): Float {
            // inputs must be sorted ascending, non-empty and no longer than outputs, because
            // binarySearch and the inputs.size - 1 index rely on it. Only the magnitude is looked
            // up, and the sign is put back at the end, so -3 and 3 give results of opposite sign.
            val abs = Math.abs(value)
            val signum = Math.signum(value)
            var index = Arrays.binarySearch(inputs, abs)
            if (index >= 0) {
                return signum * outputs[index]
            }
            // binarySearch returns -(insertionPoint) - 1 for a missing key, so insertion becomes
            // the index of the first input greater than abs. With inputs [1, 2, 4] and abs 3 it
            // returns -3, giving insertion 2 and lower 1.
            index++
            val insertion = -index
            val lower = insertion - 1
            // abs lies beyond the last input. The line through the origin and the last point is
            // extended using the signed value. With inputs [1, 2, 4], outputs [10, 20, 40] and
            // value -8, the result is 40 / 4 * -8 = -80.
            if (lower >= inputs.size - 1) {
                val lastInput = inputs[inputs.size - 1]
                val lastOutput = outputs[inputs.size - 1]
                // A last input of zero would divide by zero, so zero is returned instead.
                if (lastInput == 0.0f) {
                    return 0.0f
                }
                return lastOutput / lastInput * value
            }
            val startInput: Float
            val endInput: Float
            val startOutput: Float
            val endOutput: Float
            // abs is below the first input, so the segment starts at the origin. With inputs [1,
            // ...], outputs [10, ...] and abs 0.5, the result is 5.
            if (lower == -1) {
                endInput = inputs[0]
                endOutput = outputs[0]
                startInput = 0.0f
                startOutput = 0.0f
            } else {
                // abs lies between inputs[lower] and inputs[insertion]. For abs 3 that is the
                // segment from (2, 20) to (4, 40).
                startInput = inputs[lower]
                endInput = inputs[insertion]
                startOutput = outputs[lower]
                endOutput = outputs[insertion]
            }
            // Equal segment ends would divide by zero, so the start output is used. The clamp
            // below keeps the fraction within 0 to 1. Continuing abs 3: fraction is (3 - 2) / 2 =
            // 0.5, so the result is (20 * 0.5 + 20) * sign, which is ±30.
            val fraction = if (startInput == endInput) 0.0f else (abs - startInput) / (endInput - startInput)
            return ((endOutput - startOutput) * Math.max(0.0f, Math.min(1.0f, fraction)) + startOutput) * signum
        }

        /**
         * Turns hex text into bytes, two characters per byte. The first character of each pair
         * supplies the high four bits and the second the low four. An odd-length string throws,
         * and an empty string gives an empty block.
         */
        @JvmStatic
        fun decodeHex(hex: String): ByteBlock {
            if (hex.length % 2 != 0) {
                val message = "Unexpected hex string: " + hex
                throw IllegalArgumentException(message.toString())
            }
            val size = hex.length / 2
            val bytes = ByteArray(size)
            for (i in 0 until size) {
                val pos = i * 2
                val high = HexDigits.decode(hex[pos]) shl 4
                bytes[i] = (HexDigits.decode(hex[pos + 1]) + high).toByte()
            }
            return ByteBlock(bytes)
        }

        /**
         * Encodes the receiver with CharsetHolder.charset and stores the source string on the
         * block next to the encoded bytes.
         */
        @JvmStatic
        fun String.encodeString(): ByteBlock {
            val bytes = this.toByteArray(CharsetHolder.charset)
            val block = ByteBlock(bytes)
            block.cachedString = this
            return block
        }

        /**
         * The mapping goes by declaration position, not by name, so reordering TrackKind constants
         * changes the result. Positions 2 and 3 both map to UNRECOGNIZED, and any later constant
         * throws.
         */
        @JvmStatic
        fun toMediaKind(kind: TrackKind): MediaKind {
            return when (kind.ordinal) {
                0 -> MediaKind.AUDIO
                1 -> MediaKind.VIDEO
                2, 3 -> MediaKind.UNRECOGNIZED
                else -> throw e1_2(7)
            }
        }

        // Deletes the text around a collapsed selection; the range is widened to cover
        // every glyph span it touches. In code point mode a broken surrogate pair aborts.
        @JvmStatic
        fun deleteSurroundingText(
            connection: BatchEditConnection?,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean
        ): Boolean {
            // Nothing happens, and false is returned, unless editable exists, both lengths are
            // non-negative, and the selection is a collapsed cursor with start equal to end.
            if (editable != null && beforeLength >= 0 && afterLength >= 0) {
                val selectionStart = Selection.getSelectionStart(editable)
                val selectionEnd = Selection.getSelectionEnd(editable)
                if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                    var rangeStart: Int
                    var rangeEnd: Int
                    // In this mode the lengths count code points. A surrogate pair counts as one,
                    // and a pair broken at the walk's edge leaves the bound at -1.
                    if (inCodePoints) {
                        rangeStart = -1
                        var remaining = Math.max(beforeLength, 0)
                        val startLimit = editable.length
                        if (selectionStart >= 0 && startLimit >= selectionStart && remaining >= 0) {
                            var index = selectionStart
                            var waitingForHigh = false
                            backward@ while (true) {
                                // Example: in text a, high surrogate, low surrogate, b with the
                                // cursor at 3 and beforeLength 1, the walk reads the low surrogate
                                // at 2 and then the high surrogate at 1, so rangeStart becomes 1.
                                if (remaining == 0) {
                                    rangeStart = index
                                    break@backward
                                }
                                index--
                                if (index < 0) {
                                    // Reaching the text start with fewer code points than
                                    // requested is allowed, and the range starts at 0. Stopping
                                    // halfway through a pair leaves rangeStart at -1.
                                    if (!waitingForHigh) {
                                        rangeStart = 0
                                    }
                                    break@backward
                                }
                                val ch = editable[index]
                                // After a low surrogate, the previous char must be its high
                                // surrogate. A high surrogate found without a following low one
                                // ends the walk and fails.
                                if (waitingForHigh) {
                                    if (!Character.isHighSurrogate(ch)) {
                                        break@backward
                                    }
                                    remaining--
                                    waitingForHigh = false
                                } else if (!Character.isSurrogate(ch)) {
                                    remaining--
                                } else if (Character.isHighSurrogate(ch)) {
                                    break@backward
                                } else {
                                    waitingForHigh = true
                                }
                            }
                        }
                        rangeEnd = -1
                        var remainingAfter = Math.max(afterLength, 0)
                        val endLimit = editable.length
                        if (selectionEnd >= 0 && endLimit >= selectionEnd && remainingAfter >= 0) {
                            var index = selectionEnd
                            var waitingForLow = false
                            forward@ while (true) {
                                if (remainingAfter == 0) {
                                    rangeEnd = index
                                    break@forward
                                }
                                // Running out of text is allowed unless a high surrogate is still
                                // waiting for its low half.
                                if (index >= endLimit) {
                                    if (!waitingForLow) {
                                        rangeEnd = endLimit
                                    }
                                    break@forward
                                }
                                val ch = editable[index]
                                // Mirrors the backward walk: a high surrogate must be followed by
                                // a low one, and a lone low surrogate fails.
                                if (waitingForLow) {
                                    if (!Character.isLowSurrogate(ch)) {
                                        break@forward
                                    }
                                    remainingAfter--
                                    index++
                                    waitingForLow = false
                                } else if (!Character.isSurrogate(ch)) {
                                    remainingAfter--
                                    index++
                                } else if (Character.isLowSurrogate(ch)) {
                                    break@forward
                                } else {
                                    index++
                                    waitingForLow = true
                                }
                            }
                        }
                        // A bound still at -1 means a broken pair was met, and the whole call
                        // fails without deleting anything.
                        if (rangeStart == -1 || rangeEnd == -1) {
                            return false
                        }
                    } else {
                        // In char mode the lengths count UTF-16 chars and are clamped to the text:
                        // cursor 2 with beforeLength 5 starts at 0.
                        rangeStart = Math.max(selectionStart - beforeLength, 0)
                        rangeEnd = Math.min(selectionEnd + afterLength, editable.length)
                    }
                    // Deletion happens only when at least one GlyphSpan overlaps the range.
                    // Otherwise nothing is removed and false is returned.
                    val spans = editable.getSpans(rangeStart, rangeEnd, GlyphSpan::class.java)
                    if (spans != null && spans.size > 0) {
                        for (span in spans) {
                            val spanStart = editable.getSpanStart(span)
                            val spanEnd = editable.getSpanEnd(span)
                            // Each overlapping span pulls the range out to its own bounds, so no
                            // glyph is left partly deleted. A span covering 3 to 7 widens a range
                            // of 5 to 6 to 3 to 7.
                            rangeStart = Math.min(spanStart, rangeStart)
                            rangeEnd = Math.max(spanEnd, rangeEnd)
                        }
                        val deleteStart = Math.max(rangeStart, 0)
                        val deleteEnd = Math.min(rangeEnd, editable.length)
                        // connection must be non-null once spans are found, since !! throws
                        // otherwise. The delete sits between beginBatchEdit and endBatchEdit.
                        connection!!.beginBatchEdit()
                        editable.delete(deleteStart, deleteEnd)
                        connection.endBatchEdit()
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Wraps a private copy of the whole array, so later changes to the caller's array do not
         * reach the block.
         */
        @JvmStatic
        fun fromBytes(bytes: ByteArray): ByteBlock {
            val empty = ByteBlock.EMPTY
            val length = bytes.size
            ByteChecks.checkRange(bytes.size, 0, length)
            IndexChecks.checkEndIndex(length, bytes.size)
            val copy: ByteArray = Arrays.copyOfRange(bytes, 0, length)
            return ByteBlock(copy)
        }
    }

    /**
     * Identity mapping: the input is returned unchanged.
     */
    override fun apply(input: Any?): Any? {
        return input
    }

    override fun onMenuClosed(menu: MenuModel?, allMenusAreClosing: Boolean) {}

    /**
     * Uses elapsedRealtime, which counts from boot, includes deep sleep and is not moved by
     * wall-clock changes.
     */
    override fun currentTime(): Long {
        return SystemClock.elapsedRealtime()
    }

    /**
     * Builds a DependentService from the SharedDependency the container supplies.
     */
    override fun create(container: DependencyContainer): Any {
        return DependentService(container.get(SharedDependency::class.java))
    }

    /**
     * The value must be an Int, since a null or other type makes the cast throw. Variant 3 maps to
     * ConnectionSource, and every other variant maps to ProtoCategory.
     */
    override fun f(value: Any?): Any? {
        return when (variant) {
            3 -> {
                // Numbers 0 to 5 map to fixed constants. Any other number, for example 9, falls
                // back to UNRECOGNIZED instead of null.
                val source = when (value as Int) {
                    0 -> ConnectionSource.CLOUD_AGENT
                    1 -> ConnectionSource.FORWARDED
                    2 -> ConnectionSource.CONNECTOR_WHATSAPP
                    3 -> ConnectionSource.CONNECTOR_TWILIO
                    4 -> ConnectionSource.BRIDGE_RTSP
                    5 -> ConnectionSource.SIMULATION
                    else -> null
                }
                source ?: ConnectionSource.UNRECOGNIZED
            }
            else -> {
                // forNumber gives null for an unknown number, which is replaced by UNRECOGNIZED.
                val category = ProtoCategory.forNumber(value as Int)
                category ?: ProtoCategory.UNRECOGNIZED
            }
        }
    }

    /**
     * Variant 1 builds a fresh SchedulingConfig on every call, variant 12 yields null, and every
     * other variant returns the lazily held SharedComponent.
     */
    override fun get(): Any? {
        return when (variant) {
            1 -> {
                // Scheduling delays per priority, in milliseconds
                val clock = ClockSource(7)
                val map = HashMap<EventPriority, PriorityConfig>()
                val flags: Set<JobFlag>? = Collections.emptySet()
                if (flags == null) {
                    throw NullPointerException("Null flags")
                }
                // 30000 ms is 30 seconds and 86400000 ms is 24 hours. DEFAULT and HIGHEST carry no
                // job flags.
                val defaultConfig = PriorityConfig(30000L, 86400000L, flags)
                map[EventPriority.DEFAULT] = defaultConfig
                if (flags == null) {
                    throw NullPointerException("Null flags")
                }
                val highestConfig = PriorityConfig(1000L, 86400000L, flags)
                map[EventPriority.HIGHEST] = highestConfig
                if (flags == null) {
                    throw NullPointerException("Null flags")
                }
                // VERY_LOW waits 24 hours and requires both an unmetered network and an idle
                // device.
                val idleFlags = arrayOf(JobFlag.NETWORK_UNMETERED, JobFlag.DEVICE_IDLE)
                val veryLowFlags: Set<JobFlag>? = Collections.unmodifiableSet(HashSet(Arrays.asList(*idleFlags)))
                if (veryLowFlags == null) {
                    throw NullPointerException("Null flags")
                }
                val veryLowConfig = PriorityConfig(86400000L, 86400000L, veryLowFlags)
                map[EventPriority.VERY_LOW] = veryLowConfig
                // Only DEFAULT, HIGHEST and VERY_LOW are put in the map, so this passes only when
                // EventPriority declares no other constant.
                if (map.keys.size < EventPriority.values().size) {
                    throw IllegalStateException("Not all priorities have been configured")
                }
                HashMap<EventPriority, PriorityConfig>()
                SchedulingConfig(clock, map)
            }
            12 -> null
            else -> {
                // Reading lazyValue.value creates the shared instance on first access. The cast
                // and the not-null check both throw if it is missing or of another type.
                val value = LazyHolder.lazyValue.value as SharedComponent
                ValueChecks.checkNotNull(value)
                value
            }
        }
    }

    override fun onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Codes without a name here, such as 9, give an empty message.
     */
    override fun onResult(code: Int, data: Any?) {
        val result = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }

        // Codes 6, 7 and 8 are failures and go to the error log. Every other code is logged at
        // debug level.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", result)
            return
        }
        // data must be a Throwable or null for these codes, or the cast throws.
        Log.e("ProfileInstaller", result, data as Throwable?)
    }

    /**
     * Returning false leaves the submenu opening unhandled here.
     */
    override fun onSubMenuOpened(menu: MenuModel?): Boolean {
        return false
    }

    /**
     * The second argument is ignored, so this behaves exactly like the one-argument constructor.
     */
    constructor(variant: Int, unused: Any?) : this(variant)

    constructor(quirks: QuirkSet) : this(22) {
        quirks.contains(UseTorchAsFlashQuirk::class.java)
    }

    constructor() : this(14) {
        ArrayList<Any?>()
        HashMap<Any?, Any?>()
    }

    constructor(
        camera: CameraHandle,
        characteristics: CharacteristicsCompat,
        quirks: QuirkSet,
        taskQueue: TaskQueue,
        scheduler: TaskScheduler
    ) : this(20) {
        val hardwareLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) as Int?
        hardwareLevel?.toInt()
        Interpolator(quirks)
        Memoizer.memoize(ValueSupplier(26, characteristics))
    }
}
