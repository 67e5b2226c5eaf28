/*
 * Captures a row's data, two flags, a callback and an index so the row can be redrawn later from a
 * composer and changed flags, either as a sheet action row or as a managed-room row.
 */
package app.ui.lambdas;

import com.renvobex.meet.net.ManagedRoom;
import com.renvobex.meet.ui.MyRoomsScreenKt;
import com.renvobex.meet.ui.RoomSheetKt;

public final class RoomActionLambda implements ad.e_2 {
    // Selects which of the merged lambda bodies runs
    public final int branch;
    public final int index;
    /**
     * Cast to a different callback type in each branch, so the caller must pass a callback that
     * matches the branch it chose.
     */
    public final nc.e_2 onAction;
    /**
     * Typed Object because branch 0 stores a ManagedRoom here and other branches a String; invoke
     * casts it back.
     */
    public final Object target;
    public final boolean visible;
    public final boolean enabled;

    public RoomActionLambda(Object target, boolean enabled, boolean visible, nc.e_2 onAction, int index, int branch) {
        this.branch = branch;
        this.target = target;
        this.enabled = enabled;
        this.visible = visible;
        this.onAction = onAction;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // A mismatch between branch and target type only shows up here, as a ClassCastException at
        // invoke time, not at construction.
        switch (this.branch) {
            default: {
                a2.o_2 composer = (a2.o_2)composerArg;
                return RoomSheetKt.sheetActionRowRedraw((String)this.target, this.enabled, this.visible, (ad.a_2)this.onAction, this.index, composer, (Integer)changedArg);
            }
            case 0:
        }
        a2.o_2 composer = (a2.o_2)composerArg;
        return MyRoomsScreenKt.managedRoomRowRedraw((ManagedRoom)this.target, this.enabled, this.visible, (ad.c_2)this.onAction, this.index, composer, (Integer)changedArg);
    }
}
