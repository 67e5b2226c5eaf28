/*
 * Binds a RoomSession and two a2.s1_2 holders to a RoomScreenKt callback. invoke passes all three
 * in constructor order to roomScreenSlots for branch 0 or to onEndScreenClosed for any other
 * branch, and returns that call's result.
 */
package app.ui.lambdas;

import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.RoomScreenKt;

import kotlin.jvm.functions.Function0;

/** Callback on the room session and two state holders; {@code branch} selects the action. */
public final class RoomScreenAction implements Function0 {
    public final int branch;
    public final RoomSession session;
    public final a2.s1_2 first;
    public final a2.s1_2 second;

    public RoomScreenAction(RoomSession session, a2.s1_2 first, a2.s1_2 second, int branch) {
        this.branch = branch;
        this.session = session;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object invoke() {
        switch (branch) {
            case 0: return RoomScreenKt.roomScreenSlots(session, first, second);
            default: return RoomScreenKt.onEndScreenClosed(session, first, second);
        }
    }
}
