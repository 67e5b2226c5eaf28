/*
 * Binds a room session to a three-argument call. The arguments are cast to e1.c_2, a2.o_2 and
 * Integer and forwarded with the session to the room sheet's speak item for selector 0 or its
 * session item for any other selector.
 */
package app.ui.lambdas;

import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.RoomSheetKt;

public final class RoomSheetSlotLambda implements ad.f_2 {
    public final int kind;
    public final RoomSession session;

    public RoomSheetSlotLambda(RoomSession roomSession, int i) {
        this.kind = i;
        this.session = roomSession;
    }

    @Override
    public final Object c(Object obj, Object obj2, Object obj3) {
        e1.c_2 scope = (e1.c_2) obj;
        a2.o_2 composer = (a2.o_2) obj2;
        // All casts happen before the switch, so a wrong argument type fails the same way
        // whichever item is chosen.
        int intValue = (Integer) obj3;
        switch (this.kind) {
            case 0:
                return RoomSheetKt.speakItem(this.session, scope, composer, intValue);
            default:
                return RoomSheetKt.sessionItem(this.session, scope, composer, intValue);
        }
    }
}
