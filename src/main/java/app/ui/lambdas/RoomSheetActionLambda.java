/*
 * Binds a RoomSession and a boolean so that a no-argument invoke later calls one of three
 * RoomSheetKt session actions with that pair.
 */
package app.ui.lambdas;

import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.RoomSheetKt;

public final class RoomSheetActionLambda implements ad.a_2 {
    // Selects which of the merged lambda bodies runs
    public final int branch;
    public final boolean enabled;
    public final RoomSession session;

    public RoomSheetActionLambda(RoomSession roomSession, boolean enabled, int branch) {
        this.branch = branch;
        this.session = roomSession;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke() {
        int which = this.branch;
        // Branch 0 leads to sessionToggleAction after the switch, 1 to sessionSwitchAction, and
        // any other value, for example 2, to sessionFlagAction. The boolean is captured once, so
        // later changes to the caller's flag are not seen.
        switch (which) {
            default: {
                return RoomSheetKt.sessionFlagAction(this.session, this.enabled);
            }
            case 1: {
                return RoomSheetKt.sessionSwitchAction(this.session, this.enabled);
            }
            case 0: 
        }
        return RoomSheetKt.sessionToggleAction(this.session, this.enabled);
    }
}
