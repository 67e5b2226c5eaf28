/*
 * Redraws one of three stage UI pieces, each taking a single callback and an index, choosing by
 * branch.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.RoomScreenKt;
import com.renvobex.meet.ui.StageDialogsKt;

public final class StageLambda implements ad.e_2 {
    // Selects which of the merged lambda bodies runs
    public final int branch;
    public final int index;
    public final ad.a_2 onAction;

    public StageLambda(ad.a_2 onAction, int index, int branch) {
        this.branch = branch;
        this.onAction = onAction;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int which = this.branch;
        a2.o_2 composer = (a2.o_2)composerArg;
        int changed = (Integer)changedArg;
        // Branch 0 falls through to primaryActionRedraw, 1 selects secondaryActionRedraw, and any
        // other value, for example 2, selects the screen share notice. The composer and changed
        // flags are cast and unboxed before this switch, so bad arguments fail whatever the
        // branch.
        switch (which) {
            default: {
                return StageDialogsKt.screenShareNoticeRedraw(this.onAction, this.index, composer, changed);
            }
            case 1: {
                return RoomScreenKt.secondaryActionRedraw(this.onAction, this.index, composer, changed);
            }
            case 0: 
        }
        return RoomScreenKt.primaryActionRedraw(this.onAction, this.index, composer, changed);
    }
}
