/*
 * Produces the modifier returned by a_2.b from the Compose foundation gestures package for a
 * ScrollableOffset. Inside c it derives a reverse flag from the orientation and the layout
 * direction. It then builds a callback over the position, a z0.k_2 scrollable and a
 * ScrollableStateWrapper that joins the two, and passes them on. Each of these objects is rebuilt
 * only when an f check on its inputs reports a change, or when P yields the a2.n_2.a sentinel;
 * otherwise the earlier object is used again.
 */
package app.ui.room;

import app.compose.c2_2;

public final class DraggableContent implements ad.f_2 {
    public final ScrollableOffset state;
    public final boolean enabled;
    public final a1.k_2 interactionSource;

    public DraggableContent(ScrollableOffset position, boolean enabled, a1.k_2 interactionSource) {
        this.state = position;
        this.enabled = enabled;
        this.interactionSource = interactionSource;
    }

    @Override
    public final Object c(Object obj, Object obj2, Object obj3) {
        m2.r_2 modifier = (m2.r_2) obj;
        a2.o_2 composer = (a2.o_2) obj2;
        ((Number) obj3).intValue();
        ScrollableOffset position = this.state;
        c2_2 orientationState = position.orientation;
        a2.w_2 composerImpl = (a2.w_2) composer;

        composerImpl.d0(805428266);
        int rtl = composerImpl.j(m3.s1_2.n) == i4.m.Rtl ? 1 : 0;

        // Only a horizontal orientation in a right-to-left layout gives false here. A vertical
        // orientation, or a horizontal one in a left-to-right layout, gives true.
        boolean reverse = ((z0.s0_2) orientationState.getValue()) == z0.s0_2.Vertical || rtl == 0;

        boolean positionChanged = composerImpl.f(position);
        Object callbackValue = composerImpl.P();
        Object empty = a2.n_2.a;
        if (positionChanged || callbackValue == empty) {
            callbackValue = new a2.p1_2(14, position);
            composerImpl.n0(callbackValue);
        }

        a2.s1_2 latestCallback = a2.b_2.w((ad.c_2) callbackValue, composerImpl);
        Object scrollableValue = composerImpl.P();

        if (scrollableValue == empty) {
            StateLambda consumer = new StateLambda(latestCallback, 18);
            z0.k_2 scrollable = new z0.k_2(consumer);
            composerImpl.n0(scrollable);
            scrollableValue = scrollable;
        }

        z0.i1_2 scrollableState = (z0.i1_2) scrollableValue;
        // The non-short-circuit | runs both f checks, even when the first one already reports a
        // change.
        boolean changed = composerImpl.f(scrollableState) | composerImpl.f(position);
        Object wrapperValue = composerImpl.P();
        if (changed || wrapperValue == empty) {
            wrapperValue = new ScrollableStateWrapper(scrollableState, position);
            composerImpl.n0(wrapperValue);
        }

        // The enabled argument is false when this content is disabled or when maximum is 0. For
        // example, maximum 120 with enabled true passes true, and maximum 0 passes false either
        // way.
        m2.r_2 result = androidx.compose.foundation.gestures.a_2.b(
            (ScrollableStateWrapper) wrapperValue,
            (z0.s0_2) orientationState.getValue(),
            !this.enabled || (position.maximum.f() == 0.0f) ? false : true,
            reverse,
            this.interactionSource);

        composerImpl.q(false);
        return result;
    }
}
