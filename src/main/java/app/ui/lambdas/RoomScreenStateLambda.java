/*
 * Reads one state holder each time it is invoked and applies its current value to the argument
 * passed in. The effect therefore follows the latest state, not the value at construction.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.RoomScreenKt;

public final class RoomScreenStateLambda implements ad.c_2 {
    // Selects which of the merged lambda bodies runs
    public final int branch;
    public final a2.u3_2 state;

    public RoomScreenStateLambda(a2.u3_2 state, int branch) {
        this.branch = branch;
        this.state = state;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.branch) {
            case 0: {
                return RoomScreenKt.applyStateToLayer(this.state, (t2.x_2)arg);
            }
            case 1: {
                v2.d_2 drawScope = (v2.d_2)arg;
                // Branch 1 expects the state to hold a t2.s_2 and reads its long field a.
                long color = ((t2.s_2)this.state.getValue()).a;
                // Nothing is drawn for the sentinel value
                if (!t2.s_2.c(color, t2.s_2.g)) {
                    v2.d_2.j(drawScope, color, 0L, 0L, 0.0f, null, 126);
                }
                return nc.y_2.a;
            }
            default: {
                t2.x_2 layer = (t2.x_2)arg;
                // Default expects a Number in the state, so a boxed Float, Integer or Double all
                // work through floatValue; for example, Integer 2 becomes 2.0f.
                float value = ((Number)this.state.getValue()).floatValue();
                ((t2.k0_2)layer).a(value);
                return nc.y_2.a;
            }
        }
    }
}
