/*
 * Binds a RoomSession and a LibraryItem so that a no-argument callback can report a click on that
 * library item. Kind 0 reports a plain click and any other kind a long click, both handled in
 * RoomSheetKt.
 */
package app.ui.lambdas;

import com.renvobex.meet.net.LibraryItem;
import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.RoomSheetKt;

import ad.a_2;

public final class RoomSheetThunk implements a_2 {
    public final LibraryItem item;
    public final RoomSession session;
    public final int kind;

    public RoomSheetThunk(RoomSession session, LibraryItem item, int n) {
        this.kind = n;
        this.session = session;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return RoomSheetKt.onLibraryItemClick(this.session, this.item);
            default:
                return RoomSheetKt.onLibraryItemLongClick(this.session, this.item);
        }
    }
}
