/*
 * Three-argument lambda that forwards its arguments to one of thirty composable singletons, chosen
 * by the kind captured at construction. The targets span the camera background page, create room,
 * device conflict dialog, entry, login, my rooms and room panels groups. Each branch casts the
 * first argument to c1.p1_2 (or to e1.c_2 for kind 25), the second to a2.o_2 and the third to
 * Integer, and returns the target's result unchanged. No state besides kind is kept, so one
 * instance can serve every call that needs the same target.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.ComposableSingletons$CameraBackgroundPageKt;
import com.renvobex.meet.ui.ComposableSingletons$CreateRoomScreenKt;
import com.renvobex.meet.ui.ComposableSingletons$DeviceConflictDialogKt;
import com.renvobex.meet.ui.ComposableSingletons$EntryUiKt;
import com.renvobex.meet.ui.ComposableSingletons$LoginScreenKt;
import com.renvobex.meet.ui.ComposableSingletons$MyRoomsScreenKt;
import com.renvobex.meet.ui.ComposableSingletons$RoomPanelsUiKt;

// Picks one of the composable lambdas by kind.
public final class TripleComposableAdapter implements ad.f_2 {
    /**
     * Fixed selector: 0 to 28 each map to a single target, and 29 or any other value maps to the
     * last.
     */
    public final int kind;

    public TripleComposableAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object c(Object p0, Object p1, Object p2) {
        // Kinds 0 to 4 call camera background page singletons, 5 to 11 create room screen, 12 and
        // 13 device conflict dialog, 14 entry, 15 to 18 login screen, 19 to 24 my rooms screen and
        // 25 to 29 room panels.
        switch (this.kind) {
            case 0:
                return ComposableSingletons$CameraBackgroundPageKt.e((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 1:
                return ComposableSingletons$CameraBackgroundPageKt.c((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 2:
                return ComposableSingletons$CameraBackgroundPageKt.a((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 3:
                return ComposableSingletons$CameraBackgroundPageKt.d((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 4:
                return ComposableSingletons$CameraBackgroundPageKt.b((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 5:
                return ComposableSingletons$CreateRoomScreenKt.g((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 6:
                return ComposableSingletons$CreateRoomScreenKt.d((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 7:
                return ComposableSingletons$CreateRoomScreenKt.h((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 8:
                return ComposableSingletons$CreateRoomScreenKt.c((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 9:
                return ComposableSingletons$CreateRoomScreenKt.j((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 10:
                return ComposableSingletons$CreateRoomScreenKt.a((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 11:
                return ComposableSingletons$CreateRoomScreenKt.b((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 12:
                return ComposableSingletons$DeviceConflictDialogKt.a((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 13:
                return ComposableSingletons$DeviceConflictDialogKt.b((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 14:
                return ComposableSingletons$EntryUiKt.b((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 15:
                return ComposableSingletons$LoginScreenKt.d((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 16:
                return ComposableSingletons$LoginScreenKt.c((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 17:
                return ComposableSingletons$LoginScreenKt.b((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 18:
                return ComposableSingletons$LoginScreenKt.a((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 19:
                return ComposableSingletons$MyRoomsScreenKt.a((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 20:
                return ComposableSingletons$MyRoomsScreenKt.g((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 21:
                return ComposableSingletons$MyRoomsScreenKt.k((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 22:
                return ComposableSingletons$MyRoomsScreenKt.i((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 23:
                return ComposableSingletons$MyRoomsScreenKt.c((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 24:
                return ComposableSingletons$MyRoomsScreenKt.b((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 25:
                // Kind 25 is the only branch here whose first argument must be an e1.c_2. Passing
                // a c1.p1_2 fails with a ClassCastException inside c.
                return ComposableSingletons$RoomPanelsUiKt.k((e1.c_2) p0, (a2.o_2) p1, (Integer) p2);
            case 26:
                return ComposableSingletons$RoomPanelsUiKt.m((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 27:
                return ComposableSingletons$RoomPanelsUiKt.e((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            case 28:
                return ComposableSingletons$RoomPanelsUiKt.f((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
            // Reached by kind 29 and by any out-of-range kind, negative included, so an unmapped
            // value renders this target instead of failing.
            default:
                return ComposableSingletons$RoomPanelsUiKt.a((c1.p1_2) p0, (a2.o_2) p1, (Integer) p2);
        }
    }
}
