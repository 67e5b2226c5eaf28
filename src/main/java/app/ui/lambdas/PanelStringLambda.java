/*
 * Defers a text-line composable until Compose supplies a Composer and a change mask. It calls
 * RoomPanelsUiKt.nameLine for branch 0 and RoomSheetKt.GroupLabel2 otherwise, with the captured
 * text, enabled flag and flags.
 */
package app.ui.lambdas;

import androidx.compose.runtime.Composer;

import com.renvobex.meet.ui.RoomPanelsUiKt;
import com.renvobex.meet.ui.RoomSheetKt;

import kotlin.jvm.functions.Function2;

/** Composable content built from a text, an enabled flag and flags; {@code branch} selects the content function. */
public final class PanelStringLambda implements Function2 {
    public final int branch;
    public final String text;
    public final boolean enabled;
    public final int flags;

    /**
     * Parameter order differs from field order: flags and branch come first, then text and
     * enabled.
     */
    public PanelStringLambda(int flags, int branch, String text, boolean enabled) {
        this.branch = branch;
        this.text = text;
        this.enabled = enabled;
        this.flags = flags;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = (Integer) changedArg;
        switch (branch) {
            case 0: return RoomPanelsUiKt.nameLine(text, enabled, flags, composer, changed);
            default: return RoomSheetKt.GroupLabel2(text, enabled, flags, composer, changed);
        }
    }
}
