/*
 * Wraps one of five no-argument actions on a MyRoomsModel so it can be passed as a Kotlin
 * Function0 callback. invoke forwards the captured model to the MyRoomsScreenKt function chosen by
 * branch and returns its result.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.MyRoomsModel;
import com.renvobex.meet.ui.MyRoomsScreenKt;

import kotlin.jvm.functions.Function0;

/** Callback on the rooms model; {@code branch} selects the action. */
public final class MyRoomsAction implements Function0 {
    public final int branch;
    public final MyRoomsModel model;

    public MyRoomsAction(MyRoomsModel model, int branch) {
        this.branch = branch;
        this.model = model;
    }

    @Override
    public Object invoke() {
        switch (branch) {
            case 0: { return MyRoomsScreenKt.closeScreen(model); }
            case 1: { return MyRoomsScreenKt.closeSettings(model); }
            case 2: { return MyRoomsScreenKt.cancelSettings(model); }
            case 3: { return MyRoomsScreenKt.saveSettings(model); }
            // Covers branch 4 and every value outside 0 to 3.
            default: { return MyRoomsScreenKt.closeRooms(model); }
        }
    }
}
