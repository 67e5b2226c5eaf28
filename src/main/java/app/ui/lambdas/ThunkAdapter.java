/*
 * Zero-argument action wrapping another action. Kinds 0 and 1 hand it to login helpers, 2 and 3
 * run it and return true, 4 runs it and clamps its numeric result, and the rest run it and return
 * nc.y_2.a.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.LoginScreenKt;

public final class ThunkAdapter implements ad.a_2 {
    public final int kind;
    public final ad.a_2 source;

    public ThunkAdapter(ad.a_2 action, int kind) {
        this.kind = kind;
        this.source = action;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return LoginScreenKt.d(source);
            case 1:
                return LoginScreenKt.o(source);
            case 2:
                source.invoke();
                return Boolean.TRUE;
            case 3:
                source.invoke();
                return Boolean.TRUE;
            // For example, 1.5 becomes 1.0, -0.2 becomes 0.0 and 0.4 stays 0.4. NaN fails both
            // comparisons and passes through unchanged.
            case 4:
                // Clamps the value to [0, 1].
                float f = ((Number) source.invoke()).floatValue();
                return f < 0.0f ? Float.valueOf(0.0f) : (f > 1.0f ? Float.valueOf(1.0f) : f);
            default:
                source.invoke();
                return nc.y_2.a;
        }
    }
}
