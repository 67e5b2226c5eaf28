/*
 * Carries a target object and a long value into one of three two-argument functions, with the
 * constructor used deciding kind. Kind 0 calls RoomPanelsUiKt.coloredContent with a z2.e_2 target.
 * Kind 1 passes the value and an ad.e_2 target to q0_2.c, and kind 2 passes an a0_2 target and the
 * value to i_2.a. Kinds 1 and 2 return y_2.a rather than the result of their call.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.RoomPanelsUiKt;

import app.compose.b_2;
import app.compose.o_2;
import nc.y_2;
import x1.a0_2;
import x1.q0_2;
import y1.i_2;

public final class PanelActionLambda implements ad.e_2 {
    public final Object target;
    public final long value;
    public final int kind;

    public PanelActionLambda(z2.e_2 source, long value) {
        this.kind = 0;
        this.target = source;
        this.value = value;
    }

    public PanelActionLambda(long value, ad.e_2 target, int n) {
        this.kind = 1;
        this.value = value;
        this.target = target;
    }

    public PanelActionLambda(a0_2 source, long value, int n) {
        this.kind = 2;
        this.target = source;
        this.value = value;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        switch (this.kind) {
            case 0:
                return RoomPanelsUiKt.coloredContent((z2.e_2) this.target, this.value, (o_2) composer, ((Integer) flags));
            case 1: {
                ad.e_2 content = (ad.e_2) this.target;
                ((Integer) flags).intValue();
                q0_2.c(this.value, content, (o_2) composer, b_2.A(1));
                return y_2.a;
            }
            default: {
                a0_2 source = (a0_2) this.target;
                ((Integer) flags).intValue();
                i_2.a(source, this.value, (o_2) composer, b_2.A(1));
                return y_2.a;
            }
        }
    }
}
