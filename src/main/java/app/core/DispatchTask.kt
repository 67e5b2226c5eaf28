package app.core

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.AudioDeviceInfo
import android.media.AudioRouting
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.net.Uri
import android.os.Handler
import android.view.Surface
import com.renvobex.meet.MainActivity
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import livekit.org.webrtc.VideoFrame

/**
 * Runnable that performs one of several deferred actions, chosen by [type],
 * on [target] with [payload].
 */
class DispatchTask(val type: Int, val target: Any?, val payload: Any?) : Runnable {

    /**
     * Used by type 18. The payload is another DispatchTask, so any of the types below can be run
     * this way. First holder.R's b() is called. Then the nested task runs while this thread holds
     * the monitor of lock.a, right after lock.b() is called inside that same monitor.
     */
    private fun runSynchronized() {
        val holder = target as e0.y0_2
        val task = payload as DispatchTask
        (holder.R as g6.m).b()
        val lock = holder.Q as g6.g_2
        synchronized(lock.a) {
            lock.b()
            task.run()
        }
    }

    /**
     * Used by type 26. It increments processor.V and calls the two o0.i_2 checks on the renderer's
     * AtomicBoolean P and Thread R. It then builds a SurfaceTexture on the renderer's texture name
     * N, wraps it in a Surface and gives that Surface to the request.
     */
    private fun attachSurfaceTexture() {
        val processor = target as m0.c_2
        val request = payload as c0.l1_2
        processor.V++
        val renderer = processor.N
        o0.i_2.d(renderer.P as AtomicBoolean, true)
        o0.i_2.c(renderer.R as Thread)
        val textureName = renderer.N
        val texture = SurfaceTexture(textureName)
        // The default buffer follows the requested size, so a request for 1280x720 gets a 1280x720
        // buffer.
        texture.setDefaultBufferSize(request.b.width, request.b.height)
        val surface = Surface(texture)
        val executor = processor.P
        val listener = a6.c_2(10, processor, request)
        // the listener is registered under the request's lock; a pending value is delivered right away
        val info = synchronized(request.a) {
            request.l = listener
            request.m = executor
            // request.k is read under the same lock that stores the listener and executor. A value
            // set before registration is therefore picked up here rather than missed.
            request.k
        }
        // Only a non-null pending value is delivered, on executor P, through the listener that was
        // just registered.
        if (info != null) {
            executor.execute(c0.e1_2(listener, info, 1))
        }
        // The completion callback keeps both the texture and the surface. The frame-available
        // listener is attached only after the request has received the surface, and its callbacks
        // arrive on processor.Q, which is passed as the listener's Handler.
        request.a(surface, processor.P, m0.b_2(processor, request, texture, surface))
        texture.setOnFrameAvailableListener(processor, processor.Q)
    }

