/*
 * Binds a MyRoomAction to a callback so that a no-argument invoke can later hand that action to
 * one of three MyRoomsScreenKt helpers, chosen by branch.
 */
package app.ui.lambdas;

import com.renvobex.meet.room.MyRoomAction;
import com.renvobex.meet.ui.MyRoomsScreenKt;

public final class MyRoomActionLambda implements ad.a_2 {
    // Selects which of the merged lambda bodies runs
    public final int branch;
    public final MyRoomAction action;
    public final ad.c_2 onAction;

    /**
     * Parameter order differs from field order: the callback comes first and the branch last.
     */
    public MyRoomActionLambda(ad.c_2 onAction, MyRoomAction myRoomAction, int branch) {
        this.branch = branch;
        this.onAction = onAction;
        this.action = myRoomAction;
    }

    @Override
    public final Object invoke() {
        // Branch 0 reaches triggerAction after the switch, 1 reaches fireAction, and any other
        // value, for example 2, reaches invokeAction.
        switch (this.branch) {
            default: {
                return MyRoomsScreenKt.invokeAction(this.onAction, this.action);
            }
            case 1: {
                return MyRoomsScreenKt.fireAction(this.onAction, this.action);
            }
            case 0: 
        }
        return MyRoomsScreenKt.triggerAction(this.onAction, this.action);
    }
}
