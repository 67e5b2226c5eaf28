/*
 * Holds a text and two integers. On invoke it passes them, with the cast first argument and the
 * unboxed second, to the room panels' label-with-counts function for selector 0 or to the rooms
 * screen title row for any other selector.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.RoomPanelsUiKt;
import com.renvobex.meet.ui.RoomsScreenKt;

public final class PanelsLambda implements ad.e_2 {
    public final int kind;
    public final String text;
    public final int firstValue;
    public final int secondValue;

    /**
     * The selector is the last parameter and the two integers come before it, so new
     * PanelsLambda(s, 3, 5, 0) stores firstValue 3, secondValue 5 and kind 0.
     */
    public PanelsLambda(String str, int i, int i2, int i3) {
        this.kind = i3;
        this.text = str;
        this.firstValue = i;
        this.secondValue = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        a2.o_2 composer = (a2.o_2) obj;
        int intValue = (Integer) obj2;
        switch (this.kind) {
            case 0:
                return RoomPanelsUiKt.labelWithCounts(this.text, this.firstValue, this.secondValue, composer, intValue);
            default:
                return RoomsScreenKt.roomsTitleRow(this.text, this.firstValue, this.secondValue, composer, intValue);
        }
    }
}
