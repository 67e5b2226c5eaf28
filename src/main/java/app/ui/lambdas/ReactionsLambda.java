/*
 * Captures a room session, an m2.r_2 reaction state and two integers. On invoke it forwards them,
 * with the two call arguments, to the reaction picker content when the selector is 0 and to the
 * reaction layer content otherwise.
 */
package app.ui.lambdas;

import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.ReactionsUiKt;

public final class ReactionsLambda implements ad.e_2 {
    public final int kind;
    public final RoomSession session;
    public final m2.r_2 reactionState;
    public final int firstValue;
    public final int secondValue;

    /**
     * The selector comes last, after firstValue and secondValue, so new ReactionsLambda(s, r, 2,
     * 4, 1) stores kind 1 and routes to the layer content.
     */
    public ReactionsLambda(RoomSession roomSession, m2.r_2 reactionState, int i, int i2, int i3) {
        this.kind = i3;
        this.session = roomSession;
        this.reactionState = reactionState;
        this.firstValue = i;
        this.secondValue = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return ReactionsUiKt.reactionPickerContent(this.session, this.reactionState, this.firstValue, this.secondValue, (a2.o_2) obj, (Integer) obj2);
            default:
                return ReactionsUiKt.reactionLayerContent(this.session, this.reactionState, this.firstValue, this.secondValue, (a2.o_2) obj, (Integer) obj2);
        }
    }
}
