/*
 * Delegates scrolling calls to a wrapped z0.i1_2 but answers d and b from two ScrollStateCheck
 * values over a ScrollableOffset. d is true while offset is below maximum, and b is true while
 * offset is above 0.
 */
package app.ui.room;

public final class ScrollableStateWrapper implements z0.i1_2 {
    public final z0.i1_2 delegate;
    public final a2.q0_2 atStart;
    public final a2.q0_2 atEnd;

    public ScrollableStateWrapper(z0.i1_2 delegate, ScrollableOffset position) {
        this.delegate = delegate;
        // Both checks are built once here, so a wrapper reads only the position it was given at
        // construction.
        this.atStart = a2.b_2.n(new ScrollStateCheck(position, 0));
        this.atEnd = a2.b_2.n(new ScrollStateCheck(position, 1));
    }

    @Override
    public final boolean a() {
        return this.delegate.a();
    }

    @Override
    public final boolean b() {
        return ((Boolean) this.atEnd.getValue()).booleanValue();
    }

    @Override
    public final Object c(x0.j0_2 priority, ad.e_2 block, tc.c_2 continuation) {
        return this.delegate.c(priority, block, continuation);
    }

    @Override
    public final boolean d() {
        return ((Boolean) this.atStart.getValue()).booleanValue();
    }

    @Override
    public final float e(float f) {
        return this.delegate.e(f);
    }
}
