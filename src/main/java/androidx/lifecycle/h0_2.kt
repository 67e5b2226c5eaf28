/*
 * Packs thirteen numbered suspend behaviors and a fallback into one function object. Each
 * constructor fixes kind and fills the loosely typed slots first, second, third and extra, and
 * invoke casts those slots and its receiver to whatever the selected branch expects. Slot roles
 * change with kind, so a constructor call must put each value where its branch reads it, or the
 * casts fail at run time. Kind 5 hands a new kind-4 instance, holding the same upstream, state and
 * third, to od.c0_2.f. Kind 3 coordinates separate runs through a shared AtomicReference.
 */
package androidx.lifecycle

import app.compose.s1_2
import app.compose.s2_2
import app.compose.x2_2
import android.graphics.Rect
import android.view.ScrollCaptureSession
import android.view.textclassifier.TextClassifier
import com.google.android.gms.internal.mlkit_vision_mediapipe.e1_2
import java.io.Serializable
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import m3.f1_2
import u9.e8_2
import v9.zb_2
import z0.u1_2
import z0.y1_2

// Several suspend blocks share this class; [kind] selects the one that runs.
class h0_2 : suspend (Any?) -> Any? {
    /**
     * Set once per instance. Branches exist for 0 through 12, and any other value falls to the
     * final else branch.
     */
    val kind: Int
    var first: Any? = null
    var extra: Any? = null
    var second: Any? = null
    /**
     * Every constructor assigns third, while first, second and extra default to null when a
     * constructor skips them.
     */
    val third: Any?

