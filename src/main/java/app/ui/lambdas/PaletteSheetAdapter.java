/*
 * Three-argument lambda that captures an index and a payload and passes them, with the three call
 * arguments, to a room screen or room sheet builder chosen by kind.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.CosPalette;
import com.renvobex.meet.ui.RoomScreenKt;
import com.renvobex.meet.ui.RoomSheetKt;

public final class PaletteSheetAdapter implements ad.f_2 {
    public final int index;
    public final int kind;
    public final Object payload;

    public PaletteSheetAdapter(int index, int kind, Object payload) {
        this.kind = kind;
        this.index = index;
        this.payload = payload;
    }

    @Override
    public final Object c(Object p0, Object p1, Object p2) {
        // The payload is cast per branch: kind 0 needs a CosPalette, and any other kind needs an
        // ad.c_2.
        switch (kind) {
            case 0:
                return RoomScreenKt.panelTabs(index, (CosPalette) payload, (w1.e6_2) p0, (a2.o_2) p1, (Integer) p2);
            default:
                return RoomSheetKt.mainItemsFor(index, (ad.c_2) payload, (e1.c_2) p0, (a2.o_2) p1, (Integer) p2);
        }
    }
}
