/*
 * Routes one-argument change callbacks from the my-rooms screen into MyRoomsScreenKt handlers that
 * act on the captured MyRoomsModel. Kinds 0 and 4, and every value outside 0 to 4, unbox a Boolean
 * argument, while kinds 1 to 3 take a String. The caller must therefore pair each kind with the
 * matching argument type.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.MyRoomsModel;
import com.renvobex.meet.ui.MyRoomsScreenKt;

import ad.c_2;

public final class MyRoomsInputLambda implements c_2 {
    public final int kind;
    public final MyRoomsModel model;

    public MyRoomsInputLambda(MyRoomsModel model, int n) {
        this.kind = n;
        this.model = model;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                return MyRoomsScreenKt.onFlagChanged(this.model, ((boolean)(((Boolean)arg))));
            case 1:
                return MyRoomsScreenKt.onNameChanged(this.model, ((String)arg));
            case 2:
                return MyRoomsScreenKt.onQueryChanged(this.model, ((String)arg));
            case 3:
                return MyRoomsScreenKt.onCodeChanged(this.model, ((String)arg));
            case 4:
                return MyRoomsScreenKt.onOptionChanged(this.model, ((boolean)(((Boolean)arg))));
            default:
                return MyRoomsScreenKt.onSwitchChanged(this.model, ((boolean)(((Boolean)arg))));
        }
    }
}
