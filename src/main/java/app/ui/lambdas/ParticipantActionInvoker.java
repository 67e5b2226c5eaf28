/*
 * Binds one ModParticipant to a two-argument callback. Selector 0 renders
 * RoomPanelsUiKt.managedRowItem and any other selector renders managedRowSummary. Both receive the
 * composer and the changed flags unboxed from an Integer.
 */
package app.ui.lambdas;

import com.renvobex.meet.net.ModParticipant;
import com.renvobex.meet.ui.RoomPanelsUiKt;

public final class ParticipantActionInvoker implements ad.e_2 {
    // Which of the shared bodies below this instance calls.
    public final int selector;
    public final ModParticipant participant;

    /**
     * The participant is handed unchanged to both branches; nothing here checks it for null.
     */
    public ParticipantActionInvoker(ModParticipant participant, int selector) {
        this.selector = selector;
        this.participant = participant;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int intValue = ((Integer) changed).intValue();
        switch (this.selector) {
            case 0:
                return RoomPanelsUiKt.managedRowItem(this.participant, (a2.o_2) composer, intValue);
            default:
                return RoomPanelsUiKt.managedRowSummary(this.participant, (a2.o_2) composer, intValue);
        }
    }
}
