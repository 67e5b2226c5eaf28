/*
 * Binds a session, its panels, the panel state and a page index, then forwards them with the
 * Composer and change flags to one of three RoomSheetKt page functions picked by kind.
 */
package app.ui.lambdas;

import app.compose.Composer;
import functions.SuspendFunction2;
import com.renvobex.meet.room.RoomPanels;
import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.RoomSheetKt;

// Runs one of several sheet page bodies, chosen by kind.
public final class SheetPageLambda implements SuspendFunction2 {
    public final int kind;
    public final RoomSession session;
    public final RoomPanels panels;
    public final RoomPanels.State panelState;
    /**
     * index is passed unchanged as the fourth argument in every branch.
     */
    public final int index;
    public SheetPageLambda(RoomSession session, RoomPanels panels, RoomPanels.State panelState, int index, int kind) {
        this.kind = kind; this.session = session; this.panels = panels; this.panelState = panelState; this.index = index;
    }
    /**
     * Kind 0 routes to invokeMultiPage, kind 1 to multiPage, and any other value to multiPageItem.
     * All three take the same argument list, so only kind differs.
     */
    @Override public Object invoke(Object c, Object d) {
        switch (kind) {
            case 0: {
                return RoomSheetKt.invokeMultiPage(session, panels, panelState, index, (Composer) c, (Integer) d);
            }
            case 1: {
                return RoomSheetKt.multiPage(session, panels, panelState, index, (Composer) c, (Integer) d);
            }
            default: {
                return RoomSheetKt.multiPageItem(session, panels, panelState, index, (Composer) c, (Integer) d);
            }
        }
    }
}
