/*
 * Binds a room session and one ModRequest to a zero-argument action. It calls the room panels'
 * request-row accept function for selector 0 and the request-row decline function for any other
 * selector, returning that function's result.
 */
package app.ui.lambdas;

import com.renvobex.meet.net.ModRequest;
import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.RoomPanelsUiKt;

public final class RoomRequestProvider implements ad.a_2 {
    public final int kind;
    public final RoomSession session;
    /**
     * The same request object is passed on every invocation, so a second call reaches the chosen
     * function again with identical arguments.
     */
    public final ModRequest request;

    public RoomRequestProvider(RoomSession roomSession, ModRequest modRequest, int i) {
        this.kind = i;
        this.session = roomSession;
        this.request = modRequest;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return RoomPanelsUiKt.requestRowAccept(this.session, this.request);
            default:
                return RoomPanelsUiKt.requestRowDecline(this.session, this.request);
        }
    }
}
