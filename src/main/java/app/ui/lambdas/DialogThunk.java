/*
 * Holds an action and an s1_2 state and, when invoked with no arguments, hands both to one of
 * three confirm handlers picked by kind: 0 for the room panels, 1 for the room screen, and
 * anything else for the stage dialogs.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.RoomPanelsUiKt;
import com.renvobex.meet.ui.RoomScreenKt;
import com.renvobex.meet.ui.StageDialogsKt;

import app.compose.s1_2;
import ad.a_2;

public final class DialogThunk implements a_2 {
    public final a_2 action;
    public final s1_2 state;
    public final int kind;

    public DialogThunk(a_2 action, s1_2 state, int n) {
        this.kind = n;
        this.action = action;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return RoomPanelsUiKt.onPanelConfirm(this.action, this.state);
            case 1:
                return RoomScreenKt.onScreenConfirm(this.action, this.state);
            default:
                return StageDialogsKt.onDialogConfirm(this.action, this.state);
        }
    }
}
