/*
 * Captures an a2.s1_2 value and a CosPalette, and on each invoke forwards both with the composer
 * and unboxed changed flags to one of three composable functions chosen by result.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.CosPalette;
import com.renvobex.meet.ui.LoginScreenKt;
import com.renvobex.meet.ui.RoomPanelsUiKt;

public final class PaletteSlot implements ad.e_2 {
    public final a2.s1_2 item;
    public final CosPalette palette;
    public final int result;

    public PaletteSlot(a2.s1_2 state, CosPalette palette, int kind) {
        this.item = state;
        this.palette = palette;
        this.result = kind;
    }

    /**
     * Shorthand that fixes result at 0, so instances built this way always call
     * LoginScreenKt.stateRow.
     */
    public PaletteSlot(CosPalette palette, a2.s1_2 state) {
        this.result = 0;
        this.palette = palette;
        this.item = state;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        a2.o_2 composer = (a2.o_2) composerArg;
        int frame = ((Integer) changedArg).intValue();
        int i = this.result;
        // 0 selects stateRow and 1 selects stateLabel; any other value, such as 2, reaches pause,
        // because the not-one test comes before the final else.
        if (i == 0) {
            return LoginScreenKt.stateRow(this.item, this.palette, composer, frame);
        } else if (i != 1) {
            return RoomPanelsUiKt.pause(this.item, this.palette, composer, frame);
        } else {
            return LoginScreenKt.stateLabel(this.item, this.palette, composer, frame);
        }
    }
}
