/*
 * Gives one Runnable class many unrelated jobs: run switches on kind and casts target to the type
 * that job needs, so a wrong target type fails only when the task runs. Most kinds make a single
 * call, release a completer or future, or clear a pending field under a lock. The larger branches
 * are kind 4, which applies queued keyboard commands, kind 22, which builds and starts an audio
 * session, kind 23, which stops one, and kind 21, which loads the emoji font through
 * loadEmojiFont. Kind 10 does nothing, and any kind with no branch treats target as m3.e0_2.
 */
package app.core

import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Trace
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import com.google.android.gms.internal.mlkit_vision_mediapipe.e1_2
import java.util.concurrent.ScheduledFuture

/** Runs the task that [kind] selects against [target]. */
class TaskRunner(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            5 -> (target as v5.n_2).e(-1, a6.g_2(18))
            // Acts only once a0 reaches 300,000: it sets E1 and resets a0 to 0, so a value of
            // 299,999 leaves everything unchanged.
            6 -> { val r = target as b6.q0_2; if (r.a0 >= 300000L) { (r.n.O as b6.s0_2).E1 = true; r.a0 = 0L } }
            14 -> if ((target as v.r_2).a.u0 == 9) (target as v.r_2).a.A()
            4 -> {
                val owner = target as b4.b0_2
                val input = owner.b
                // n is cleared first, so it ends up null even when the early return below is
                // taken.
                owner.n = null
                val commands = owner.m_2
                val view = owner.a
                // Defer to another text editor that already holds focus.
                if (!view.isFocused) {
                    val focused = view.rootView.findFocus()
                    // commands.i() also runs on this early path, before any input call is made.
                    if (focused != null && focused.onCheckIsTextEditor()) { commands.i(); return }
                }
                val content = commands.N
                val size = commands.P
                var restart: Boolean? = null
                var show: Boolean? = null
                // Ordinal 0 sets restart and show to true, and ordinal 1 sets both to false.
                // Ordinals 2 and 3 set show to whether the command is ShowKeyboard, unless restart
                // is already false. Any other ordinal throws. For example, [1, ShowKeyboard]
                // leaves show false, while [0, ShowKeyboard] leaves it true.
                for (index in 0 until size) {
                    val command = content[index] as b4.a0_2
                    val ordinal = command.ordinal
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2 && ordinal != 3) {
                                throw e1_2(7)
                            }
                            if (restart != false) {
                                show = command == b4.a0_2.ShowKeyboard
                            }
                            continue
                        }
                        restart = false
                    } else {
                        restart = true
                    }
                    show = restart
                }
                commands.i()
                // A requested restart (true) happens before the keyboard is shown or hidden;
                // restart false forces one afterwards, and null means no restart.
                if (restart == true) { ((input.P as nc.f_2).value as InputMethodManager).restartInput(input.O as View) }
                if (show != null) {
                    if (show) ((input.Q as v.z0_2).O as v.z0_2).s() else ((input.Q as v.z0_2).O as v.z0_2).n()
                }
                if (restart == false) { ((input.P as nc.f_2).value as InputMethodManager).restartInput(input.O as View) }
            }
            11 -> (target as d0.f_2).c()
            0 -> { val j = target as a6.j_2; app.activityresult.F(app.activityresult.A(), 1028, a6.b_2(21)); j.f.d() }
            1 -> (target as ac.v_2).d()
            20 -> (target as n4.i_2).a(null)
            15 -> (target as n4.l_2).cancel(true)
            // Under lock a, when m is false, l is decremented: reaching exactly 0 calls a(), and
            // going below 0 stores an IllegalStateException in n instead. For example, l = 1 leads
            // to a(), while l = 0 sets n; re-locking a is allowed because monitors are reentrant.
            18 -> { val g = target as g6.g_2; synchronized(g.a) { if (!g.m && --g.l <= 0) { if (g.l < 0) synchronized(g.a) { g.n = IllegalStateException() } else g.a() } } }
            17 -> f.n_2.a(target as f.n_2)
            19 -> (target as ScheduledFuture<*>).cancel(true)
            // ON_PAUSE is sent only when O is 0, and ON_STOP only when N is also 0 and P is set,
            // so one run can send both, pause first.
            2 -> { val g = target as androidx.lifecycle.g0_2; val s = g.S; if (g.O == 0) { g.P = true; s.e(androidx.lifecycle.o_2.ON_PAUSE) }; if (g.N == 0 && g.P) { s.e(androidx.lifecycle.o_2.ON_STOP); g.Q = true } }
            // Does nothing when the view has no ViewGroup parent.
            9 -> { val p = (target as c5.g_2).a.parent; if (p is ViewGroup) p.removeView((target as c5.g_2).a) }
            // Runs the pending O at most once, then clears it so a second run does nothing.
            16 -> { val j = target as f.j_2; val p = app.activityresult.O; if (p != null) { p.run(); app.activityresult.O = null } }
            10 -> {}
            // i0 is taken and nulled under the lock before l.e runs, so the same value is handed
            // over only once.
            7 -> { val l = target as c0.l0_2; synchronized(l.h0) { l.j0 = null; if (l.i0 != null) { val cb = l.i0!!; l.i0 = null; l.e(cb) } } }
            // The stored completer is completed with null and dropped, so later runs do nothing.
            3 -> { val d = target as b0.d_2; val completer = d.g as n4.i_2?; if (completer != null) { completer.a(null); d.g = null } }
            8 -> (target as c0.z0_2).n()
            12 -> (target as a2.k0_2).S()
            13 -> if ((target as v.q_2).c.u0 == 4) (target as v.q_2).c.I(false)
            24 -> (target as m0.l_2).close()
            25 -> { val c = (target as m0.c_2); c.W = true; c.c() }
            // Calls b() on every value in Q; a null map is skipped.
            26 -> { val map = (target as a4.g_2).Q as com.sun.jna.win32.a_2?; if (map != null) { for (handle in map.values) (handle as m0.k_2).b() } }
            // f1 must be non-null (!! throws otherwise) and must be an ACTION_HOVER_EXIT (10)
            // event, else this throws.
            27 -> { val w = target as m3.w_2; w.n1 = false; val e = w.f1!!; if (e.actionMasked != 10) throw IllegalStateException("The ACTION_HOVER_EXIT event was not cleared."); w.E(e) }
            21 -> loadEmojiFont()
            22 -> {
                val controller = target as ib.j_2
                val session: bb.e_2
                // From API 31 the session uses scanner eb.c_2, which takes the logger, and bb.m;
                // below that it uses eb.a_2 and bb.l_2. Devices fall back to ib.j_2.o's value when
                // controller.f is null.
                if (Build.VERSION.SDK_INT >= 31) {
                    val context = controller.a
                    val focusListener = (controller.e as nc.f_2).value as AudioManager.OnAudioFocusChangeListener
                    val devices = controller.f ?: (ib.j_2.o as nc.f_2).value as List<Nothing>
                    val logger = g9.g_2(3)
                    val manager = context.getSystemService("audio") as AudioManager
                    val deviceManager = bb.k_2(context, logger, manager, focusListener)
                    val handler = Handler(Looper.getMainLooper())
                    val scanner = eb.c_2(manager, handler, logger)
                    session = bb.m(context, focusListener, scanner, logger, devices, deviceManager, 0)
                } else {
                    val context = controller.a
                    val focusListener = (controller.e as nc.f_2).value as AudioManager.OnAudioFocusChangeListener
                    val devices = controller.f ?: (ib.j_2.o as nc.f_2).value as List<Nothing>
                    val logger = g9.g_2(3)
                    val manager = context.getSystemService("audio") as AudioManager
                    val deviceManager = bb.k_2(context, logger, manager, focusListener)
                    val handler = Handler(Looper.getMainLooper())
                    val scanner = eb.a_2(manager, handler)
                    session = bb.l_2(context, focusListener, scanner, logger, devices, deviceManager, 0)
                }
                // Controller settings are copied into the session and its device manager before
                // start, and the session is stored in controller.l.
                session.j = controller.g
                val focusMode = controller.h
                val deviceManager = session.b
                deviceManager.i = focusMode
                deviceManager.j = controller.i
                deviceManager.k = controller.j
                deviceManager.l = controller.k
                controller.l = session
                session.c = (controller.c as nc.f_2).value as ib.g_2
                // Starting happens only from STOPPED, by registering the session with the scanner
                // and moving to STARTED; otherwise it only logs. session.b() runs either way.
                when (session.d) {
                    bb.b_2.STOPPED -> {
                        session.e.a(session)
                        session.d = bb.b_2.STARTED
                    }
                    else -> session.a.j("AudioSwitch", "Redundant start() invocation while already in the started or activated state")
                }
                session.b()
            }
            23 -> {
                // A null session means nothing happens.
                val session = target as bb.e_2?
                if (session != null) {
                    val scanner = session.e
                    val ordinal = session.d.ordinal
                    // Ordinal 0 stops the scanner directly, ordinal 1 first undoes the audio
                    // routing, and ordinal 2 only logs.
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal == 2) {
                                session.a.j("AudioSwitch", "Redundant stop() invocation while already in the stopped state")
                            }
                        } else {
                            // Release the audio route before stopping.
                            if (session.d.ordinal == 1) {
                                session.e()
                                val deviceManager = session.b
                                val manager = deviceManager.c
                                // Writes mode back from e and microphone mute from f, calls b with
                                // g, and abandons any held focus request.
                                manager.mode = deviceManager.e
                                deviceManager.c.isMicrophoneMute = deviceManager.f
                                deviceManager.b(deviceManager.g)
                                val request = deviceManager.h
                                if (request != null) {
                                    manager.abandonAudioFocusRequest(request)
                                }
                                deviceManager.h = null
                                // State steps to STARTED, then ends as STOPPED below, after the
                                // scanner stops and the listener reference c is cleared.
                                session.d = bb.b_2.STARTED
                            }
                            scanner.stop()
                            session.c = null
                            session.d = bb.b_2.STOPPED
                        }
                    } else {
                        scanner.stop()
                        session.c = null
                        session.d = bb.b_2.STOPPED
                    }
                }
            }
            // endSection is in finally, so the trace section closes even if invoke throws.
            28 -> { Trace.beginSection("AndroidOwner:outOfFrameExecutor"); try { (target as b4.l_2).invoke() } finally { Trace.endSection() } }
            else -> {
                val s = target as m3.e0_2
                // Measure and layout run before the semantics check; L is reset only if neither
                // step throws.
                Trace.beginSection("measureAndLayout"); try { s.d.r(true) } finally { Trace.endSection() }
                Trace.beginSection("checkForSemanticsChanges"); try { s.i() } finally { Trace.endSection() }
                s.L = false
            }
        }
    }

    /**
     * Returns at once if U is null when checked under lock Q. Otherwise it loads the font with
     * c(), builds a typeface and metadata repo, and reports the repo to U.b or any Throwable to
     * U.a. loader.b() runs after either outcome. Each Trace.beginSection is paired with an
     * endSection in finally.
     */
    private fun loadEmojiFont() {
        val loader = target as i5.r_2
        synchronized(loader.Q) { if (loader.U == null) return }
        val failure = try {
            val font = loader.c()
            val status = font.f
            if (status == 2) synchronized(loader.Q) {}
            // Any status but 0 fails, e.g. status 1 gives the message "(1)" and goes to the
            // failure path.
            if (status != 0) throw RuntimeException("fetchFonts result is not OK. ($status)")
            val repo = try {
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val context = loader.N
                Trace.beginSection(u9.c8_2.d("TypefaceCompat.createFromFontInfo"))
                val typeface = try { s4.e_2.a.b(context, arrayOf(font), 0) } finally { Trace.endSection() }
                val buffer = v9.a1_2.e(loader.N, font.a)
                // A null buffer or typeface also goes to the failure path.
                if (buffer == null || typeface == null) throw RuntimeException("Unable to open file.")
                Trace.beginSection("EmojiCompat.MetadataRepo.create")
                try { b6.c0_2(typeface, u9.b8_2.a(buffer)) } finally { Trace.endSection() }
            } finally {
                Trace.endSection()
            }
            // U is read again under the lock, and ?. skips the call if it has become null since
            // the first check.
            synchronized(loader.Q) { loader.U?.b(repo) }
            loader.b()
            // This return means the failure path below runs only when something above has thrown.
            return
        } catch (t: Throwable) {
            t
        }
        synchronized(loader.Q) { loader.U?.a(failure) }
        loader.b()
    }
}
