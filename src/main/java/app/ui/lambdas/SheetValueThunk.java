/*
 * For kind 0 the source must be a RoomSession, and the index goes to onIndexSelected. Otherwise
 * the source must be a ui.layout.n0_2 whose e field is cast to w3.j0_2, and the index is passed to
 * b.d on it.
 */
package app.ui.lambdas;

import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.RoomSheetKt;

import ad.a_2;
import ui.layout.n0_2;
import w3.j0_2;

public final class SheetValueThunk implements a_2 {
    public final Object source;
    public final int index;
    public final int kind;

    public SheetValueThunk(int index, int n, Object source) {
        this.kind = n;
        this.source = source;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return RoomSheetKt.onIndexSelected(((RoomSession)this.source), this.index);
            default:
                return ((j0_2)(((n0_2)this.source).e)).b.d(this.index);
        }
    }
}
