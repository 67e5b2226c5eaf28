/*
 * Packages one of three composable content calls as an object whose c method receives a scope, a
 * Composer and a change mask as untyped arguments. A constructor stores the captured values and
 * picks the branch. c then casts each slot back to the type that constructor stored and forwards
 * everything, with the boolean flag added, to CreateRoomScreenKt, RoomPanelsUiKt or RoomSheetKt.
 * The scope is cast to c1.p1_2 for branch 0 and to c1.r0_2 otherwise.
 */
package app.ui.lambdas;

import androidx.compose.runtime.Composer;

import com.renvobex.meet.net.BroadcastOutput;
import com.renvobex.meet.net.ModParticipant;
import com.renvobex.meet.room.CreateState;
import com.renvobex.meet.room.RoomPanels;
import com.renvobex.meet.ui.CosPalette;
import com.renvobex.meet.ui.CreateRoomScreenKt;
import com.renvobex.meet.ui.RoomPanelsUiKt;
import com.renvobex.meet.ui.RoomSheetKt;

/** Scoped composable content; each constructor fixes {@code branch} and what the two Object slots hold. */
public final class BroadcastLambda implements ad.f_2 {
    /**
     * Set only by the constructors, to 0, 1 or 2, and it decides which cast layout c applies to
     * palette and state.
     */
    public final int branch;
    public final boolean flag;
    /**
     * Holds a CosPalette for branches 0 and 1 but the BroadcastOutput for branch 2, so its name
     * fits only the first two layouts.
     */
    public final Object palette;
    /**
     * Holds a CreateState, a ModParticipant or a RoomPanels for branches 0, 1 and 2 in turn.
     */
    public final Object state;

    public BroadcastLambda(BroadcastOutput output, boolean flag, RoomPanels panels) {
        this.branch = 2;
        this.palette = output;
        this.flag = flag;
        this.state = panels;
    }

    public BroadcastLambda(ModParticipant participant, boolean flag, CosPalette palette) {
        this.branch = 1;
        this.state = participant;
        this.flag = flag;
        this.palette = palette;
    }

    public BroadcastLambda(boolean flag, CosPalette palette, CreateState state) {
        this.branch = 0;
        this.flag = flag;
        this.palette = palette;
        this.state = state;
    }

    @Override
    public Object c(Object scopeArg, Object composerArg, Object changedArg) {
        switch (branch) {
            case 0: {
                CosPalette palette = (CosPalette) this.palette;
                CreateState state = (CreateState) this.state;
                c1.p1_2 scope = (c1.p1_2) scopeArg;
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                return CreateRoomScreenKt.startButtonContent(flag, palette, state, scope, composer, changed);
            }
            case 1: {
                ModParticipant request = (ModParticipant) this.state;
                CosPalette palette = (CosPalette) this.palette;
                c1.r0_2 scope = (c1.r0_2) scopeArg;
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                return RoomPanelsUiKt.participantRowContent(request, flag, palette, scope, composer, changed);
            }
            // Reached only with branch 2, since no constructor sets any other value, so the casts
            // below match what the first constructor stored.
            default: {
                BroadcastOutput output = (BroadcastOutput) this.palette;
                RoomPanels photo = (RoomPanels) this.state;
                c1.r0_2 scope = (c1.r0_2) scopeArg;
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                return RoomSheetKt.broadcastOutputContent(output, flag, photo, scope, composer, changed);
            }
        }
    }
}
