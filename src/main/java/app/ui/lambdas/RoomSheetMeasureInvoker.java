/*
 * Serves two three-argument callbacks over one provider. Selector 0 forwards to
 * RoomSheetKt.addMainItemByAction. Any other selector acts as a measure block: it sizes a child
 * from the provider's float value and reports that size.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.RoomSheetKt;

public final class RoomSheetMeasureInvoker implements ad.f_2 {
    // Which of the shared bodies below this instance calls.
    public final int selector;
    public final ad.a_2 provider;

    public RoomSheetMeasureInvoker(ad.a_2 provider, int selector) {
        this.selector = selector;
        this.provider = provider;
    }

    @Override
    public final Object c(Object first, Object second, Object third) {
        switch (this.selector) {
            case 0: {
                // Only this branch reads the third argument as an Integer; the other branch treats
                // it as constraints.
                int intValue = ((Integer) third).intValue();
                return RoomSheetKt.addMainItemByAction(this.provider, (e1.c_2) first, (a2.o_2) second, intValue);
            }
            default: {
                j3.p0_2 measureScope = (j3.p0_2) first;
                j3.m0_2 measurable = (j3.m0_2) second;
                i4.a_2 constraints = (i4.a_2) third;
                // The provider is invoked on every measure pass, so a changed value takes effect
                // at the next measurement.
                float limit = ((i4.f_2) this.provider.invoke()).N;
                long packed = constraints.a;
                // An unspecified (NaN) value contributes 0 instead of a rounded pixel size.
                j3.z0_2 measured = measurable.v(i4.a_2.b(0, 0, i4.b_2.f(!i4.f_2.a(limit, Float.NaN) ? measureScope.k0(limit) : 0, packed), 0, 11, constraints.a));
                int width = measured.N;
                int height = measured.O;
                c1.k_2 placementBlock = new c1.k_2(measured, 9);
                // The reported size is exactly the measured child's width and height, and the
                // placement object wraps that measured result.
                return measureScope.c0(width, height, oc.t_2.N, placementBlock);
            }
        }
    }
}
