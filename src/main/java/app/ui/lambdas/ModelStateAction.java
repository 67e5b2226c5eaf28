/*
 * Zero-argument action that hands a view model and a state holder to one of four screen helpers
 * chosen by kind. Kind 0 goes to the login screen; kinds 1 to 3 go to the rooms screen.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.AppViewModel;
import com.renvobex.meet.ui.LoginScreenKt;
import com.renvobex.meet.ui.RoomsScreenKt;

public final class ModelStateAction implements ad.a_2 {
    public final int kind;
    public final AppViewModel model;
    public final a2.s1_2 state;

    public ModelStateAction(AppViewModel appViewModel, a2.s1_2 stateHolder, int kind) {
        this.kind = kind;
        this.model = appViewModel;
        this.state = stateHolder;
    }

    @Override
    public final Object invoke() {
        // Any kind other than 0, 1 or 2, negative values included, falls through to the refresh
        // helper.
        switch (kind) {
            case 0:
                return LoginScreenKt.l(model, state);
            case 1:
                return RoomsScreenKt.roomsEnterAction(model, state);
            case 2:
                return RoomsScreenKt.roomsLeaveAction(model, state);
            default:
                return RoomsScreenKt.roomsRefreshAction(model, state);
        }
    }
}
