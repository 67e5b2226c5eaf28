/*
 * Routes many unrelated interface calls through one object whose behaviour depends on an integer
 * kind and an untyped delegate: most methods cast delegate to one concrete type and forward to it.
 * The largest part handles elements for a WebM/Matroska EBML extractor held in delegate as j7.f_2.
 * startMasterElement, integerElement, stringElement and parseBlock update its fields as elements
 * arrive, and parseBlock is a resumable state machine driven by field O. Other paths queue
 * MediaCodec input, wrap a video encoder factory, prewarm audio recording, resume a continuation
 * from a call callback, track per-id down state for input events, guard a depth-sorted node set
 * and schedule lazy-list prefetches. Which methods work depends on how the instance was built,
 * since each cast fails for a delegate of another type.
 */
package app.media.parser

import app.compose.c2_2
import app.compose.u3_2
import android.media.AudioAttributes
import android.media.MediaCodec
import android.net.ConnectivityManager
import android.os.Bundle
import java.io.IOException
import java.util.Arrays
import java.util.LinkedHashSet
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import livekit.org.webrtc.VideoCodecInfo
import livekit.org.webrtc.VideoEncoder
import livekit.org.webrtc.VideoEncoderFactory
import livekit.org.webrtc.WrappedNativeVideoEncoder
import livekit.org.webrtc.audio.AudioProcessingOptions
import livekit.org.webrtc.audio.JavaAudioDeviceModule
import u9.n8
import v9.rb_2

/**
 * Each constructor fixes kind and fills delegate, and every method except the no-op ones casts
 * delegate to the one type it expects. Calling a method that does not match the instance's
 * delegate therefore fails with a cast exception instead of being ignored.
 */
@Suppress("UNCHECKED_CAST")
class TaggedDelegate : g6.m, n4.j_2<Any?>, h0.a_2<Any?, Any?>, ib.d_2<Any?>, de.e_2, VideoEncoderFactory, gb.b_2 {
    /**
     * Selects the branch taken in get, h and toString. Constructors set it either to a fixed value
     * (7, 22, 23, 24) or to the caller's value.
     */
    @JvmField
    val kind: Int

    /**
     * Untyped target of every forwarding method. The (kind, flag) constructor leaves it null
     * unless it is assigned later, so casting methods fail on such an instance.
     */
    @JvmField
    var delegate: Any? = null

    constructor(kind: Int, delegate: Any?) {
        this.kind = kind
        this.delegate = delegate
    }

    /**
     * The flag is not used, and delegate stays null.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(source: p.a0_2) {
        this.kind = 24
        this.delegate = k5.g_2(source)
    }

    constructor(source: p.m) {
        this.kind = 23
        this.delegate = j9.h_2(source)
    }

    /**
     * Null values give an empty s0.x_2 created with 16. Otherwise the array is copied first, so
     * the caller's array is not shared, and then appended.
     */
    constructor(values: LongArray?) {
        this.kind = 22
        val list: s0.x_2
        if (values != null) {
            val elements = Arrays.copyOf(values, values.size)
            list = s0.x_2(elements.size)
            val start = list.b
            // A negative insertion index is reported via t0.a_2.d and then rejected with
            // NullPointerException.
            if (start < 0) {
                t0.a_2.d("")
                throw NullPointerException()
            }
            // Appends all elements, growing the backing array when needed.
            if (elements.size != 0) {
                // Growth takes the larger of the required size and 1.5 times the current capacity.
                // Capacity 4 with 10 required gives max(10, 6) = 10; capacity 8 with 9 required
                // gives 12.
                val required = elements.size + start
                val current = list.a
                if (current.size < required) {
                    val grown = Arrays.copyOf(current, Math.max(required, current.size * 3 / 2))
                    list.a = grown
                }
                val storage = list.a
                val size = list.b
                if (start != size) {
                    storage.copyInto(storage, elements.size + start, start, size)
                }
                // The new values are copied in at start, and only then is the size b advanced by
                // their count.
                elements.copyInto(storage, start, 0, elements.size)
                list.b += elements.size
            }
        } else {
            list = s0.x_2(16)
        }
        this.delegate = list
    }

    /**
     * Id 11 holds an insertion-ordered LinkedHashSet and 29 an l3.z1_2, which add, remove and
     * toString use. Every other id holds an s0.p_2 created with null.
     */
    constructor(id: Int) {
        this.kind = id
        this.delegate = when (id) {
            11 -> LinkedHashSet<Any?>()
            29 -> l3.z1_2(l3.f_2.b)
            else -> s0.p_2<Any?>(null)
        }
    }

