/*
 * Runs one of four RoomSheetKt actions on a captured RoomSession and a captured callback, chosen
 * by kind, and returns the callee's result.
 */
package app.ui.lambdas;

import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.RoomSheetKt;

public final class RoomSheetAction implements ad.a_2 {
    public final int kind;
    public final ad.a_2 onClose;
    public final RoomSession session;

    public RoomSheetAction(RoomSession session, ad.a_2 peerCount, int kind) {
        this.kind = kind;
        this.session = session;
        // The peerCount argument is kept as onClose and passed second to every action.
        this.onClose = peerCount;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return RoomSheetKt.subscribe(this.session, this.onClose);
            case 1:
                return RoomSheetKt.off(this.session, this.onClose);
            case 2:
                return RoomSheetKt.bindChild(this.session, this.onClose);
            // Any kind other than 0, 1 or 2 reaches myStreamInfos.
            default:
                return RoomSheetKt.myStreamInfos(this.session, this.onClose);
        }
    }
}
