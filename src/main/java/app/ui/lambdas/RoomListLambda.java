/*
 * Renders a rooms list from one shared o5_2 value: branch 0 shows the host content of the my-rooms
 * screen, and any other branch shows the main rooms screen.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.MyRoomsScreenKt;
import com.renvobex.meet.ui.RoomsScreenKt;

import w1.o5_2;

public final class RoomListLambda implements ad.e_2 {
    // Selects which of the merged lambda bodies runs
    public final int branch;
    public final o5_2 roomsModel;

    public RoomListLambda(o5_2 roomsModel, int branch) {
        this.branch = branch;
        this.roomsModel = roomsModel;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int which = this.branch;
        // The casts happen before the switch, so a wrong composer type or a null changed value
        // fails for every branch, before a screen is chosen.
        a2.o_2 composer = (a2.o_2)composerArg;
        int changed = (Integer)changedArg;
        switch (which) {
            default: {
                return RoomsScreenKt.roomsScreenContent(this.roomsModel, composer, changed);
            }
            case 0:
        }
        return MyRoomsScreenKt.myRoomsHostContent(this.roomsModel, composer, changed);
    }
}
