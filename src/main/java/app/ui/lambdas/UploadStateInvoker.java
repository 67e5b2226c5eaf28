/*
 * Applies a captured UploadState to a t3.x_2 receiver given at call time through one of three
 * room-sheet scope functions: kind 0 the icon, kind 1 the label, and any other kind the progress
 * function, returning whatever that function returns.
 */
package app.ui.lambdas;

import com.renvobex.meet.session.UploadState;
import com.renvobex.meet.ui.RoomSheetKt;

public final class UploadStateInvoker implements ad.c_2 {
    public final int kind;
    public final UploadState state;

    public UploadStateInvoker(UploadState uploadState, int kind) {
        this.kind = kind;
        this.state = uploadState;
    }

    @Override // ad.c_2
    public final Object invoke(Object receiver) {
        switch (this.kind) {
            case 0:
                return RoomSheetKt.uploadIconScope(this.state, (t3.x_2) receiver);
            case 1:
                return RoomSheetKt.uploadLabelScope(this.state, (t3.x_2) receiver);
            default:
                return RoomSheetKt.uploadProgressScope(this.state, (t3.x_2) receiver);
        }
    }

}
