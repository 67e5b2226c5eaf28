/*
 * Holds a value, an nc.e_2 handler and the changed and defaults ints for one of two calls: kind 0
 * treats them as an m2.r_2 modifier and an ad.c_2 change handler for sheetInputContent, any other
 * kind as a Boolean darkTheme and an ad.e_2 content for appThemeContent. The constructor accepts
 * any Object and nc.e_2, so the pair must match the casts of the chosen kind.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.RoomSheetKt;
import com.renvobex.meet.ui.ThemeKt;

public final class ThemedInvoker implements ad.e_2 {
    public final int kind;
    public final Object value;
    public final nc.e_2 handler;
    public final int changed;
    public final int defaults;

    public ThemedInvoker(Object value, nc.e_2 handler, int changed, int defaults, int kind) {
        this.kind = kind;
        this.value = value;
        this.handler = handler;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // ad.e_2
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                m2.r_2 modifier = (m2.r_2) this.value;
                ad.c_2 onChange = (ad.c_2) this.handler;
                return RoomSheetKt.sheetInputContent(modifier, onChange, this.changed, this.defaults, (a2.o_2) composerArg, ((Integer) changedArg).intValue());
            default:
                // Casting keeps the boxed Boolean, so a null value reaches appThemeContent as null
                // rather than failing here.
                Boolean darkTheme = (Boolean) this.value;
                ad.e_2 themedContent = (ad.e_2) this.handler;
                return ThemeKt.appThemeContent(darkTheme, themedContent, this.changed, this.defaults, (a2.o_2) composerArg, ((Integer) changedArg).intValue());
        }
    }

}
