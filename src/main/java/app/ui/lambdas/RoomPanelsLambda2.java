/*
 * Defers one of two capacity-card composables in RoomSheetKt. It passes the captured RoomPanels,
 * its RoomPanels.State and flags together with the Composer and change mask supplied at
 * invocation. Branch 0 selects capacityCard2 and any other value selects capacityCard.
 */
package app.ui.lambdas;

import androidx.compose.runtime.Composer;

import com.renvobex.meet.room.RoomPanels;
import com.renvobex.meet.ui.RoomSheetKt;

import kotlin.jvm.functions.Function2;

/** Composable capacity card content; {@code branch} selects the content function. */
public final class RoomPanelsLambda2 implements Function2 {
    public final int branch;
    public final RoomPanels panels;
    public final RoomPanels.State state;
    public final int flags;

    public RoomPanelsLambda2(RoomPanels panels, RoomPanels.State state, int flags, int branch) {
        this.branch = branch;
        this.panels = panels;
        this.state = state;
        this.flags = flags;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // Unboxing throws NullPointerException if the mask is null and ClassCastException if it is
        // not an Integer.
        int changed = (Integer) changedArg;
        switch (branch) {
            case 0: return RoomSheetKt.capacityCard2(panels, state, flags, composer, changed);
            default: return RoomSheetKt.capacityCard(panels, state, flags, composer, changed);
        }
    }
}
