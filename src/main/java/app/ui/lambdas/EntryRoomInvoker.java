/*
 * Implements a three-argument callback that forwards the captured item, role, onSelect and extra
 * values, plus the call's scope, composer and changed flags, to one of two UI functions. Selector
 * 0 renders EntryUiKt.entrySheetBody. Any other value renders MyRoomsScreenKt.topBarActions, with
 * the same four fields cast to different types.
 */
package app.ui.lambdas;

import com.renvobex.meet.net.RoomListItem;
import com.renvobex.meet.room.SignedAs;
import com.renvobex.meet.ui.AppViewModel;
import com.renvobex.meet.ui.CosPalette;
import com.renvobex.meet.ui.EntryUiKt;
import com.renvobex.meet.ui.MyRoomsScreenKt;

public final class EntryRoomInvoker implements ad.f_2 {
    // Which of the shared bodies below this instance calls.
    public final int selector;
    public final Object item;
    public final Object role;
    public final Object onSelect;
    public final Object extra;

    /**
     * Every parameter is Object, so a value that does not match the selector surfaces only as a
     * ClassCastException inside c.
     */
    public EntryRoomInvoker(Object item, Object role, Object onSelect, Object extra, int selector) {
        this.selector = selector;
        this.item = item;
        this.role = role;
        this.onSelect = onSelect;
        this.extra = extra;
    }

    @Override
    public final Object c(Object scope, Object composer, Object changed) {
        // The third argument must be a non-null Integer; it is unboxed before the switch, so this
        // holds for both branches.
        int intValue = ((Integer) changed).intValue();
        switch (this.selector) {
            case 0:
                return EntryUiKt.entrySheetBody((RoomListItem) this.item, (SignedAs) this.role, (ad.c_2) this.onSelect, (ad.a_2) this.extra, (c1.y_2) scope, (a2.o_2) composer, intValue);
            default:
                return MyRoomsScreenKt.topBarActions((a2.u3_2) this.item, (AppViewModel) this.role, (a2.s1_2) this.onSelect, (CosPalette) this.extra, (c1.p1_2) scope, (a2.o_2) composer, intValue);
        }
    }
}
