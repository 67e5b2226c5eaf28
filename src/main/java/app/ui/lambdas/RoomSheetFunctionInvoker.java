/*
 * Forwards a three-argument call for a captured UploadState to one of two room-sheet functions:
 * after casting scopeArg and composerArg and unboxing changedArg, kind 0 calls uploadRowContent
 * and any other kind uploadActionsContent.
 */
package app.ui.lambdas;

import com.renvobex.meet.session.UploadState;
import com.renvobex.meet.ui.RoomSheetKt;

public final class RoomSheetFunctionInvoker implements ad.f_2 {
    public final int kind;
    public final UploadState state;

    public RoomSheetFunctionInvoker(UploadState uploadState, int kind) {
        this.kind = kind;
        this.state = uploadState;
    }

    /**
     * The method required by ad.f_2 is named c, not invoke.
     */
    @Override // ad.f_2
    public final Object c(Object scopeArg, Object composerArg, Object changedArg) {
        int i = this.kind;
        c1.p1_2 scope = (c1.p1_2) scopeArg;
        a2.o_2 composer = (a2.o_2) composerArg;
        int intValue = (Integer) changedArg;
        switch (i) {
            case 0:
                return RoomSheetKt.uploadRowContent(this.state, scope, composer, intValue);
            default:
                return RoomSheetKt.uploadActionsContent(this.state, scope, composer, intValue);
        }
    }

}
