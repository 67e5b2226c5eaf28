/*
 * Binds a RoomSession, a list and an index so that one of two stage dialog pieces can be drawn
 * later from a composer and changed flags.
 */
package app.ui.lambdas;

import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.StageDialogsKt;

import java.util.List;

public final class StageListLambda implements ad.e_2 {
    // Selects which of the merged lambda bodies runs
    public final int branch;
    public final List items;
    public final int index;
    public final RoomSession session;

    public StageListLambda(RoomSession roomSession, List items, int index, int branch) {
        this.branch = branch;
        this.session = roomSession;
        this.items = items;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Branch 0 draws unmutePrimaryButton and any other value draws the inbox. The list is held
        // by reference, so it is passed with whatever contents the caller has given it by invoke
        // time.
        switch (this.branch) {
            default: {
                return StageDialogsKt.inboxRedraw(this.session, this.items, this.index, (a2.o_2)composerArg, (Integer)changedArg);
            }
            case 0:
        }
        return StageDialogsKt.unmutePrimaryButton(this.session, this.items, this.index, (a2.o_2)composerArg, (Integer)changedArg);
    }
}
