/*
 * Adapts a three-argument call to one of four behaviours chosen by a selector, which share one
 * untyped target and one flag. The behaviours are a reaction layer box, a room-sheet items group,
 * a capacity raise button, and a measure-and-place step. Each branch casts the target to the type
 * it needs, so the stored target must match the selector.
 */
package app.ui.lambdas;

import com.renvobex.meet.room.RoomCapacity;
import com.renvobex.meet.ui.ReactionsUiKt;
import com.renvobex.meet.ui.RoomSheetKt;

public final class ReactionSheetLambda implements ad.f_2 {
    public final int kind;
    /**
     * Holds a k2.q_2 for selector 0, a String for 1, a RoomCapacity.Action.Raise for 2, and an
     * a2.u3_2 for any other selector. A mismatch only surfaces as a ClassCastException when c
     * runs.
     */
    public final Object target;
    public final boolean flag;

    public ReactionSheetLambda(int i, Object obj, boolean z) {
        this.kind = i;
        this.target = obj;
        this.flag = z;
    }

    @Override
    public final Object c(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                return ReactionsUiKt.reactionLayerMarksBox((k2.q_2) this.target, this.flag, (c1.u_2) obj, (a2.o_2) obj2, (Integer) obj3);
            case 1:
                return RoomSheetKt.mainItemsGroup((String) this.target, this.flag, (e1.c_2) obj, (a2.o_2) obj2, (Integer) obj3);
            case 2:
                return RoomSheetKt.capacityRaiseButton(this.flag, (RoomCapacity.Action.Raise) this.target, (c1.p1_2) obj, (a2.o_2) obj2, (Integer) obj3);
            default:
                // Measures the child with the given constraints and places it at its own size.
                a2.u3_2 state = (a2.u3_2) this.target;
                j3.p0_2 owner = (j3.p0_2) obj;
                // The result of v supplies both the size passed to c0 and the object handed to the
                // invoker, so the placed size and the placed item come from the same call.
                j3.z0_2 frameFor = ((j3.m0_2) obj2).v(((i4.a_2) obj3).a);
                int width = frameFor.N;
                int height = frameFor.O;
                VoiceQuestionActionInvoker voiceQuestionActionInvoker = new VoiceQuestionActionInvoker(1, state, frameFor, this.flag);
                return owner.c0(width, height, oc.t_2.N, voiceQuestionActionInvoker);
        }
    }

    /**
     * Fixes the selector at 2, so instances built this way always take the capacity-raise branch;
     * its parameter order differs from the general constructor.
     */
    public ReactionSheetLambda(boolean z, RoomCapacity.Action.Raise raise) {
        this.kind = 2;
        this.flag = z;
        this.target = raise;
    }
}
