/*
 * Two-argument content callback that dispatches on kind. Kind 0 renders
 * TextFieldCore.SelectionContent for a selection manager, kind 1 renders PanelLabel with a String,
 * and any other kind renders PaletteContent with a palette. flag is passed through as the boolean
 * of each call.
 */
package app.ui.room;

import com.renvobex.meet.ui.CosPalette;
import com.renvobex.meet.ui.RoomPanelsUiKt;
import com.renvobex.meet.ui.RoomsScreenKt;

public final class ScreenContent implements ad.e_2 {
    public final int kind;
    public final boolean flag;
    public final Object arg;

    public ScreenContent(int i, Object o, boolean z) {
        this.kind = i;
        this.flag = z;
        this.arg = o;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // Kind 0 ignores obj2 and passes a2.b_2.A(1) in its place.
                TextFieldCore.SelectionContent((u1.s0_2) this.arg, this.flag, (a2.o_2) obj, a2.b_2.A(1));
                return nc.y_2.a;
            case 1:
                return RoomPanelsUiKt.PanelLabel(this.flag, (String) this.arg, (a2.o_2) obj, ((Integer) obj2).intValue());
            default:
                return RoomsScreenKt.PaletteContent(this.flag, (CosPalette) this.arg, (a2.o_2) obj, ((Integer) obj2).intValue());
        }
    }

    /**
     * The int argument is not stored, and kind is always 0.
     */
    public ScreenContent(u1.s0_2 selectionManager, boolean z, int i) {
        this.kind = 0;
        this.arg = selectionManager;
        this.flag = z;
    }
}