    /**
     * Zero core threads, no upper bound and a SynchronousQueue mean each task goes to an idle
     * thread or a new one. Threads that stay idle for 60 seconds end.
     */
    constructor(threadFactory: ee.a_2) {
        this.kind = 7
        this.delegate = ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue(), threadFactory)
    }

    /**
     * Reorders the arguments into MediaCodec's (index, offset, size, time, flags) order, with the
     * offset fixed at 0.
     */
    override fun a(index: Int, presentationTimeUs: Long, size: Int, flags: Int) {
        (delegate as MediaCodec).queueInputBuffer(index, 0, size, presentationTimeUs, flags)
    }

    /**
     * Applies the s.a_2 function and passes its result to h0.i_2.c to get the returned value.
     */
    override fun apply(obj: Any?): fa.b_2<Any?> {
        return h0.i_2.c((delegate as s.a_2<Any?, Any?>).apply_2(obj))
    }

    override fun b() = Unit

    /**
     * Works like a but goes through queueSecureInputBuffer, passing cryptoInfo.i where MediaCodec
     * takes its crypto info. The offset is again 0.
     */
    override fun c(index: Int, cryptoInfo: y5.b_2, presentationTimeUs: Long, flags: Int) {
        (delegate as MediaCodec).queueSecureInputBuffer(index, 0, cryptoInfo.i, presentationTimeUs, flags)
    }

    /**
     * A null from the wrapped factory is passed on. Native-backed encoders are returned unchanged,
     * and any other encoder is wrapped in jc.d0_2.
     */
    override fun createEncoder(info: VideoCodecInfo?): VideoEncoder? {
        val encoder = (delegate as VideoEncoderFactory).createEncoder(info) ?: return null
        if (encoder is WrappedNativeVideoEncoder) {
            return encoder
        }
        return jc.d0_2(encoder)
    }

    /**
     * Builds AudioProcessingOptions from the option fields in the order b, a, c, d and asks the
     * device module to prewarm recording with them.
     */
    override fun d(options: zb.g_2) {
        (delegate as JavaAudioDeviceModule)
            .prewarmRecording(AudioProcessingOptions(options.b, options.a, options.c, options.d))
    }

    /**
     * The attachment check calls i3.a_2.b with a message; if that call returns, the node is added
     * anyway.
     */
    fun add(node: l3.h0_2) {
        if (!node.I()) {
            i3.a_2.b("DepthSortedSet.add called on an unattached node")
        }
        (delegate as l3.z1_2).add(node)
    }

    /**
     * Reads one element of content size i2 from dVar. For ids 161 and 163 it runs a state machine
     * in O: state 0 reads the track number into U and its byte length into V, state 1 reads the
     * header and the frame sizes into S and T, and state 2 hands each frame to n. Progress is kept
     * in O and R rather than in locals, so a call that throws partway leaves them at the step it
     * reached. Other ids read or skip a single field, and unknown ids throw.
     */
    @Throws(s5.e0_2::class)
    fun parseBlock(i: Int, i2: Int, dVar: r6.p_2) {
        val f_23 = delegate as j7.f_2
        val p8 = f_23.b
        val p9 = f_23.c
        val rbq = f_23.k
        val p10 = f_23.i
        if (i == 161 || i == 163) {
            if (f_23.O == 0) {
                f_23.U = p8.b(dVar, false, true, 8).toInt()
                f_23.V = p8.c
                // Q is reset to the same sentinel that startMasterElement stores in E.
                f_23.Q = -9223372036854775807L
                f_23.O = 1
                p10.J(0)
            }
            // A block for an unknown track is skipped. The skipped length is the content size
            // minus the track-number length already consumed, and the machine returns to state 0.
            val track = p9.get(f_23.U) as j7.e_2?
            if (track == null) {
                dVar.n(i2 - f_23.V)
                f_23.O = 0
                return
            }
            // Fails with NullPointerException if the track has no a0 value.
            track.a0!!
            if (f_23.O == 1) {
                f_23.k(dVar, 3)
                // Bits 1 and 2 of the flags byte select the lacing: 0 none, 1 Xiph, 2 fixed size,
                // 3 EBML, matching the branches below.
                val i3 = (p10.a[2].toInt() and 6) shr 1
                if (i3 == 0) {
                    f_23.S = 1
                    // Without lacing there is one frame, sized as everything after the track
                    // number and the 3 header bytes; for example, i2 = 100 and V = 1 give 96. T is
                    // replaced only when missing or too short.
                    var order = f_23.T
                    if (order == null) {
                        order = IntArray(1)
                    } else if (order.size < 1) {
                        order = IntArray(Math.max(order.size * 2, 1))
                    }
                    f_23.T = order
                    order[0] = i2 - f_23.V - 3
                } else {
                    f_23.k(dVar, 4)
                    // The fourth byte holds the frame count minus one, so 0 means one frame and
                    // 255 means 256.
                    val i4 = (p10.a[3].toInt() and 255) + 1
                    f_23.S = i4
                    var order2 = f_23.T
                    if (order2 == null) {
                        order2 = IntArray(i4)
                    } else if (order2.size < i4) {
                        // A replaced T grows to at least double its length. Old sizes are not
                        // copied, because every slot up to S is written below.
                        order2 = IntArray(Math.max(order2.size * 2, i4))
                    }
                    f_23.T = order2
                    if (i3 != 2) {
                        if (i3 == 1) {
                            // Xiph lacing: each size is a run of bytes ending with one below 255.
                            var i6 = 4
                            // i6 is the read position in p10, starting after the count byte, and
                            // i7 is the sum of the finished sizes. Bytes 255, 255, 10 give a size
                            // of 520 and move i6 on by 3.
                            var i7 = 0
                            for (i5 in 0..<f_23.S - 1) {
                                f_23.T[i5] = 0
                                do {
                                    val i8 = i6
                                    i6++
                                    f_23.k(dVar, i6)
                                    val i9 = p10.a[i8].toInt() and 255
                                    val first_5 = f_23.T
                                    val i10 = first_5[i5] + i9
                                    first_5[i5] = i10
                                    if (i9 != 255) {
                                        i7 += i10
                                        break
                                    }
                                } while (true)
                            }
                            // The last frame gets what remains; with i2 = 600, V = 1, i6 = 7 and
                            // i7 = 520 it is 72.
                            f_23.T[f_23.S - 1] = i2 - f_23.V - i6 - i7
                        } else {
                            if (i3 != 3) {
                                throw s5.e0_2.a(null, "Unexpected lacing value: $i3")
                            }
                            // EBML lacing: the first size is a varint, the others signed varint differences.
                            var total = 0
                            // tree is the position in p10 of the next varint's first byte, and
                            // total is the sum of the sizes so far.
                            var tree = 4
                            for (i5 in 0..<f_23.S - 1) {
                                f_23.T[i5] = 0
                                var next = tree + 1
                                f_23.k(dVar, next)
                                // A zero first byte has no length-marker bit, so it cannot start a
                                // varint.
                                if (p10.a[tree].toInt() == 0) {
                                    throw s5.e0_2.a(null, "No valid varint length mask found")
                                }
                                var exactLength = 0
                                var num = 0L
                                var end = next
                                // exactLength counts leading zero bits, so the varint is
                                // exactLength + 1 bytes long. The marker bit is cleared from the
                                // first byte before the remaining bytes are appended.
                                while (exactLength < 8) {
                                    val mask = 1 shl (7 - exactLength)
                                    if ((p10.a[tree].toInt() and mask) == 0) {
                                        exactLength++
                                        continue
                                    }
                                    end = next + exactLength
                                    f_23.k(dVar, end)
                                    num = (p10.a[tree].toInt() and 0xff and mask.inv()).toLong()
                                    while (next < end) {
                                        num = (num shl 8) or (p10.a[next].toInt() and 0xff).toLong()
                                        next++
                                    }
                                    if (i5 > 0) {
                                        // Sizes after the first are signed differences stored with
                                        // a bias of 2^(7*length - 1) - 1. For a one-byte varint
                                        // the bias is 63, so 0xC0 gives 64 - 63 = +1.
                                        num -= (1L shl (exactLength * 7 + 6)) - 1L
                                    }
                                    break
                                }
                                // The range check applies to the raw first size or difference,
                                // before it is added to the previous size.
                                if (num < -2147483648L || num > 2147483647L) {
                                    throw s5.e0_2.a(null, "EBML lacing sample size out of range.")
                                }
                                var sampleSize = num.toInt()
                                val sizes = f_23.T
                                if (i5 != 0) {
                                    sampleSize += sizes[i5 - 1]
                                }
                                sizes[i5] = sampleSize
                                total += sampleSize
                                tree = end
                            }
                            // The last frame takes what is left after the lacing header, which
                            // ends at tree, and after the other sizes.
                            f_23.T[f_23.S - 1] = i2 - f_23.V - tree - total
                        }
                    } else {
                        // Fixed-size lacing: all frames share the remaining size.
                        val frames = i2 - f_23.V - 4
                        val i8 = f_23.S
                        Arrays.fill(order2, 0, i8, frames / i8)
                    }
                }
                val bytes = p10.a
                // The first two header bytes form a signed 16-bit offset because bytes[0] keeps
                // its sign, so 0xFF 0xFE gives -2. The offset is converted by m and added to the
                // cluster base M to give P.
                val high = bytes[0].toInt() shl 8
                val unixTime = (bytes[1].toInt() and 0xff) or high
                val clusterTime = f_23.M
                f_23.P = f_23.m(unixTime.toLong()) + clusterTime
                // W is 1 when track.e is 1, or for id 163 when bit 0x80 of the flags byte is set;
                // otherwise it is 0.
                f_23.W =
                    if (track.e != 1 && (i != 163 || (p10.a[2].toInt() and 0x80) != 128)) 0 else 1
                f_23.O = 2
                f_23.R = 0
            }
            // For 163, each frame goes through n and then to h with P + R * track.f / 1000 as the
            // second argument. P = 5000 and track.f = 20000 give 5000, 5020, 5040, and afterwards
            // the machine resets to state 0.
            if (i == 163) {
                while (f_23.R < f_23.S) {
                    val n = f_23.n(dVar, track, f_23.T[f_23.R], false)
                    val blockTime = f_23.P
                    f_23.h(track, f_23.R * track.f / 1000 + blockTime, f_23.W, n, 0)
                    f_23.R++
                }
                f_23.O = 0
                return
            }
            // For 161, the results of n replace the sizes in T and O stays 2, which the 165 case
            // requires before it reads anything.
            while (f_23.R < f_23.S) {
                val iArr2 = f_23.T
                val i11 = f_23.R
                iArr2[i11] = f_23.n(dVar, track, iArr2[i11], true)
                f_23.R++
            }
            return
        }
        when (i) {
            165 -> {
                // Acts only once a block has been laid out (O is 2). The data is kept in p11 only
                // when X is 4 and the track codec is V_VP9, and is skipped otherwise; e!! fails if
                // U names no known track.
                if (f_23.O == 2) {
                    val e = p9.get(f_23.U) as j7.e_2?
                    val p11 = f_23.p
                    if (f_23.X == 4 && "V_VP9" == e!!.c) {
                        p11.J(i2)
                        dVar.readFully(p11.a, 0, i2)
                        return
                    }
                    dVar.n(i2)
                }
            }

            16877 -> {
                f_23.g(i)
                val line_7 = f_23.y
                val h1 = line_7.h
                // The payload is stored in P only for two particular values of y.h; any other
                // value skips it.
                if (h1 != 1685485123 && h1 != 1685480259) {
                    dVar.n(i2)
                    return
                }
                line_7.P = ByteArray(i2)
                dVar.readFully(line_7.P, 0, i2)
            }

            16981 -> {
                f_23.g(i)
                val line_12 = f_23.y
                line_12.j = ByteArray(i2)
                dVar.readFully(line_12.j, 0, i2)
            }

            18402 -> {
                // The bytes are read before g is called, so if g throws, the input has already
                // advanced.
                val array_2 = ByteArray(i2)
                dVar.readFully(array_2, 0, i2)
                f_23.g(i)
                f_23.y.k = r6.i0_2(1, 0, 0, array_2)
            }

            21419 -> {
                // The value is right-aligned in a zeroed 4-byte buffer, so i2 = 2 with bytes 12 34
                // leaves 00 00 12 34. i2 must be at most 4 for the offset 4 - i2 to stay
                // non-negative.
                Arrays.fill(rbq.a, 0.toByte())
                dVar.readFully(rbq.a, 4 - i2, i2)
                rbq.M(0)
                f_23.A = rbq.B().toInt()
            }

            25506 -> {
                f_23.g(i)
                val line = f_23.y
                line.l = ByteArray(i2)
                dVar.readFully(line.l, 0, i2)
            }

            30322 -> {
                f_23.g(i)
                val line = f_23.y
                line.x = ByteArray(i2)
                dVar.readFully(line.x, 0, i2)
            }

            else -> throw s5.e0_2.a(null, "Unexpected id: $i")
        }
    }

    override fun flush() = Unit

    /**
     * When c() reports 1, a settled e4.l_2(true) is returned. Otherwise a new state created with
     * false is returned at once, after an e4.h_2 holding that state and this object has been
     * registered through h.
     */
    fun loadState(): u3_2 {
        val emojiCompat = i5.k_2.a()
        if (emojiCompat.c() == 1) {
            return e4.l_2(true)
        }
        val state: c2_2 = a2.b_2.s(false)
        emojiCompat.h(e4.h_2(state, this))
        return state
    }

    override fun get(): Any? {
        return when (kind) {
            // Kind 26 unwraps another TaggedDelegate's get result and returns its c field as
            // AudioAttributes.
            26 -> ((delegate as TaggedDelegate).get() as android.gov.nist.core.i_2).c as AudioAttributes
            27 -> {
                // When the source yields null, kind 27 falls back to an hb.b_2 holding attributes
                // built with usage 2 and content type 1.
                var holder = (delegate as kb.f_2).get() as android.gov.nist.core.i_2?
                if (holder == null) {
                    val attributes = AudioAttributes.Builder().setUsage(2).setContentType(1).build()
                    holder = hb.b_2(3, attributes, 0)
                }
                holder
            }
            else -> {
                // Any other kind wraps the supplied ConnectivityManager in v.z0_2 together with 9.
                val manager = (delegate as ib.k_2).get() as ConnectivityManager
                v.z0_2(9, manager)
            }
        }
    }

    override fun getSupportedCodecs(): Array<VideoCodecInfo> {
        val supportedCodecs = (delegate as VideoEncoderFactory).supportedCodecs
        return supportedCodecs
    }

    /**
     * Attaches the completer once: rb_2.e receives the message and whether the slot is still
     * empty, and then the slot is filled. The returned string is a label naming the chain or this
     * object.
     */
    override fun h(completer: n4.i_2<Any?>): Any? {
        return when (kind) {
            8 -> {
                val chain = delegate as h0.d_2<Any?>
                rb_2.e("The result can only set once!", chain.O == null)
                chain.O = completer
                "FutureChain[$chain]"
            }
            else -> {
                val future = delegate as h0.m<Any?>
                rb_2.e("The result can only set once!", future.S == null)
                future.S = completer
                "ListFuture[$this]"
            }
        }
    }

    @Throws(s5.e0_2::class)
    fun integerElement(id: Int, value: Long) {
        // Stores one integer element into the extractor or into its current track y. Ids guarded
        // by !z are ignored once z has been set at the 524531317 master element, and several ids
        // accept only one value and throw on any other.
        val extractor = delegate as j7.f_2
        when (id) {
            240 -> if (!extractor.z) {
                extractor.f(id)
                // Only the first value is kept. Element 183 resets H and G to -1, so the next
                // group can set them again.
                if (extractor.H == -1L) {
                    extractor.H = value
                }
            }

            241 -> if (!extractor.z) {
                extractor.f(id)
                if (extractor.G == -1L) {
                    extractor.G = value
                }
            }

            20529 -> if (value != 0L) {
                throw s5.e0_2.a(null, "ContentEncodingOrder $value not supported")
            }

            20530 -> if (value != 1L) {
                throw s5.e0_2.a(null, "ContentEncodingScope $value not supported")
            }

            // Codes 1, 2, 17 and 33 map to 2, 1, 3 and 5; anything else becomes -1.
            131 -> {
                extractor.g(id)
                extractor.y.e = when (value.toInt()) {
                    1 -> 2
                    2 -> 1
                    17 -> 3
                    33 -> 5
                    else -> -1
                }
            }

            136 -> {
                extractor.g(id)
                extractor.y.Y = value == 1L
            }

            // Ids 155 and 231 are converted through m before they are stored, unlike most ids
            // here, which store raw values.
            155 -> extractor.Q = extractor.m(value)

            159 -> {
                extractor.g(id)
                extractor.y.Q = value.toInt()
            }

            176 -> {
                extractor.g(id)
                extractor.y.n = value.toInt()
            }

            179 -> if (!extractor.z) {
                extractor.f(id)
                extractor.E = extractor.m(value)
            }

            186 -> {
                extractor.g(id)
                extractor.y.o = value.toInt()
            }

            215 -> {
                extractor.g(id)
                extractor.y.d = value.toInt()
            }

            231 -> extractor.M = extractor.m(value)

            238 -> extractor.X = value.toInt()

            247 -> if (!extractor.z) {
                extractor.f(id)
                extractor.F = value.toInt()
            }

            // Y is set here and cleared, together with Z, when 160 starts; 30114 fills Z.
            251 -> extractor.Y = true

            16871 -> {
                extractor.g(id)
                extractor.y.h = value.toInt()
            }

            16980 -> if (value != 3L) {
                throw s5.e0_2.a(null, "ContentCompAlgo $value not supported")
            }

            // Accepts only 1 or 2.
            17029 -> if (value < 1L || value > 2L) {
                throw s5.e0_2.a(null, "DocTypeReadVersion $value not supported")
            }

            17143 -> if (value != 1L) {
                throw s5.e0_2.a(null, "EBMLReadVersion $value not supported")
            }

            18401 -> if (value != 5L) {
                throw s5.e0_2.a(null, "ContentEncAlgo $value not supported")
            }

            18408 -> if (value != 1L) {
                throw s5.e0_2.a(null, "AESSettingsCipherMode $value not supported")
            }

            // The offset is made absolute by adding the segment content start s recorded at
            // 408125543, so value 1000 with s = 40 gives B = 1040.
            21420 -> extractor.B = value + extractor.s

            21432 -> {
                val mode = value.toInt()
                extractor.g(id)
                // Values 0, 1, 3 and 15 map to 0, 2, 1 and 3; any other value leaves y.y as it
                // was.
                when (mode) {
                    0 -> extractor.y.y = 0
                    1 -> extractor.y.y = 2
                    3 -> extractor.y.y = 1
                    15 -> extractor.y.y = 3
                }
            }

            21680 -> {
                extractor.g(id)
                extractor.y.q = value.toInt()
            }

            21682 -> {
                extractor.g(id)
                extractor.y.s = value.toInt()
            }

            21690 -> {
                extractor.g(id)
                extractor.y.r = value.toInt()
            }

            21930 -> {
                extractor.g(id)
                extractor.y.X = value == 1L
            }

            21938 -> {
                // Sets track.z as well as p; 21947 and 21968 also set track.z.
                extractor.g(id)
                val track = extractor.y
                track.z = true
                track.p = value.toInt()
            }

            21998 -> {
                extractor.g(id)
                extractor.y.g = value.toInt()
            }

            22186 -> {
                extractor.g(id)
                extractor.y.T = value
            }

            22203 -> {
                extractor.g(id)
                extractor.y.U = value
            }

            25188 -> {
                extractor.g(id)
                extractor.y.R = value.toInt()
            }

            30114 -> extractor.Z = value

            30321 -> {
                extractor.g(id)
                // Only values 0 to 3 are copied; larger or negative values leave t unchanged.
                when (value.toInt()) {
                    0 -> extractor.y.t = 0
                    1 -> extractor.y.t = 1
                    2 -> extractor.y.t = 2
                    3 -> extractor.y.t = 3
                }
            }

            2352003 -> {
                extractor.g(id)
                extractor.y.f = value.toInt()
            }

            2807729 -> extractor.t = value

            // Swaps 1 and 2; any other value leaves C unchanged.
            21945 -> {
                extractor.g(id)
                when (value.toInt()) {
                    1 -> extractor.y.C = 2
                    2 -> extractor.y.C = 1
                }
            }

            21946 -> {
                extractor.g(id)
                val transfer = s5.g_2.g(value.toInt())
                // A result of -1 from the conversion means no match, and B is left as it was.
                if (transfer != -1) {
                    extractor.y.B = transfer
                }
            }

            21947 -> {
                extractor.g(id)
                extractor.y.z = true
                // z is set even when the conversion returns -1 and A is left unchanged.
                val space = s5.g_2.f(value.toInt())
                if (space != -1) {
                    extractor.y.A = space
                }
            }

            21948 -> {
                extractor.g(id)
                extractor.y.D = value.toInt()
            }

            21949 -> {
                extractor.g(id)
                extractor.y.E = value.toInt()
            }
        }
    }

    /**
     * Builds one change per entry of event.O by pairing it with the record kept in delegate for
     * the same id by an earlier call, then updates that record. Entries with e true store a new
     * record, and others drop it. An id seen for the first time reports its own time and position
     * as the previous ones, with previous e false.
     */
    fun produce(event: a2.t1_2, positionCalculator: m3.w_2): c0.c_2 {
        val previous = delegate as s0.p_2<f3.v_2>
        val list = event.O as List<*>
        val changes = s0.p_2<f3.u_2>(list.size)
        val size = list.size
        for (i in 0 until size) {
            val data = list[i] as f3.w_2
            val id = data.a
            // Binary search over the Q sorted keys in O; a slot holding s0.q_2.a counts as empty.
            val index = t0.a_2.b(previous.O, previous.Q, id)
            var found: Any? = null
            if (index >= 0) {
                found = previous.P[index]
                if (found === s0.q_2.a) {
                    found = null
                }
            }
            val previousData = found as f3.v_2?
            val previousTime: Long
            val previousPosition: Long
            val previousDown: Boolean
            if (previousData == null) {
                previousTime = data.b
                previousPosition = data.d
                previousDown = false
            } else {
                previousTime = previousData.a
                previousDown = previousData.c
                // Records hold the raw c value, which is converted through positionCalculator.D
                // only when read back.
                previousPosition = positionCalculator.D(previousData.b)
            }
            val key = data.a
            changes.b(
                key,
                f3.u_2(key, data.b, data.d, data.e, data.f, previousTime, previousPosition, previousDown, data.g, data.i, data.j, data.k)
            )
            val down = data.e
            if (down) {
                previous.b(id, f3.v_2(data.b, data.c, down))
            } else {
                previous.c(id)
            }
        }
        return c0.c_2(changes, event)
    }

    fun remove(node: l3.h0_2): Boolean {
        if (!node.I()) {
            i3.a_2.b("DepthSortedSet.remove called on an unattached node")
        }
        return (delegate as l3.z1_2).remove(node)
    }

    @Throws(s5.e0_2::class)
    fun startMasterElement(contentPosition: Long, id: Int, contentSize: Long) {
        // Handles the start of a container element, and fails at once with NullPointerException if
        // j0 is unset.
        val extractor = delegate as j7.f_2
        extractor.j0!!
        when (id) {
            160 -> {
                extractor.Y = false
                extractor.Z = 0L
            }

            // A new track starts with these defaults and replaces y. Its field a takes w, which
            // stringElement sets to true only for DocType webm.
            174 -> {
                val track = j7.e_2()
                track.n = -1
                track.o = -1
                track.p = -1
                track.q = -1
                track.r = -1
                track.s = 0
                track.t = -1
                track.u = 0.0f
                track.v = 0.0f
                track.w = 0.0f
                track.x = null
                track.y = -1
                track.z = false
                track.A = -1
                track.B = -1
                track.C = -1
                track.D = 1000
                track.E = 200
                track.F = -1.0f
                track.G = -1.0f
                track.H = -1.0f
                track.I = -1.0f
                track.J = -1.0f
                track.K = -1.0f
                track.L = -1.0f
                track.M = -1.0f
                track.N = -1.0f
                track.O = -1.0f
                track.Q = 1
                track.R = -1
                track.S = 8000
                track.T = 0L
                track.U = 0L
                track.W = false
                track.Y = true
                track.Z = "eng"
                extractor.y = track
                track.a = extractor.w
            }

            183 -> if (!extractor.z) {
                extractor.f(id)
                extractor.F = -1
                extractor.G = -1L
                extractor.H = -1L
            }

            187 -> if (!extractor.z) {
                extractor.f(id)
                extractor.E = -9223372036854775807L
            }

            19899 -> {
                extractor.A = -1
                extractor.B = -1L
            }

            20533 -> {
                extractor.g(id)
                extractor.y.i = true
            }

            21968 -> {
                extractor.g(id)
                extractor.y.z = true
            }

            408125543 -> {
                val segmentPosition = extractor.s
                // An s of -1 means no segment has been seen yet. The same position repeated is
                // accepted, while a different one throws.
                if (segmentPosition != -1L && segmentPosition != contentPosition) {
                    throw s5.e0_2.a(null, "Multiple Segment elements not supported")
                }
                extractor.s = contentPosition
                extractor.r = contentSize
            }

            475249515 -> if (!extractor.z) {
                extractor.D = true
            }

            524531317 -> if (!extractor.z) {
                // When d is set and K is known, only J is flagged. Otherwise r6.t_2(v) is sent to
                // j0.d and z is set, after which every !z-guarded id here and in integerElement is
                // ignored.
                if (extractor.d && extractor.K != -1L) {
                    extractor.J = true
                } else {
                    extractor.j0.d(r6.t_2(extractor.v))
                    extractor.z = true
                }
            }
        }
    }

    /**
     * A null value fails the DocType check, so 17026 throws for it; w becomes true only for webm.
     */
    @Throws(s5.e0_2::class)
    fun stringElement(id: Int, value: String?) {
        val extractor = delegate as j7.f_2
        when (id) {
            134 -> {
                extractor.g(id)
                extractor.y.c = value
            }

            17026 -> {
                if ("webm" != value && "matroska" != value) {
                    throw s5.e0_2.a(null, "DocType $value not supported")
                }
                extractor.w = value == "webm"
            }

            21358 -> {
                extractor.g(id)
                extractor.y.b = value
            }

            2274716 -> {
                extractor.g(id)
                extractor.y.Z = value
            }
        }
    }

    /**
     * Resumes the continuation with the IOException as a failed Result.
     */
    override fun onFailure(call: de.d_2, e: IOException) {
        (delegate as ld.i_2<Any?>).resumeWith(Result.failure(e))
    }

    /**
     * Passes the response to A together with an f3.l0_2 built from 2 and the same response.
     */
    override fun onResponse(call: de.d_2, response: de.i0_2) {
        (delegate as ld.i_2<Any?>).A(response, f3.l0_2(2, response))
    }

    override fun setParameters(bundle: Bundle) {
        (delegate as MediaCodec).setParameters(bundle)
    }

    override fun shutdown() = Unit

    override fun start() = Unit

    /**
     * start does nothing, while stop asks the device module to stop recording.
     */
    override fun stop() {
        (delegate as JavaAudioDeviceModule).requestStopRecording()
    }

    /**
     * Only kind 29 forwards to the set's toString.
     */
    override fun toString(): String {
        return when (kind) {
            29 -> (delegate as l3.z1_2).toString()
            else -> super.toString()
        }
    }

    companion object {
        /**
         * Queues a prefetch for entryIndex through the prefetch state's handle, or returns
         * f1.h_2.a when there is no handle.
         */
        @JvmStatic
        fun schedulePrefetch(self: TaggedDelegate, entryIndex: Int): f1.d0_2 {
            val state = self.delegate as e1.x_2
            // Reads the layout info without registering a snapshot read.
            val snapshot = pa.a_2.k()
            val readObserver = snapshot?.e()
            val previous = pa.a_2.m(snapshot)
            val layoutInfo = try {
                state.f.value as e1.q_2
            } finally {
                // Restores the earlier snapshot and read observer even if reading f throws.
                pa.a_2.q(snapshot, previous, readObserver)
            }
            val prefetchState = state.p
            val timeNanos = layoutInfo.j
            val force = state.d
            val payload = a4.y_2(entryIndex, layoutInfo)
            val handle = prefetchState.c
            if (handle != null) {
                val windowIndex = prefetchState.b
                val scheduler = handle.Q as f1.q0_2
                val isDefaultScheduler = scheduler is f1.b_2
                val task = f1.p0_2(handle, entryIndex, windowIndex, payload)
                task.d = i4.a_2(timeNanos)
                // Default schedulers get the task wrapped in f1.t0_2, with 1 when d is set and 0
                // otherwise. While P stays true, further calls only add to the queue, so a run of
                // calls causes a single post to N.
                if (isDefaultScheduler) {
                    if (force) {
                        val defaultScheduler = scheduler as f1.b_2
                        defaultScheduler.O.add(f1.t0_2(1, task))
                        if (!defaultScheduler.P) {
                            defaultScheduler.P = true
                            defaultScheduler.N.post(defaultScheduler)
                        }
                    } else {
                        val defaultScheduler = scheduler as f1.b_2
                        defaultScheduler.O.add(f1.t0_2(0, task))
                        if (!defaultScheduler.P) {
                            defaultScheduler.P = true
                            defaultScheduler.N.post(defaultScheduler)
                        }
                    }
                } else {
                    // Other schedulers receive the bare task.
                    scheduler.a(task)
                }
                // Records entryIndex under a trace label before returning the task.
                n8.a(entryIndex, "compose:lazy:schedule_prefetch:index")
                return task
            }
            return f1.h_2.a
        }
    }
}
