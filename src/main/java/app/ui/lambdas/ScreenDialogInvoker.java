/*
 * Captures two ad.a_2 actions and changed, and forwards them with composerArg and the unboxed
 * changedArg to one of two dialog functions: kind 0 calls dialogButtonsContent on the room screen,
 * every other kind the update dialog's content. Both targets get the actions in their captured
 * order, so swapping them at construction swaps what each target receives.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.RoomScreenKt;
import com.renvobex.meet.ui.UpdateDialogKt;

public final class ScreenDialogInvoker implements ad.e_2 {
    public final int kind;
    public final ad.a_2 firstAction;
    public final ad.a_2 secondAction;
    public final int changed;

    public ScreenDialogInvoker(ad.a_2 firstAction, ad.a_2 secondAction, int changed, int kind) {
        this.kind = kind;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.changed = changed;
    }

    @Override // ad.e_2
    public final Object invoke(Object composerArg, Object changedArg) {
        int i = this.kind;
        a2.o_2 composer = (a2.o_2) composerArg;
        int intValue = (Integer) changedArg;
        switch (i) {
            case 0:
                return RoomScreenKt.dialogButtonsContent(this.firstAction, this.secondAction, this.changed, composer, intValue);
            default:
                return UpdateDialogKt.updateDialogContent(this.firstAction, this.secondAction, this.changed, composer, intValue);
        }
    }

}
