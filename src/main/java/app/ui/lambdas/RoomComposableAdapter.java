/*
 * Three-argument lambda that routes each call to one of thirty composable singletons from the room
 * panels, room screen and room sheet groups, chosen by the kind captured at construction. Each
 * branch casts the first argument to c1.p1_2 or e1.c_2, the second to a2.o_2 and the third to
 * Integer, then returns whatever the target returns. Casts happen only in the branch taken, so a
 * caller must pass the first-argument type that matches its kind.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.ComposableSingletons$RoomPanelsUiKt;
import com.renvobex.meet.ui.ComposableSingletons$RoomScreenKt;
import com.renvobex.meet.ui.ComposableSingletons$RoomSheetKt;

// Picks one of the room screen's composable lambdas by kind.
public final class RoomComposableAdapter implements ad.f_2 {
    /**
     * Fixed selector for c: values 0 to 28 each map to one target, and every other value maps to
     * the last one.
     */
    public final int kind;

    public RoomComposableAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object c(Object p0, Object p1, Object p2) {
        // Kinds 0 to 2 call room panels singletons, 3 to 15 room screen singletons, and 16 to 29
        // room sheet singletons.
        switch (this.kind) {
            case 0:
                return ComposableSingletons$RoomPanelsUiKt.c((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 1:
                return ComposableSingletons$RoomPanelsUiKt.l((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 2:
                return ComposableSingletons$RoomPanelsUiKt.h((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 3:
                return ComposableSingletons$RoomScreenKt.g((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 4:
                return ComposableSingletons$RoomScreenKt.h((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 5:
                return ComposableSingletons$RoomScreenKt.c((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 6:
                return ComposableSingletons$RoomScreenKt.b((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 7:
                return ComposableSingletons$RoomScreenKt.l((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 8:
                return ComposableSingletons$RoomScreenKt.d((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 9:
                return ComposableSingletons$RoomScreenKt.f((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 10:
                return ComposableSingletons$RoomScreenKt.m((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 11:
                return ComposableSingletons$RoomScreenKt.p((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 12:
                return ComposableSingletons$RoomScreenKt.o((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 13:
                return ComposableSingletons$RoomScreenKt.e((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 14:
                return ComposableSingletons$RoomScreenKt.n((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 15:
                return ComposableSingletons$RoomScreenKt.s((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 16:
                // Kinds 16, 18, 21 and 22 take an e1.c_2 as first argument, and every other kind
                // takes a c1.p1_2. For example, kind 18 casts its first argument to e1.c_2 and
                // calls s, so passing a c1.p1_2 there throws a ClassCastException.
                return ComposableSingletons$RoomSheetKt.u((e1.c_2) p0, (a2.o_2) p1, (Integer) p2);
            case 17:
                return ComposableSingletons$RoomSheetKt.e((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 18:
                return ComposableSingletons$RoomSheetKt.s((e1.c_2) p0, (a2.o_2) p1, (Integer) p2);
            case 19:
                return ComposableSingletons$RoomSheetKt.q((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 20:
                return ComposableSingletons$RoomSheetKt.k((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 21:
                return ComposableSingletons$RoomSheetKt.i((e1.c_2) p0, (a2.o_2) p1, (Integer) p2);
            case 22:
                return ComposableSingletons$RoomSheetKt.l((e1.c_2) p0, (a2.o_2) p1, (Integer) p2);
            case 23:
                return ComposableSingletons$RoomSheetKt.g((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 24:
                return ComposableSingletons$RoomSheetKt.n((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 25:
                return ComposableSingletons$RoomSheetKt.d((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 26:
                return ComposableSingletons$RoomSheetKt.b((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 27:
                return ComposableSingletons$RoomSheetKt.v((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 28:
                return ComposableSingletons$RoomSheetKt.h((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            // Kind 29 and any value outside 0 to 28, including negative kinds, reach this branch
            // instead of failing.
            default:
                return ComposableSingletons$RoomSheetKt.m((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
        }
    }
}
