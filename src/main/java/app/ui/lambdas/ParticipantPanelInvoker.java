/*
 * Binds one ModParticipant to a one-argument callback whose argument is cast to t3.x_2. That
 * argument goes to one of three RoomPanelsUiKt functions: participantSemantics for 0,
 * managedRowIdentity for 1 and managedRowRoleSemantics for every other selector.
 */
package app.ui.lambdas;

import com.renvobex.meet.net.ModParticipant;
import com.renvobex.meet.ui.RoomPanelsUiKt;

public final class ParticipantPanelInvoker implements ad.c_2 {
    // Which of the shared bodies below this instance calls.
    public final int selector;
    public final ModParticipant participant;

    public ParticipantPanelInvoker(ModParticipant participant, int selector) {
        this.selector = selector;
        this.participant = participant;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (this.selector) {
            case 0:
                return RoomPanelsUiKt.participantSemantics(this.participant, (t3.x_2) argument);
            case 1:
                return RoomPanelsUiKt.managedRowIdentity(this.participant, (t3.x_2) argument);
            // Any selector other than 0 or 1, including 2 and negative values, lands here.
            default:
                return RoomPanelsUiKt.managedRowRoleSemantics(this.participant, (t3.x_2) argument);
        }
    }
}