    constructor(state: s1_2, tracker: v0.e0_2, continuation: Continuation<*>?) {
        kind = 10
        second = state
        third = tracker
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(receiver: Any?): Any? {
        // Most branches yield Unit. Kind 3 yields the block's result and kind 8 yields its last
        // ld.z_2.I call. Kinds 6 and 11 throw e1_2(6) after their call returns, and kind 10 loops
        // without a break.
        return when (kind) {
            0 -> {
                val lock = third as td.c_2
                // d() runs before the try and f(null) runs in the finally, so f is reached whether
                // or not the call in between throws.
                lock.d()
                try {
                    ld.z_2.h(a1.g_2(second, null, 1))
                } finally {
                    lock.f(null)
                }
                Unit
            }
            1 -> {
                val scope = receiver as ld.w_2
                // The block in first is passed along with second, third and the receiver scope,
                // matching how the kind-1 constructor places them.
                ld.z_2.G(
                    qd.n_2.a.R,
                    j0_2(second as q_2, third as p_2, scope, first as Function2<Any?, Any?, Any?>, null)
                )
                Unit
            }
            2 -> {
                val scope = receiver as ld.w_2
                ld.z_2.v(scope, null, a1.g_2(second as jc.i_2, scope, null, 6), 3)
                (first as od.l0_2).collect(jb.a_2(third as od.f_2, 0))
                // Reached only after the collect on the previous line returns.
                ld.z_2.e(scope, null)
                Unit
            }
            3 -> {
                val reference = second as AtomicReference<m2.t_2?>
                val scope = receiver as ld.w_2
                // The block later receives this entry's b field, and the next run hands its a
                // field to ld.z_2.g.
                val current = m2.t_2(ld.z_2.o(scope.q()), (first as Function1<Any?, Any?>).invoke(scope))
                // If run A stored entry a and run B starts, getAndSet returns a, so B passes a.a
                // to ld.z_2.g before invoking its own block.
                val previous = reference.getAndSet(current)
                if (previous != null) {
                    ld.z_2.g(previous.a)
                }
                try {
                    (third as suspend (Any?) -> Any?).invoke(current.b)
                } finally {
                    // Clears the slot only while it still holds this run's entry.
                    while (!reference.compareAndSet(current, null) && reference.get() === current) {
                    }
                }
            }
            4 -> {
                val state = second as od.n0_2
                // Ordinal 0 collects upstream into state and ordinal 1 does nothing. Ordinal 2
                // writes third into state.value unless third is the od.c0_2.a marker. Any other
                // ordinal throws.
                when ((receiver as od.e0_2).ordinal) {
                    0 -> (first as od.e_2).collect(state)
                    1 -> {
                    }
                    2 -> {
                        val initialValue = third as Serializable
                        if (initialValue === od.c0_2.a) {
                            throw UnsupportedOperationException("MutableStateFlow.resetReplayCache is not supported")
                        }
                        state.value = initialValue
                    }
                    else -> throw e1_2(7)
                }
                Unit
            }
            5 -> {
                val upstream = first as od.e_2
                val state = second as od.n0_2
                val started = extra as od.g0_2
                // Both od.f0_2 checks use identity, so only those exact instances take the first
                // and third paths. Any other started value goes through started.a(state.g()).
                if (started === od.f0_2.a) {
                    upstream.collect(state)
                } else if (started !== od.f0_2.b) {
                    od.c0_2.f(
                        od.c0_2.g(started.a(state.g())),
                        h0_2(upstream, state, third as Serializable, null, 4)
                    )
                } else {
                    od.c0_2.i(state.g(), od.r_2(2, null))
                    upstream.collect(state)
                }
                Unit
            }
            6 -> {
                ld.z_2.h(
                    x2_2(
                        receiver as m3.s0_2,
                        first as Function1<Any?, Any?>,
                        second as s1.b_2,
                        third as s1.k_2,
                        null,
                        5
                    )
                )
                throw e1_2(6)
            }
            7 -> {
                val rect = second as Rect
                // Copies the edges in the same order, so Rect(0, 0, 100, 200) becomes i4.k_2(0, 0,
                // 100, 200).
                val bounds = i4.k_2(rect.left, rect.top, rect.right, rect.bottom)
                val result = s3.e_2.a(extra as s3.e_2, first as ScrollCaptureSession, bounds) as i4.k_2
                (third as Consumer<Any?>).accept(t2.j0_2.u(result))
                Unit
            }
            8 -> {
                val owner = third as u1.o_2
                val lock = owner.e
                lock.d()
                val classifier: TextClassifier?
                try {
                    val cached = owner.f
                    // A cached classifier is reused unless it is null or reports isDestroyed. The
                    // cast on the fallback allows a null result.
                    classifier = if (cached != null && !cached.isDestroyed) {
                        cached
                    } else {
                        ld.z_2.I(300L, m4.a_2(owner, null, 2)) as TextClassifier?
                    }
                } finally {
                    // The lock is released before the 200L call, so that call runs without holding
                    // it.
                    lock.f(null)
                }
                ld.z_2.I(200L, s3.a_2(classifier, first as Function2<Any?, Any?, Any?>, null))
            }
            9 -> {
                val animation = first as v0.c_2
                // Uses ==, so an equal target returns early without animating or invoking the
                // callback.
                if (extra == animation.e.value) {
                    return Unit
                }
                v0.c_2.c(animation, extra, (second as s1_2).value as v0.j_2, null, 12)
                // The callback comes from a nullable state value, and a null callback is skipped.
                val callback = (third as s1_2).value as Function1<Any?, Any?>?
                callback?.invoke(animation.d())
                Unit
            }
            10 -> {
                val scope = receiver as ld.w_2
                val factor = Ref.FloatRef()
                // Passed by reference so f1.w_2 can change it. When it reads exactly 0.0F after a
                // frame, the loop also calls od.c0_2.i before repeating.
                factor.element = 1.0F
                while (true) {
                    val frame = f1.w_2(second as s1_2, third as v0.e0_2, factor, scope, 6)
                    // Checked on every iteration, before the frame is handed to a2.b_2.
                    if (coroutineContext[f1_2.Q] != null) {
                        throw ClassCastException()
                    }
                    a2.b_2.q(coroutineContext).G(frame)
                    if (factor.element == 0.0F) {
                        od.c0_2.i(a2.b_2.y(s2_2(26, scope)), v0.d0_2(2, null))
                    }
                }
            }
            11 -> {
                // Takes a bound reference to the features member of extra, so extra must hold a
                // zb.f_2.
                val features = e8_2.b((extra as zb.f_2)::features)
                features.collect(
                    od.k_2(first as wb.u_2, second as kotlin.jvm.internal.a0_2, third as wb.c_2, 3)
                )
                throw e1_2(6)
            }
            12 -> {
                val owner = first as z0.g_2
                val tracker = owner.e0
                val job = ld.z_2.o((receiver as ld.w_2).q())
                var cancellation: CancellationException? = null
                try {
                    // Set to true before the call and reset in the finally, so it stays true only
                    // while the call is running.
                    owner.j0 = true
                    owner.c0.f(x0.j0_2.Default, x2_2(second as y1_2, owner, third as z0.c_2, job, null, 8))
                    tracker.b()
                } catch (e: CancellationException) {
                    cancellation = e
                    throw e
                } finally {
                    owner.j0 = false
                    // Completing normally calls b() and then a(null). A CancellationException
                    // calls a(e) and rethrows it. Any other exception skips b() and calls a(null).
                    tracker.a(cancellation)
                    owner.g0 = false
                }
                Unit
            }
            else -> {
                // Any kind outside 0 through 12 lands here, so such an instance needs an f3.y_2 in
                // first, a three-argument function in second and a one-argument function in third.
                val target = first as f3.y_2
                val scope = receiver as ld.w_2
                val handler = z0.v0_2(target)
                zb_2.b(
                    target,
                    u1_2(
                        scope,
                        second as Function3<Any?, Any?, Any?, Any?>,
                        third as Function1<Any?, Any?>,
                        handler,
                        null
                    )
                )
                Unit
            }
        }
    }

    constructor(factory: Function1<*, *>, reference: AtomicReference<*>, block: Function2<*, *, *>, continuation: Continuation<*>?) {
        kind = 3
        first = factory
        second = reference
        third = block
    }

    /**
     * Stores the block in first and the other two values in second and third, the layout the
     * kind-1 branch reads.
     */
    constructor(lifecycle: q_2, state: p_2, block: Function2<*, *, *>, continuation: Continuation<*>?) {
        kind = 1
        second = lifecycle
        third = state
        first = block
    }

    /**
     * The only constructor that fills extra, which kinds 5, 7, 9 and 11 read.
     */
    constructor(extra: Any?, first: Any?, second: Any?, third: Any?, continuation: Continuation<*>?, kind: Int) {
        this.kind = kind
        this.extra = extra
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Leaves extra null, so it fits kinds whose branch never reads extra.
     */
    constructor(first: Any?, second: Any?, third: Any?, continuation: Continuation<*>?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Puts the block in second and the lock in third, as the kind-0 branch reads them.
     */
    constructor(lock: td.c_2, block: Function2<*, *, *>, continuation: Continuation<*>?) {
        kind = 0
        third = lock
        second = block
    }

    /**
     * Puts the block in first and the owner in third, as the kind-8 branch reads them.
     */
    constructor(owner: u1.o_2, block: Function2<*, *, *>, continuation: Continuation<*>?) {
        kind = 8
        third = owner
        first = block
    }
}
