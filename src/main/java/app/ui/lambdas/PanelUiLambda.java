package app.ui.lambdas;

import androidx.compose.runtime.Composer;

import com.renvobex.meet.ui.RoomPanelsUiKt;

import kotlin.jvm.functions.Function2;

/** Composable content for a role chip built from a title, an enabled flag and two flag values. */
public final class PanelUiLambda implements Function2 {
    public final String title;
    public final boolean enabled;
    public final int flagsA;
    public final int flagsB;

    /**
     * The constructor takes the two flag values before title and enabled. The call below passes
     * them after.
     */
    public PanelUiLambda(int flagsA, int flagsB, String title, boolean enabled) {
        this.title = title;
        this.enabled = enabled;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = (Integer) changedArg;
        // There is no branch, so every instance renders roleChipContent.
        return RoomPanelsUiKt.roleChipContent(title, enabled, flagsA, flagsB, composer, changed);
    }
}
