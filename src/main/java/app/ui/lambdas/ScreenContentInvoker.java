/*
 * Pairs a string with an ad.a_2 action and changed, and when invoked forwards them with
 * composerArg and the unboxed changedArg to the room screen's action content for kind 0, or to the
 * room sheet's for any other kind. Both targets take the same five arguments in the same order.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.RoomScreenKt;
import com.renvobex.meet.ui.RoomSheetKt;

public final class ScreenContentInvoker implements ad.e_2 {
    public final int kind;
    public final String text;
    public final ad.a_2 action;
    public final int changed;

    public ScreenContentInvoker(String text, ad.a_2 action, int changed, int kind) {
        this.kind = kind;
        this.text = text;
        this.action = action;
        this.changed = changed;
    }

    @Override // ad.e_2
    public final Object invoke(Object composerArg, Object changedArg) {
        int i = this.kind;
        a2.o_2 composer = (a2.o_2) composerArg;
        int intValue = (Integer) changedArg;
        switch (i) {
            case 0:
                return RoomScreenKt.screenActionContent(this.text, this.action, this.changed, composer, intValue);
            default:
                return RoomSheetKt.sheetActionContent(this.text, this.action, this.changed, composer, intValue);
        }
    }

}
