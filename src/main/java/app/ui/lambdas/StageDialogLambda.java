/*
 * Serves two callbacks from one class whose untyped slots are filled differently by each
 * constructor. Selector 0 composes the stage dialog from a session, three strings, an action, a
 * flag and two state holders. Selector 1 forwards an action, a reaction state, a flag, a style,
 * two w1 values, a column scope and an ad.f_2 function to w1.b4_2.d. Each branch casts the slots
 * back to the types its constructor stored.
 */
package app.ui.lambdas;

import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.StageDialogsKt;

public final class StageDialogLambda implements ad.e_2 {
    public final int kind;
    public final ad.a_2 action;
    public final Object first;
    public final boolean flag;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;

    /**
     * Fixes the selector at 1, so instances built here take the default branch and pass their
     * values to w1.b4_2.d.
     */
    public StageDialogLambda(ad.a_2 action2, m2.r_2 reactionState, boolean z, t2.n0_2 style, w1.x_2 scope, w1.c0_2 handler, c1.i1_2 columnScope, ad.f_2 ternaryFn, int i) {
        this.kind = 1;
        this.action = action2;
        this.first = reactionState;
        this.flag = z;
        this.second = style;
        this.third = scope;
        this.fourth = handler;
        this.fifth = columnScope;
        this.sixth = ternaryFn;
    }

    /**
     * Fixes the selector at 0. The action goes to its own field and the two state holders fill
     * fifth and sixth.
     */
    public StageDialogLambda(RoomSession roomSession, String str, String str2, String str3, ad.a_2 action2, boolean z, a2.s1_2 stateHolder, a2.s1_2 stateHolder2) {
        this.kind = 0;
        this.first = roomSession;
        this.second = str;
        this.third = str2;
        this.fourth = str3;
        this.action = action2;
        this.flag = z;
        this.fifth = stateHolder;
        this.sixth = stateHolder2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return StageDialogsKt.composeStageDialog((RoomSession) this.first, (String) this.second, (String) this.third, (String) this.fourth, this.action, this.flag, (a2.s1_2) this.fifth, (a2.s1_2) this.sixth, (a2.o_2) obj, (Integer) obj2);
            default:
                m2.r_2 reactionState = (m2.r_2) this.first;
                t2.n0_2 style = (t2.n0_2) this.second;
                w1.x_2 scope = (w1.x_2) this.third;
                w1.c0_2 handler = (w1.c0_2) this.fourth;
                c1.i1_2 columnScope = (c1.i1_2) this.fifth;
                ad.f_2 ternaryFn = (ad.f_2) this.sixth;
                a2.o_2 composer = (a2.o_2) obj;
                // The flags passed on are computed by a2.b_2.A from a constant; this branch does
                // not read the second call argument.
                int flags = a2.b_2.A(817889329);
                w1.b4_2.d(this.action, reactionState, this.flag, style, scope, handler, columnScope, ternaryFn, composer, flags);
                // Returns nc.y_2.a after the call rather than any value produced by w1.b4_2.d.
                return nc.y_2.a;
        }
    }
}
