/*
 * Binds an Android View and a boolean to a one-argument effect callback that receives a t0_2. All
 * three go to RoomScreenKt.viewFlagEffect for kind 0 and to ThemeKt.themeViewEffect for every
 * other kind.
 */
package app.ui.lambdas;

import android.view.View;

import com.renvobex.meet.ui.RoomScreenKt;
import com.renvobex.meet.ui.ThemeKt;

import app.compose.t0_2;
import ad.c_2;

public final class ThemeToggleLambda implements c_2 {
    public final View view;
    public final boolean flag;
    public final int kind;

    public ThemeToggleLambda(View view, int n, boolean flag) {
        this.kind = n;
        this.view = view;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                return RoomScreenKt.viewFlagEffect(this.view, this.flag, ((t0_2)arg));
            default:
                return ThemeKt.themeViewEffect(this.view, this.flag, ((t0_2)arg));
        }
    }
}
