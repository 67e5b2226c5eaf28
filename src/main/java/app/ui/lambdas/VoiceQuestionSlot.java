/*
 * Serves four three-argument calls chosen by kind. Kinds 0 and 1 forward to the confirmButton and
 * cancelButton bodies of the VoiceQuestionsUi singletons. Kind 2, and any other kind, runs a
 * measure step that takes twice an inset off the result on one axis.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.ComposableSingletons$VoiceQuestionsUiKt;

public final class VoiceQuestionSlot implements ad.f_2 {
    public final int kind;

    public VoiceQuestionSlot(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object c(Object first, Object second, Object third) {
        switch (this.kind) {
            case 0:
                return ComposableSingletons$VoiceQuestionsUiKt.confirmButton((c1.p1_2) first, (a2.o_2) second, ((Integer) third).intValue());
            case 1:
                return ComposableSingletons$VoiceQuestionsUiKt.cancelButton((c1.p1_2) first, (a2.o_2) second, ((Integer) third).intValue());
            case 2: {
                // Here the three arguments are cast as a measure scope, a measurable and
                // constraints rather than a scope, composer and flags; which reading applies
                // depends only on kind.
                j3.p0_2 measureScope = (j3.p0_2) first;
                j3.m0_2 measurable = (j3.m0_2) second;
                i4.a_2 constraints = (i4.a_2) third;
                int inset = measureScope.k0(x1.b_2.a);
                long constraintsValue = constraints.a;
                // Twice the inset is passed as the second argument of i4.b_2.i and later taken off
                // the measured N to give width: an inset of 8 yields 16, and an N of 120 reports a
                // width of 104.
                int doubleInset = inset * 2;
                j3.z0_2 placeable = measurable.v(i4.b_2.i(constraintsValue, doubleInset, 0));
                int height = placeable.O;
                int width = placeable.N - doubleInset;
                // The second constructor argument is 1 here and 0 in the default branch; apart
                // from the inset, that is the only difference between the two placement objects.
                x1.a_2 placement = new x1.a_2(inset, 1, placeable);
                return measureScope.c0(width, height, oc.t_2.N, placement);
            }
            default: {
                j3.p0_2 measureScope2 = (j3.p0_2) first;
                j3.m0_2 measurable2 = (j3.m0_2) second;
                i4.a_2 constraints2 = (i4.a_2) third;
                int inset2 = measureScope2.k0(x1.b_2.b);
                long constraintsValue2 = constraints2.a;
                int doubleInset2 = inset2 * 2;
                // Mirror of kind 2 on the other axis: the doubled inset goes in the third argument
                // of i4.b_2.i and comes off O, so an O of 60 with an inset of 4 reports a height
                // of 52.
                j3.z0_2 placeable2 = measurable2.v(i4.b_2.i(constraintsValue2, 0, doubleInset2));
                int height2 = placeable2.O - doubleInset2;
                int width2 = placeable2.N;
                x1.a_2 placement2 = new x1.a_2(inset2, 0, placeable2);
                return measureScope2.c0(width2, height2, oc.t_2.N, placement2);
            }
        }
    }
}
