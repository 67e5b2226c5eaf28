/*
 * Forwards a four-argument call over one captured list to one of five item-content functions
 * chosen by kind. All four arguments are cast and the two Integer ones unboxed before the switch,
 * then the list, scope, index, composerArg and changed value go to the selected function in that
 * order. Kinds 0 to 3 are explicit; any other value, negatives included, reaches tileItemContent.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.RoomPanelsUiKt;

import java.util.List;

public final class PanelFunctionInvoker implements ad.g_2 {
    public final int kind;
    public final List items;

    public PanelFunctionInvoker(List list, int kind) {
        this.kind = kind;
        this.items = list;
    }

    @Override // ad.g_2
    public final Object invoke(Object scopeArg, Object indexArg, Object composerArg, Object changedArg) {
        int i = this.kind;
        e1.c_2 scope = (e1.c_2) scopeArg;
        // Unboxing happens before any case runs, so a null indexArg or changedArg fails with
        // NullPointerException whatever the kind.
        int intValue = (Integer) indexArg;
        a2.o_2 composer = (a2.o_2) composerArg;
        int intValue2 = (Integer) changedArg;
        switch (i) {
            case 0:
                return RoomPanelsUiKt.listItemContent(this.items, scope, intValue, composer, intValue2);
            case 1:
                return RoomPanelsUiKt.rowItemContent(this.items, scope, intValue, composer, intValue2);
            case 2:
                return RoomPanelsUiKt.cardItemContent(this.items, scope, intValue, composer, intValue2);
            case 3:
                return RoomPanelsUiKt.entryItemContent(this.items, scope, intValue, composer, intValue2);
            default:
                return RoomPanelsUiKt.tileItemContent(this.items, scope, intValue, composer, intValue2);
        }
    }

}
