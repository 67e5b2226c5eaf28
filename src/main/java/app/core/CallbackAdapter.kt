/*
 * Lets one object serve as many different single-method callbacks, each one casting [target] to
 * the type that callback needs and passing the call on to it. Only a, f, h and invoke read [kind]
 * to choose between target types; every other override always uses the same target type. The
 * secondary constructors turn their argument lists into a fixed or given kind and discard
 * everything but the target. The target's runtime type must match the method that will be called,
 * otherwise the cast fails when that callback fires.
 */
package app.core

import android.net.Uri
import android.view.View
import com.renvobex.meet.MainActivity
import java.io.IOException

/**
 * Forwards each callback interface to [target]; [kind] picks the behaviour
 * where one callback serves several kinds of target.
 */
class CallbackAdapter(@JvmField val kind: Int, @JvmField val target: Any?) :
    v5.k_2, c0.a0_2, e0.u0_2, z4.i_2, z9.b_2, j.b_2, n4.j_2, m6.n_2, v5.g_2, h0.a_2, s.a_2,
    r6.g_2, w5.t_2 {

    /**
     * Keeps only loadData, under kind 2, which invoke later copies into the stats object; source,
     * info, error and flag are dropped.
     */
    constructor(source: a6.a_2?, info: j6.t_2?, loadData: j6.y_2?, error: IOException?, flag: Boolean) : this(2, loadData)

    constructor(source: a6.a_2?, target: Any?, kind: Int) : this(kind, target)

    /**
     * Kind 3 has no branch of its own: invoke does nothing for it, and a treats the target as
     * MainActivity.
     */
    constructor(source: a6.a_2?, target: Any?, time: Long) : this(3, target)

    /**
     * Kind 12 unwraps a2.s1_2's value and calls it; every other kind needs a MainActivity target
     * and a Uri value.
     */
    override fun a(value: Any?) {
        when (kind) {
            12 -> ((target as a2.s1_2).value as ad.c_2).invoke(value)
            else -> MainActivity.onUriResult(target as MainActivity, value as Uri)
        }
    }

    override fun accept(value: Any?) {
        (target as ba.e0_2).b(value as o7.a_2)
    }

    override fun analyze(image: c0.r0_2) {
        (target as c0.a0_2).analyze(image)
    }

    override fun apply(value: Any?): fa.b_2 {
        return (target as f3.l0_2).invoke(value) as fa.b_2
    }

    override fun b(value: Any?) {
        (target as f3.a0_2).invoke(value)
    }

    override fun c(time: Long): Long {
        val seekMap = target as r6.u_2
        // The multiplication comes before the division so the fraction is not lost, e.g. time
        // 2,000,000 with e 44,100 gives 88,200, which is then passed with 0 and j - 1.
        return v5.d0_2.j(time * seekMap.e / 1000000L, 0L, seekMap.j - 1L)
    }

    override fun d(view: View, insets: z4.e1_2): z4.e1_2 {
        val holder = target as c5.g_2
        val callbacks = holder.b
        val compat = insets.a
        // Each state is built from the same two masks, 519 and 64, joined by s4.b_2.b; the query
        // uses g here and h on the next line.
        val shown = s4.b_2.b(compat.g(519), compat.g(64))
        val ignoring = s4.b_2.b(compat.h(519), compat.h(64))
        // Only notify the callbacks when the insets actually changed.
        if (shown != holder.c || ignoring != holder.d) {
            holder.c = shown
            holder.d = ignoring
            // Callbacks are walked from last to first, and each gets both new values in c and d
            // before its c() runs.
            for (index in callbacks.size - 1 downTo 0) {
                val callback = callbacks[index] as c5.c_2
                callback.c = shown
                callback.d = ignoring
                callback.c()
            }
        }
        // The insets are returned unchanged whether or not any callback was notified.
        return insets
    }

    override fun e(rendererIndex: Int, group: s5.q0_2, support: IntArray): ba.x0_2 {
        val params = target as m6.k_2
        val builder = ba.h0_2.p()
        // Makes one m6.h_2 per index below group.a, so support needs at least group.a entries or
        // indexing throws.
        for (index in 0 until group.a) {
            builder.b(m6.h_2(rendererIndex, group, index, params, support[index]))
        }
        return builder.f()
    }

    override fun f(reader: e0.v0_2) {
        when (kind) {
            6 -> {
                val proxy = target as c0.w0_2
                // P is incremented under the lock N before the reader is handed to proxy.d.
                synchronized(proxy.N) { proxy.P++ }
                proxy.d(reader)
            }
            8 -> {
                // Kind 8 closes, after logging, any image it manages to acquire; an
                // IllegalStateException from k() is swallowed.
                try {
                    val image = reader.k()
                    if (image != null) {
                        u9.q6_2.a()
                        u9.v_2.e("CaptureNode", "Discarding ImageProxy which was inadvertently acquired: $image")
                        image.close()
                    }
                } catch (e: IllegalStateException) {
                }
            }
            else -> {
                val control = target as v.f1_2
                try {
                    val image = reader.k()
                    if (image != null) {
                        control.b.g(image)
                    }
                } catch (t: IllegalStateException) {
                    // A failed acquire is only logged, so the listener returns normally.
                    u9.v_2.b("ZslControlImpl", "Failed to acquire latest image IllegalStateException = ${t.message}")
                }
            }
        }
    }

    override fun g(time: Long, buffer: v5.r_2) {
        r6.b_2.d(time, buffer, (target as y7.c0_2).c)
    }

    override fun h(completer: n4.i_2): Any {
        // Every kind stores or forwards the completer and returns a fixed description string.
        return when (kind) {
            16 -> {
                val future = target as m0.j_2
                future.p = completer
                "SettableFuture hashCode: " + future.hashCode()
            }
            17 -> {
                (target as m0.l_2).X = completer
                "SurfaceOutputImpl close future complete"
            }
            else -> {
                val session = target as v.j_2
                session.c.execute(n0.e_2(9, session, completer))
                "updateSessionConfigAsync"
            }
        }
    }

    /** Removes the first registration of the observer held in [target]. */
    fun i() {
        val observer = target as ad.e_2
        synchronized(k2.n_2.c) {
            // Iterable minus builds a new list without the first match and assigns it to h under
            // the lock, so the old list object is left as it was.
            k2.n_2.h = (k2.n_2.h as Iterable<*>) - observer
        }
    }

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                (value as a6.s_2).o = target as s5.f0_2
            }
            1 -> {
                val counters = target as z5.c_2
                val stats = value as a6.s_2
                // These add to the stats rather than overwrite, so they build up over repeated
                // calls.
                stats.y += counters.g
                stats.z += counters.e
            }
            2 -> {
                (value as a6.s_2).w = (target as j6.y_2).a
            }
            else -> {}
        }
    }

    override fun apply_2(value: Any?): r0.d_2 {
        return (target as f3.l0_2).invoke(value) as r0.d_2
    }
}
