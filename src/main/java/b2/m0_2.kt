/*
 * Packs many small callbacks into one class: invoke() picks a body by N and casts the captured
 * values O, P and Q to the types that body needs, so a value of another type throws
 * ClassCastException. Most cases forward them to a single function; the rest compute inline, and
 * any N that matches no case goes to the else branch.
 */
package b2

import app.compose.k3_2
import app.compose.q0_2
import app.compose.s1_2
import app.compose.u3_2
import android.content.Context
import com.renvobex.meet.effects.CameraEffects
import com.renvobex.meet.net.BroadcastOutput
import com.renvobex.meet.net.DeviceId
import com.renvobex.meet.net.ManagedRoom
import com.renvobex.meet.net.ModParticipant
import com.renvobex.meet.room.RoomPanels
import com.renvobex.meet.session.RoomSession
import com.renvobex.meet.ui.AppViewModel
import com.renvobex.meet.ui.LoginScreenKt
import com.renvobex.meet.ui.MyRoomsModel
import com.renvobex.meet.ui.MyRoomsScreenKt
import com.renvobex.meet.ui.RoomPanelsUiKt
import com.renvobex.meet.ui.RoomScreenKt
import com.renvobex.meet.ui.RoomSheetKt
import com.renvobex.meet.ui.RoomsScreenKt
import com.renvobex.meet.ui.ThemeMode
import java.util.NoSuchElementException
import l3.g1_2
import livekit.org.webrtc.VideoSink
import u9.u8_2
import w1.c7_2
import w1.d5
import w1.e5_2
import w1.q2_2
import z0.y1_2

class m0_2(
    @JvmField val O: Any?,
    @JvmField val P: Any?,
    @JvmField val Q: Any?,
    @JvmField val N: Int
) : ad.a_2 {

    override fun invoke(): Any? = when (N) {
        0 -> {
            val anchor = O as a2.a_2?
            val table = P as k3_2
            val tracker = Q as l0_2

            // When an anchor is given, table.a receives its position relative to t; this happens
            // before t is read below.
            anchor?.let { table.a(table.c(it) - table.t) }
            val position = table.t
            val entries = u8_2.a(table, null, position, null)

            val boundary = oc.l_2.y(entries) as l2.b_2?
            val key = boundary?.a

            val pending = tracker.s(key)
            // With a key and a non-empty pending list, the tail is built with A from a new
            // l2.b_2(null, key) and q(pending), and the head cast throws ClassCastException if
            // that entry has another type. Otherwise pending is used unchanged.
            val tail = if (key != null && !pending.isEmpty()) {
                // the first pending entry must be present and non-null
                val head = oc.l_2.r(pending) as l2.b_2
                val rest = oc.l_2.q(pending)
                oc.l_2.A(
                    oc.m.f(l2.b_2(null, key)),
                    rest
                )
            } else pending

            oc.l_2.A(entries, tail)
        }

        1 -> {
            val holder = O as q0_2
            val owner = P as e1.x_2
            val delegate = Q as e1.d_2

            val current = holder.getValue() as e1.i_2
            val source = (owner.e.e as f1.z_2).getValue() as fd.d_2
            val pair = a6.r_2(source, current)

            e1.k_2(owner, current, delegate, pair)
        }

        2 -> {
            val node = O as g1.f_2
            val target = P as g1_2
            val source = Q as f3.d_2

            // A null rect makes the whole case return null; otherwise the message is reported when
            // i0 is still 0L, and the offset step runs anyway.
            val rect = g1.f_2.N0(node, target, source)
            if (rect != null) {
                val container = node.b0
                if (i4.l_2.a(container.i0, 0L)) {
                    b1.b_2.c("Expected BringIntoViewRequester to not be used before parents are placed.")
                }
                // negate both packed coordinates of the offset
                rect.h(container.R0(rect, container.i0) xor 0x8000000080000000UL.toLong())
            } else {
                null
            }
        }

        // Cases 3 to 16 only forward O, P and Q to one function each and return its result.
        3 -> CameraEffects.g(O as CameraEffects, P as zb.l_2, Q as VideoSink)
        4 -> DeviceId.a(O as kotlin.jvm.internal.a0_2, P as ad.a_2, Q as ad.c_2)
        5 -> LoginScreenKt.p(O as r2.h_2, P as AppViewModel, Q as s1_2)
        6 -> MyRoomsScreenKt.t(O as MyRoomsModel, P as ManagedRoom, Q as s1_2)
        7 -> MyRoomsScreenKt.h(O as AppViewModel, P as u3_2, Q as s1_2)
        8 -> RoomPanelsUiKt.z(O as ad.e_2, P as ModParticipant, Q as s1_2)
        9 -> RoomPanelsUiKt.l1(O as RoomPanels, P as s1_2, Q as s1_2)
        10 -> RoomPanelsUiKt.C0(O as String, P as s1_2, Q as s1_2)
        11 -> RoomScreenKt.Y(O as RoomSession, P as g.k_2, Q as Context)
        12 -> RoomScreenKt.z0(O as RoomSession, P as u3_2, Q as s1_2)
        13 -> RoomSheetKt.f2(O as ad.c_2, P as String, Q as ad.a_2)
        14 -> RoomSheetKt.x(O as RoomSession, P as ad.a_2, Q as s1_2)
        15 -> RoomSheetKt.v(O as BroadcastOutput, P as String, Q as RoomPanels)
        16 -> RoomsScreenKt.v(O as Context, P as ThemeMode, Q as s1_2)

        17 -> {
            val sheet = O as d5
            val scope = P as ld.w_2
            val target = Q as d5
            // Returns true whether or not the check passes; only the call that starts q2_2 depends
            // on it.
            if (sheet.d.d.invoke(e5_2.Expanded) as Boolean) {
                ld.z_2.v(scope, null, q2_2(target, null, 6), 3)
            }
            true
        }

        18 -> {
            val sheet = O as c7_2
            val scope = P as ld.w_2
            val visible = Q as s1_2
            // Only when sheet.b() is true does it start m4.a_2 in scope and set visible to false;
            // the result is nc.y_2.a either way.
            if (sheet.b()) {
                ld.z_2.v(scope, null, m4.a_2(sheet, null, 3), 3)
                visible.setValue(false)
            }
            nc.y_2.a
        }

        else -> {
            val node = O as z0.g_2
            val holder = P as y1_2
            val request = Q as z0.c_2

            val queue = node.e0
            // Each round looks at the last queued entry: it is removed and resumed with nc.y_2.a
            // when its bounds are null or pass P0 against i0. The loop stops at the first failing
            // entry or when the vector is empty. Example: for entries that pass, fail, pass
            // (last), only the last is popped.
            while (true) {
                val pending = queue.a
                var size = pending.P
                if (size == 0) break
                if (size == 0) throw NoSuchElementException("MutableVector is empty.")
                size--
                val bounds = (pending.N[size] as z0.f_2).a.invoke() as s2.c_2?
                if (bounds != null && !node.P0(bounds, node.i0)) break
                val current = queue.a
                val popped = current.m(current.P - 1) as z0.f_2
                popped.b.resumeWith(nc.y_2.a)
            }

            // g0 is cleared only when O0 yields bounds that pass P0.
            if (node.g0) {
                val bounds = node.O0()
                if (bounds != null && node.P0(bounds, node.i0)) node.g0 = false
            }

            // Runs after the queue is drained and stores N0's result in holder.e.
            holder.e = z0.g_2.N0(node, request)
            nc.y_2.a
        }
    }
}
