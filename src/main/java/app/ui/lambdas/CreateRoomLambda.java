/*
 * Defers one of two result-panel calls in CreateRoomScreenKt until Compose invokes it with a
 * Composer and a change mask. The model, state and flags captured at construction are passed
 * through unchanged. Branch 0 selects showResultPanel and any other value selects
 * rerenderResultPanel.
 */
package app.ui.lambdas;

import androidx.compose.runtime.Composer;

import com.renvobex.meet.room.CreateState;
import com.renvobex.meet.ui.AppViewModel;
import com.renvobex.meet.ui.CreateRoomScreenKt;

import kotlin.jvm.functions.Function2;

/** Composable content for the room-creation result; {@code branch} selects the content function. */
public final class CreateRoomLambda implements Function2 {
    public final int branch;
    public final AppViewModel model;
    public final CreateState state;
    public final int flags;

    public CreateRoomLambda(AppViewModel model, CreateState state, int flags, int branch) {
        this.branch = branch;
        this.model = model;
        this.state = state;
        this.flags = flags;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // changedArg must be a non-null Integer, since unboxing null throws NullPointerException.
        int changed = (Integer) changedArg;
        switch (branch) {
            case 0: return CreateRoomScreenKt.showResultPanel(model, state, flags, composer, changed);
            default: return CreateRoomScreenKt.rerenderResultPanel(model, state, flags, composer, changed);
        }
    }
}
