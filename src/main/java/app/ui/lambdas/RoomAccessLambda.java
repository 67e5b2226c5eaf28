/*
 * Turns a two-argument call (composer and changed flags) into a label render for a fixed
 * RoomAccess. Branch 0 renders it on the create-room screen and any other branch on the my-rooms
 * screen.
 */
package app.ui.lambdas;

import com.renvobex.meet.room.RoomAccess;
import com.renvobex.meet.ui.CreateRoomScreenKt;
import com.renvobex.meet.ui.MyRoomsScreenKt;

public final class RoomAccessLambda implements ad.e_2 {
    // Selects which of the merged lambda bodies runs
    public final int branch;
    public final RoomAccess access;

    public RoomAccessLambda(RoomAccess roomAccess, int branch) {
        this.branch = branch;
        this.access = roomAccess;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // changedArg must be an Integer; a String here would throw ClassCastException before
        // either helper runs.
        switch (this.branch) {
            default: {
                return MyRoomsScreenKt.accessLabel(this.access, (a2.o_2)composerArg, (Integer)changedArg);
            }
            case 0:
        }
        return CreateRoomScreenKt.accessChipLabel(this.access, (a2.o_2)composerArg, (Integer)changedArg);
    }
}