    /**
     * Covers the unchecked generic casts in types 20, 22 and 27.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Each branch casts target and payload to the classes it expects. A type paired with the
        // wrong objects fails at its first cast with ClassCastException. Every type code not
        // listed here, including negative ones, falls through to the else branch.
        when (type) {
            // Types 0 to 4 differ only in the payload class. Each passes one android.media.metrics
            // event to the matching report method on holder.d.
            0 -> {
                val holder = target as a6.s_2
                val report = payload as TrackChangeEvent
                holder.d.reportTrackChangeEvent(report)
            }
            1 -> {
                val holder = target as a6.s_2
                val report = payload as NetworkEvent
                holder.d.reportNetworkEvent(report)
            }
            2 -> {
                val holder = target as a6.s_2
                val report = payload as PlaybackErrorEvent
                holder.d.reportPlaybackErrorEvent(report)
            }
            3 -> {
                val holder = target as a6.s_2
                val report = payload as PlaybackMetrics
                holder.d.reportPlaybackMetrics(report)
            }
            4 -> {
                val holder = target as a6.s_2
                val report = payload as PlaybackStateEvent
                holder.d.reportPlaybackStateEvent(report)
            }
            5 -> {
                val holder = target as b6.s_2
                // empty block: only acquires and releases the monitor
                synchronized(payload as z5.c_2) {}
                val owner: z5.v_2 = holder.b
                val collector = owner.N.t
                collector.F(collector.B(collector.d.R as j6.c0_2), 1013, a6.b_2(27))
            }
            6 -> {
                val holder = target as b6.s_2
                val event = payload as z5.b_2
                val owner: z5.v_2 = holder.b
                v.c0_2.n(owner.N.G, event)
            }
            // The routed device is read here, and type 8 is posted on the Handler monitor.Q, so
            // the comparison and update run on that handler's thread. A null routed device posts
            // nothing.
            7 -> {
                val monitor = target as b6.c0_2
                val device = (payload as AudioRouting).routedDevice
                if (device != null) {
                    (monitor.Q as Handler).post(DispatchTask(8, monitor, device))
                }
            }
            8 -> {
                val monitor = target as b6.c0_2
                val info = payload as AudioDeviceInfo
                // Nothing changes unless monitor.R is set and a receiver exists. Because the
                // device is compared by equals, a second callback for the same AudioDeviceInfo
                // leaves receiver.h as it is and does not call receiver.a again.
                if (monitor.R != null) {
                    val receiver = ((monitor.P as a2.k0_2).O as b6.h0_2).h
                    if (receiver != null && info != receiver.h) {
                        receiver.h = info
                        receiver.a(b6.b_2.c(receiver.a, receiver.i, info))
                    }
                }
            }
            // Types 9 and 11 do the same thing; they differ only in the class the callback is cast
            // to.
            9 -> {
                val callback = target as c0.c_2
                val surfaceHolder = payload as e0.u0_2
                surfaceHolder.f(callback)
            }
            10 -> {
                val session = target as c0.c1_2
                // The payload may be null. In that case only session.e() runs.
                val holder = payload as c0.c1_2?
                session.e()
                holder?.e()
            }
            11 -> {
                val callback = target as c0.w0_2
                val surfaceHolder = payload as e0.u0_2
                surfaceHolder.f(callback)
            }
            12 -> {
                (target as c0.y0_2).c(payload as c0.l1_2)
            }
            13 -> {
                val tracker = target as d6.q_2
                val playlist = payload as d6.j_2
                val parent = tracker.P
                // The playlist's m value is the key into the Q map. If that key has no entry, get
                // returns null and the cast to a non-null e6.b_2 throws before d(true) is called.
                val url = playlist.m
                ((parent.O as d6.k_2).O.Q.get(url) as e6.b_2).d(true)
            }
            14 -> {
                val surface = target as e0.l0_2
                // The payload is stack-trace text captured elsewhere. It is used only in the log
                // line when termination fails.
                val stackTrace = payload as String
                try {
                    // This blocks until surface.e completes. On success the termination is
                    // reported with the static counter n after it has been decremented and the
                    // current value of m.
                    surface.e.get()
                    surface.e("Surface terminated", e0.l0_2.n.decrementAndGet(), e0.l0_2.m.get())
                } catch (e: Exception) {
                    u9.v_2.b("DeferrableSurface", "Unexpected surface termination for $surface\nStack Trace:\n$stackTrace")
                    // The closed flag c and use count b are read under surface.a. Any exception
                    // from the get or from the report is rethrown as IllegalArgumentException,
                    // with the original exception as its cause.
                    synchronized(surface.a) {
                        throw IllegalArgumentException(
                            String.format(
                                "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                                surface,
                                surface.c,
                                surface.b
                            ),
                            e
                        )
                    }
                }
            }
            15 -> {
                val source = target as e6.b_2
                val uri = payload as Uri
                // V is cleared before f(uri) runs, so f sees the flag already reset.
                source.V = false
                source.f(uri)
            }
            16 -> {
                val activity: f.l_2 = target as MainActivity
                val dispatcher = payload as f.a0_2
                // The activity's lifecycle receives a new f.c_2 built from the dispatcher and the
                // activity.
                activity.lifecycle.a(f.c_2(dispatcher, activity))
            }
            17 -> {
                val processor = target as fc.f_2
                val frame = payload as VideoFrame
                val segmenter = processor.i
                val background = processor.n
                // processor.o marks a pending background change. It is cleared in both branches,
                // so the crop happens once per change, not once per frame. A null background
                // clears segmenter.h and sets i, and only when h was set.
                if (processor.o) {
                    if (background == null) {
                        if (segmenter.h != null) {
                            synchronized(segmenter.g) {
                                segmenter.h = null
                                segmenter.i = true
                            }
                        }
                        processor.o = false
                    } else {
                        // crop the background to the frame's aspect ratio, centered
                        val imageAspect = background.width.toFloat() / background.height
                        val frameAspect = frame.rotatedWidth.toFloat() / frame.rotatedHeight
                        var width = background.width
                        var height = background.height
                        val x: Int
                        val y: Int
                        // Example for a wider image: the background is 1600x900 (aspect 1.78) and
                        // the frame is 720x1280 after rotation (0.5625). Width comes from 900 ×
                        // 0.5625 = 506.25, and x from half of the 1094 or so leftover pixels, with
                        // y = 0.
                        if (imageAspect > frameAspect) {
                            width = cd.a_2.c(background.height * frameAspect)
                            x = cd.a_2.c((background.width - width) / 2.0f)
                            y = 0
                        } else {
                            // Example for a taller image: the background is 900x1600 and the frame
                            // is 1280x720 (1.78). Height comes from 900 / 1.78 ≈ 506.25, and y
                            // from half of the leftover height, with x = 0.
                            height = cd.a_2.c(background.width / frameAspect)
                            y = cd.a_2.c((background.height - height) / 2.0f)
                            x = 0
                        }
                        val matrix = Matrix()
                        // The crop is rotated by the negative of the frame's rotation, and
                        // createBitmap filters the result because the last argument is true.
                        matrix.postRotate(-frame.rotation.toFloat())
                        val bitmap = Bitmap.createBitmap(background, x, y, width, height, matrix, true)
                        // The new bitmap is compared by reference. segmenter.g guards h and i
                        // together, so a reader never sees a new bitmap without i being set.
                        if (bitmap != segmenter.h) {
                            synchronized(segmenter.g) {
                                segmenter.h = bitmap
                                segmenter.i = true
                            }
                        }
                        processor.o = false
                    }
                }
                // A pending p moves into segmenter.l only when it is non-null. It is then cleared,
                // so each value is applied once.
                val pending = processor.p
                if (pending != null) {
                    segmenter.l = pending
                }
                processor.p = null
                // The frame reaches processor.j before this task releases its reference. A sink
                // that keeps the frame after onFrame returns needs its own retain.
                processor.j.onFrame(frame)
                frame.release()
            }
            18 -> {
                runSynchronized()
            }
            19 -> {
                val player = target as g6.r_2
                val chain = payload as v.c0_2
                // The result of player.y(chain, k0, 0) replaces whatever q0 held.
                player.q0.set(player.y(chain, player.k0, 0))
            }
            20 -> {
                val handler = target as ib.j_2
                val devices = payload as List<Nothing>
                // The device list is dropped when handler.l is null.
                handler.l?.i(devices)
            }
            21 -> {
                val handler = target as ib.j_2
                val device = payload as bb.j_2
                val audioSwitch = handler.l
                // When handler.l is null the selection is ignored. Otherwise the device is logged
                // and stored in g before g(false, device) is called.
                if (audioSwitch != null) {
                    audioSwitch.a.j("AudioSwitch", "Selected AudioDevice = $device")
                    audioSwitch.g = device
                    audioSwitch.g(false, device)
                }
            }
            22 -> {
                val consumer = target as v5.g_2<Any?>
                consumer.accept(payload)
            }
            23 -> {
                (target as j6.u0_2).E(payload as r6.c0_2)
            }
            24 -> {
                val token = target as kc.a_2
                val action = payload as () -> Unit
                // The action runs only when token.a() returns false, checked at run time rather
                // than when the task is built.
                if (!token.a()) {
                    action()
                }
            }
            25 -> {
                val processor = target as m0.c_2
                val output = payload as m0.l_2
                // output.c receives executor P and a callback built from processor and output. The
                // surface it returns goes to processor.N.q and is then stored in U under output.
                val surface = output.c(processor.P, i0.d_2(1, processor, output))
                processor.N.q(surface)
                processor.U.put(output, surface)
            }
            26 -> {
                attachSurfaceTexture()
            }
            27 -> {
                val output = target as m0.l_2
                ((payload as AtomicReference<*>).get() as y4.a_2<Any?>).accept(c0.i_2(output))
            }
            28 -> {
                (target as ld.i_2).D(payload as md.d_2)
            }
            else -> {
                // This follows attachSurfaceTexture but increments R. It picks texture name a0
                // when request.d is true, or b0 when it is false, and keeps the SurfaceTexture in
                // V or W. Only the W texture gets a frame-available listener on Handler Q.
                val processor = target as n0.g_2
                val request = payload as c0.l1_2
                processor.R++
                val owner = processor.N
                val isFront = request.d
                val size = request.b
                o0.i_2.d(owner.P as AtomicBoolean, true)
                o0.i_2.c(owner.R as Thread)
                val texture = if (isFront) {
                    owner.a0
                } else {
                    owner.b0
                }
                val texture2 = SurfaceTexture(texture)
                texture2.setDefaultBufferSize(size.width, size.height)
                val surface = Surface(texture2)
                request.a(surface, processor.P, n0.f_2(processor, texture2, surface))
                if (isFront) {
                    processor.V = texture2
                } else {
                    processor.W = texture2
                    texture2.setOnFrameAvailableListener(processor, processor.Q)
                }
            }
        }
    }

    /**
     * These constructors fix the type code from the argument types: 1 for network events, 2 for
     * playback errors and 24 for token-guarded lambdas. All other types use the primary
     * constructor.
     */
    constructor(holder: a6.s_2, report: NetworkEvent) : this(1, holder, report)
    constructor(holder: a6.s_2, report: PlaybackErrorEvent) : this(2, holder, report)
    constructor(token: kc.a_2, action: () -> Unit) : this(24, token, action)
}
