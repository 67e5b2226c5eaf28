/*
 * Captures a flag and a count, and on each invoke passes both, flag first, with the composer and
 * unboxed changed flags to RoomPanelsUiKt.micState.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.RoomPanelsUiKt;

public final class RoomPanelsSlot implements ad.e_2 {
    public final boolean userJsResult;
    public final int userCount;

    /**
     * Takes the count first, although micState receives the flag first.
     */
    public RoomPanelsSlot(int count, boolean flag) {
        this.userJsResult = flag;
        this.userCount = count;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        a2.o_2 composer = (a2.o_2) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        return RoomPanelsUiKt.micState(this.userJsResult, this.userCount, composer, intValue);
    }
}
