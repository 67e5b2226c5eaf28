/*
 * Captures a RoomSession, a provider callback and an int flags value. Each invoke replays them,
 * with the composer and the unboxed changed flags, into one of three composables:
 * roomScreenContent for 0, RoomScreen2 for 1 and RoomSheetKt.endPage for any other selector. The
 * same three fields go to every branch in the same order.
 */
package app.ui.lambdas;

import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.RoomScreenKt;
import com.renvobex.meet.ui.RoomSheetKt;

public final class RoomScreenInvoker implements ad.e_2 {
    // Which of the shared bodies below this instance calls.
    public final int selector;
    public final RoomSession session;
    public final ad.a_2 provider;
    public final int flags;

    public RoomScreenInvoker(RoomSession session, ad.a_2 provider, int flags, int selector) {
        this.selector = selector;
        this.session = session;
        this.provider = provider;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Unboxing runs before the switch, so a changed argument that is not an Integer fails
        // whatever the selector.
        int intValue = ((Integer) changed).intValue();
        switch (this.selector) {
            case 0:
                return RoomScreenKt.roomScreenContent(this.session, this.provider, this.flags, (a2.o_2) composer, intValue);
            case 1:
                return RoomScreenKt.RoomScreen2(this.session, this.provider, this.flags, (a2.o_2) composer, intValue);
            default:
                return RoomSheetKt.endPage(this.session, this.provider, this.flags, (a2.o_2) composer, intValue);
        }
    }
}
