/*
 * Defers one of two actions over a captured Context: kind 0 calls the camera background page
 * action, any other kind the room sheet action, and the result is whatever that function returns.
 */
package app.ui.lambdas;

import android.content.Context;

import com.renvobex.meet.ui.CameraBackgroundPageKt;
import com.renvobex.meet.ui.RoomSheetKt;

public final class ContextThunk implements ad.a_2 {
    public final int kind;
    public final Context context;

    public ContextThunk(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override // ad.a_2
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return CameraBackgroundPageKt.backgroundContextAction(this.context);
            default:
                return RoomSheetKt.sheetContextAction(this.context);
        }
    }

}
