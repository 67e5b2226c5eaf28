/*
 * Holds three values captured at construction, and on each two-argument invoke forwards them with
 * the composer and unboxed changed flags to LoginScreenKt.startItem when kind is 0, or to
 * ThemeKt.scanParams for any other kind.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.LoginScreenKt;
import com.renvobex.meet.ui.ThemeKt;

public final class LoginThemeSlot implements ad.e_2 {
    public final m2.r_2 errorA;
    public final int kind;
    public final int offsetA;
    public final int rev;

    /**
     * Parameter order differs from field order: the second and third arguments become offsetA and
     * rev, and they are passed on in that order.
     */
    public LoginThemeSlot(m2.r_2 slotState, int offsetA, int frameNumber, int kind) {
        this.kind = kind;
        this.errorA = slotState;
        this.offsetA = offsetA;
        this.rev = frameNumber;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        a2.o_2 composer = (a2.o_2) composerArg;
        int frame = ((Integer) changedArg).intValue();
        int i = this.kind;

        if (i == 0) {
            return LoginScreenKt.startItem(this.errorA, this.offsetA, this.rev, composer, frame);
        }

        return ThemeKt.scanParams(this.errorA, this.offsetA, this.rev, composer, frame);
    }
}
