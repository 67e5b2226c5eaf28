/*
 * Wraps a palette and an inner ad.e_2 callback. Invoking this callback passes both, with the cast
 * first argument and the unboxed second, to one of three theme functions: selectors 0 and 1 pick
 * the first two, and any other value picks the third.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.CosPalette;
import com.renvobex.meet.ui.ThemeKt;

public final class ThemeLambda implements ad.e_2 {
    public final int kind;
    public final CosPalette palette;
    /**
     * Handed on unchanged to the theme function and never invoked by this class itself.
     */
    public final ad.e_2 content;

    public ThemeLambda(CosPalette cosPalette, ad.e_2 content, int i) {
        this.kind = i;
        this.palette = cosPalette;
        this.content = content;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        a2.o_2 composer = (a2.o_2) obj;
        int intValue = (Integer) obj2;
        switch (this.kind) {
            case 0:
                return ThemeKt.InkContent(this.palette, this.content, composer, intValue);
            case 1:
                return ThemeKt.CosThemeContent(this.palette, this.content, composer, intValue);
            default:
                return ThemeKt.ThemeInkContent(this.palette, this.content, composer, intValue);
        }
    }
}
