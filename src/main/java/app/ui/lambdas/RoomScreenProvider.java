/*
 * Captures a room session, a g.k_2 share target, an a2.u3_2 state and an Android Context. On
 * invoke it passes all four to one of two room screen share functions: the alternate one for
 * selector 0 and the default one for every other value.
 */
package app.ui.lambdas;

import android.content.Context;
import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.RoomScreenKt;

public final class RoomScreenProvider implements ad.a_2 {
    public final int kind;
    public final RoomSession session;
    public final g.k_2 shareTarget;
    public final a2.u3_2 state;
    /**
     * Holding the Context keeps it reachable for as long as this provider is referenced.
     */
    public final Context context;

    public RoomScreenProvider(RoomSession roomSession, g.k_2 shareTarget, a2.u3_2 state, Context context, int i) {
        this.kind = i;
        this.session = roomSession;
        this.shareTarget = shareTarget;
        this.state = state;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return RoomScreenKt.shareControlAlt(this.session, this.shareTarget, this.state, this.context);
            default:
                return RoomScreenKt.shareControl(this.session, this.shareTarget, this.state, this.context);
        }
    }
}
