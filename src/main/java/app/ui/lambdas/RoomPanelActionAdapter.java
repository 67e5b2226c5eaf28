/*
 * Zero-argument action that captures a room session, a moderation participant and a state holder.
 * On invoke it passes all three to one of nine room panel helpers picked by kind.
 */
package app.ui.lambdas;

import com.renvobex.meet.net.ModParticipant;
import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.RoomPanelsUiKt;

public final class RoomPanelActionAdapter implements ad.a_2 {
    public final RoomSession session;
    public final ModParticipant participant;

    /**
     * Selects the helper in invoke: values 0 to 7 map one-to-one, and 8 or any other value goes to
     * the last helper.
     */
    public final int kind;

    public final a2.s1_2 state;

    /**
     * The constructor takes kind third, between the participant and the state holder, so argument
     * order differs from field order.
     */
    public RoomPanelActionAdapter(RoomSession session, ModParticipant modParticipant, int kind, a2.s1_2 stateHolder) {
        this.kind = kind;
        this.session = session;
        this.participant = modParticipant;
        this.state = stateHolder;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return RoomPanelsUiKt.externalAction(session, participant, state);
            case 1:
                return RoomPanelsUiKt.isAlreadyGranted(session, participant, state);
            case 2:
                return RoomPanelsUiKt.T(session, participant, state);
            case 3:
                return RoomPanelsUiKt.h0(session, participant, state);
            case 4:
                return RoomPanelsUiKt.e1(session, participant, state);
            case 5:
                return RoomPanelsUiKt.c0(session, participant, state);
            case 6:
                return RoomPanelsUiKt.q1(session, participant, state);
            case 7:
                return RoomPanelsUiKt.L(session, participant, state);
            default:
                return RoomPanelsUiKt.r(session, participant, state);
        }
    }
}
