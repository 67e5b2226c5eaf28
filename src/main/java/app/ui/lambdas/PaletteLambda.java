/*
 * Carries a dark flag and a CosPalette into one of two button-label composables. c casts its
 * untyped arguments to a c1.p1_2 scope, a Composer and an int mask, then calls
 * CreateRoomScreenKt.submitButtonContent for branch 0 or MyRoomsScreenKt.saveButtonLabel for
 * anything else.
 */
package app.ui.lambdas;

import androidx.compose.runtime.Composer;

import com.renvobex.meet.ui.CosPalette;
import com.renvobex.meet.ui.CreateRoomScreenKt;
import com.renvobex.meet.ui.MyRoomsScreenKt;

public final class PaletteLambda implements ad.f_2 {
    /**
     * Chosen by the caller: only 0 picks the submit button, and every other value picks the save
     * label.
     */
    public final int branch;
    public final boolean dark; public final CosPalette palette;
    public PaletteLambda(boolean dark, CosPalette palette, int branch) {
        this.branch = branch;
        this.dark = dark; this.palette = palette;
    }
    @Override public Object c(Object scopeArg, Object composerArg, Object changedArg) {
        c1.p1_2 scope = (c1.p1_2) scopeArg;
        Composer composer = (Composer) composerArg;
        int changed = (Integer) changedArg;
        switch (branch) {
            case 0: return CreateRoomScreenKt.submitButtonContent(dark, palette, scope, composer, changed);
            default: return MyRoomsScreenKt.saveButtonLabel(dark, palette, scope, composer, changed);
        }
    }
}
