/*
 * Holds the inputs of one labeled form field so it can be redrawn from a composer and changed
 * flags. Branch 0 redraws it on the create-room screen and any other branch on the room settings
 * screen.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.CreateRoomScreenKt;
import com.renvobex.meet.ui.MyRoomsScreenKt;

public final class RoomFormLambda implements ad.e_2 {
    // Selects which of the merged lambda bodies runs
    public final int branch;
    public final int index;
    public final ad.c_2 onChange;
    public final boolean isHost;
    public final boolean isOwner;
    public final String label;

    public RoomFormLambda(String label, boolean isOwner, boolean isHost, ad.c_2 onChange, int index, int branch) {
        this.branch = branch;
        this.label = label;
        this.isOwner = isOwner;
        this.isHost = isHost;
        this.onChange = onChange;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Both branches forward the same six captured values in the same order, so only the target
        // screen function differs.
        switch (this.branch) {
            default: {
                return MyRoomsScreenKt.settingsLabeledFieldRedraw(this.label, this.isOwner, this.isHost, this.onChange, this.index, (a2.o_2)composerArg, (Integer)changedArg);
            }
            case 0:
        }
        return CreateRoomScreenKt.createLabeledFieldRedraw(this.label, this.isOwner, this.isHost, this.onChange, this.index, (a2.o_2)composerArg, (Integer)changedArg);
    }
}
