/*
 * Passes one captured string to one of seventeen text functions spread across the app's screens
 * and dialogs, picked by kind. composerArg is cast and changedArg unboxed once before the switch,
 * and both follow the string unchanged into the target. Kinds 0 to 15 are explicit cases; any
 * other value, negatives included, reaches StageDialogsKt.hintContent.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.CameraBackgroundPageKt;
import com.renvobex.meet.ui.CreateRoomScreenKt;
import com.renvobex.meet.ui.DeviceConflictDialogKt;
import com.renvobex.meet.ui.MyRoomsScreenKt;
import com.renvobex.meet.ui.RoomPanelsUiKt;
import com.renvobex.meet.ui.RoomSheetKt;
import com.renvobex.meet.ui.RoomsScreenKt;
import com.renvobex.meet.ui.StageDialogsKt;

public final class StringContentInvoker implements ad.e_2 {
    public final int kind;
    public final String text;

    /**
     * Kind and text are fixed here, so one instance always calls the same target with the same
     * string.
     */
    public StringContentInvoker(String str, int kind) {
        this.kind = kind;
        this.text = str;
    }

    @Override // ad.e_2
    public final Object invoke(Object composerArg, Object changedArg) {
        int i = this.kind;
        a2.o_2 composer = (a2.o_2) composerArg;
        // Unboxed before the switch, so a null changedArg fails with NullPointerException before
        // any target runs.
        int intValue = (Integer) changedArg;
        switch (i) {
            // Kind 0 targets the camera background page, 1 and 2 the create-room screen, 3 the
            // device conflict dialog, and 4 to 6 the my-rooms screen.
            case 0:
                return CameraBackgroundPageKt.labelContent(this.text, composer, intValue);
            case 1:
                return CreateRoomScreenKt.titleContent(this.text, composer, intValue);
            case 2:
                return CreateRoomScreenKt.labelContent(this.text, composer, intValue);
            case 3:
                return DeviceConflictDialogKt.messageContent(this.text, composer, intValue);
            case 4:
                return MyRoomsScreenKt.titleContent(this.text, composer, intValue);
            case 5:
                return MyRoomsScreenKt.labelContent(this.text, composer, intValue);
            case 6:
                return MyRoomsScreenKt.messageContent(this.text, composer, intValue);
            // Kinds 7 and 8 target the room panels, 9 to 11 the room sheet, 12 the rooms screen,
            // and 13 onward the stage dialogs.
            case 7:
                return RoomPanelsUiKt.titleContent(this.text, composer, intValue);
            case 8:
                return RoomPanelsUiKt.labelContent(this.text, composer, intValue);
            case 9:
                return RoomSheetKt.titleContent(this.text, composer, intValue);
            case 10:
                return RoomSheetKt.labelContent(this.text, composer, intValue);
            case 11:
                return RoomSheetKt.messageContent(this.text, composer, intValue);
            case 12:
                return RoomsScreenKt.labelContent(this.text, composer, intValue);
            case 13:
                return StageDialogsKt.titleContent(this.text, composer, intValue);
            case 14:
                return StageDialogsKt.labelContent(this.text, composer, intValue);
            case 15:
                return StageDialogsKt.messageContent(this.text, composer, intValue);
            default:
                return StageDialogsKt.hintContent(this.text, composer, intValue);
        }
    }

}
