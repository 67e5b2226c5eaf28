/*
 * Defers a single-label composable from LoginScreenKt, RoomPanelsUiKt or RoomSheetKt, chosen by
 * branch. It forwards the captured label and flags with the Composer and change mask supplied when
 * Compose invokes it.
 */
package app.ui.lambdas;

import androidx.compose.runtime.Composer;

import com.renvobex.meet.ui.LoginScreenKt;
import com.renvobex.meet.ui.RoomPanelsUiKt;
import com.renvobex.meet.ui.RoomSheetKt;

import kotlin.jvm.functions.Function2;

/** Composable content built from a label and flags; {@code branch} selects the content function. */
public final class ScreenContentLambda implements Function2 {
    public final int branch;
    public final String label;
    public final int flags;

    public ScreenContentLambda(String label, int flags, int branch) {
        this.branch = branch;
        this.label = label;
        this.flags = flags;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = (Integer) changedArg;
        // Six targets: 0 is the field label, 1 the menu label, 2 the note line, 3 the sheet note
        // and 4 the provider badge; 5 and any other value fall through to RoomSheetKt.label.
        switch (branch) {
            case 0: return LoginScreenKt.invokeFieldLabel(label, flags, composer, changed);
            case 1: return RoomPanelsUiKt.menuLabel(label, flags, composer, changed);
            case 2: return RoomPanelsUiKt.noteLine(label, flags, composer, changed);
            case 3: return RoomSheetKt.note(label, flags, composer, changed);
            case 4: return RoomSheetKt.providerBadge(label, flags, composer, changed);
            default: return RoomSheetKt.label(label, flags, composer, changed);
        }
    }
}
