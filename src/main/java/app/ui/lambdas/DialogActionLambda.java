/*
 * Packs one stored action and a selector so that a single class can stand in for ten different
 * two-argument callbacks. Each call to invoke casts its first argument to a2.o_2 and unboxes its
 * second, then forwards both, with the stored action, to the dialog or rooms-screen function the
 * selector picks. The selector is final, so one instance always routes to the same function.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.DeviceConflictDialogKt;
import com.renvobex.meet.ui.RoomScreenKt;
import com.renvobex.meet.ui.RoomsScreenKt;
import com.renvobex.meet.ui.StageDialogsKt;
import com.renvobex.meet.ui.UpdateDialogKt;

public final class DialogActionLambda implements ad.e_2 {
    /**
     * Values 0 to 8 map to one function each, and any other value, such as 9 or -1, falls through
     * to the update dialog's secondary button.
     */
    public final int kind;
    public final ad.a_2 action;

    public DialogActionLambda(ad.a_2 action2, int i) {
        this.kind = i;
        this.action = action2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        a2.o_2 composer = (a2.o_2) obj;
        // Unboxing throws NullPointerException on a null second argument, and the casts throw
        // ClassCastException on other types, before any target function runs.
        int intValue = (Integer) obj2;
        switch (this.kind) {
            case 0:
                return DeviceConflictDialogKt.conflictDialogBody(this.action, composer, intValue);
            case 1:
                return DeviceConflictDialogKt.conflictDialogButtons(this.action, composer, intValue);
            case 2:
                return RoomScreenKt.infoDialog(this.action, composer, intValue);
            case 3:
                return RoomsScreenKt.roomsEmptyState(this.action, composer, intValue);
            case 4:
                return RoomsScreenKt.roomsHeader(this.action, composer, intValue);
            case 5:
                return RoomsScreenKt.roomsFooter(this.action, composer, intValue);
            case 6:
                return StageDialogsKt.stagePrimaryButton(this.action, composer, intValue);
            case 7:
                return StageDialogsKt.stageSecondaryButton(this.action, composer, intValue);
            case 8:
                return UpdateDialogKt.updatePrimaryButton(this.action, composer, intValue);
            default:
                return UpdateDialogKt.updateSecondaryButton(this.action, composer, intValue);
        }
    }
}
