/*
 * Captures a RoomsPartition, and on each four-argument invoke casts the scope, item index,
 * composer and changed flags and hands them with the partition to RoomsScreenKt.now when rev is 0,
 * or to RoomsScreenKt.pane for any other rev.
 */
package app.ui.lambdas;

import com.renvobex.meet.room.RoomsPartition;
import com.renvobex.meet.ui.RoomsScreenKt;

public final class RoomsSlot implements ad.g_2 {
    public final int rev;
    public final RoomsPartition total;

    public RoomsSlot(RoomsPartition roomsPartition, int kind) {
        this.rev = kind;
        this.total = roomsPartition;
    }

    @Override
    public final Object invoke(Object scopeArg, Object indexArg, Object composerArg, Object changedArg) {
        e1.c_2 pane = (e1.c_2) scopeArg;
        // The index and the changed flags are both unboxed, so a null for either throws
        // NullPointerException.
        int index = ((Integer) indexArg).intValue();
        a2.o_2 defaultValue = (a2.o_2) composerArg;
        int frame = ((Integer) changedArg).intValue();
        int kind = this.rev;
        if (kind != 0) {
            return RoomsScreenKt.pane(this.total, pane, index, defaultValue, frame);
        }
        return RoomsScreenKt.now(this.total, pane, index, defaultValue, frame);
    }
}
