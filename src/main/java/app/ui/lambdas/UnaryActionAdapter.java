/*
 * One-argument lambda that wraps a zero-argument action. Depending on kind, it hands the action to
 * a login helper, returns the action's result, applies that result to the argument, or runs the
 * action for its side effect and returns nc.y_2.a.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.LoginScreenKt;

public final class UnaryActionAdapter implements ad.c_2 {
    public final ad.a_2 source;
    public final int kind;

    public UnaryActionAdapter(ad.a_2 action, int kind) {
        this.kind = kind;
        this.source = action;
    }

    @Override
    public final Object invoke(Object p0) {
        // Shared return value for the branches that run the action only for its side effect.
        nc.y_2 unit = nc.y_2.a;
        ad.a_2 action = source;
        switch (kind) {
            case 0:
                return LoginScreenKt.onKeyboardDone(action, (j1.t0_2) p0);
            case 1:
                {
                    i4.c_2 scope = (i4.c_2) p0;
                    return (s2.b_2) action.invoke();
                }
            case 2:
                {
                    t2.x_2 layer = (t2.x_2) p0;
                    // The action must produce a Number, and its float value is passed to a on the
                    // argument. The argument is cast to t2.k0_2, so any other t2.x_2
                    // implementation fails here.
                    float f = ((Number) action.invoke()).floatValue();
                    ((t2.k0_2) layer).a(f);
                    return unit;
                }
            case 3:
                {
                    Throwable error = (Throwable) p0;
                    action.invoke();
                    return unit;
                }
            case 4:
                {
                    s2.b_2 value = (s2.b_2) p0;
                    action.invoke();
                    return unit;
                }
            case 5:
                {
                    t3.x_2 receiver = (t3.x_2) p0;
                    // The result is cast to Float unless it is NaN, so a non-Float Number fails
                    // here. For example, 0.75 stays 0.75 and NaN becomes 0.0, and the value is
                    // then paired with a range built from 1.0 and written to the receiver through
                    // setter.
                    Object result = action.invoke();
                    // A NaN value counts as 0.
                    Float floatValue = (Float) (Float.isNaN(((Number) result).floatValue()) ? null : result);
                    float current = floatValue != null ? floatValue.floatValue() : 0.0F;
                    fd.a_2 range = new fd.a_2(1.0F);
                    t3.g_2 valueUpdate = new t3.g_2(current, range);
                    gd.n_2[] properties = t3.v_2.a;
                    t3.w_2 setter = t3.t_2.c;
                    gd.n_2 property = t3.v_2.a[1];
                    setter.a(receiver, valueUpdate);
                    return unit;
                }
            case 6:
                {
                    float selectedFloat = ((Float) p0).floatValue();
                    // Returns the action's value as a boxed float. The incoming argument is
                    // unboxed first, so a null argument throws.
                    return ((Number) action.invoke()).floatValue();
                }
            default:
                {
                    f3.u_2 state = (f3.u_2) p0;
                    action.invoke();
                    return unit;
                }
        }
    }
}
