/*
 * Wraps one AppViewModel and, when invoked with no arguments, runs one of five screen or refresh
 * actions on it. The branch number fixed at construction picks the action. Each call reads the
 * final fields again and dispatches again, so one instance can be invoked many times.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.AppViewModel;
import com.renvobex.meet.ui.CreateRoomScreenKt;
import com.renvobex.meet.ui.LoginScreenKt;

public final class AppViewModelAction implements ad.a_2 {
    // Selects which of the merged lambda bodies runs
    public final int branch;
    public final AppViewModel model;

    public AppViewModelAction(AppViewModel appViewModel, int branch) {
        this.branch = branch;
        this.model = appViewModel;
    }

    @Override
    public final Object invoke() {
        int which = this.branch;
        // Branch 0 falls through to the creator refresh after the switch. Any value outside 0 to
        // 3, such as 7 or -1, lands in default and builds the login mode state.
        switch (which) {
            default: {
                return LoginScreenKt.createModeState(this.model);
            }
            case 3: {
                return CreateRoomScreenKt.closeFromBar(this.model);
            }
            case 2: {
                return CreateRoomScreenKt.closeScreen(this.model);
            }
            case 1: {
                return AppViewModel.runMyRoomsRefresh(this.model);
            }
            case 0: 
        }
        return AppViewModel.runCreatorRefresh(this.model);
    }
}
