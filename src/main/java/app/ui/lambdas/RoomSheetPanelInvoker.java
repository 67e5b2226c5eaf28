/*
 * Binds a RoomSession and a callback to a three-argument callback that renders one of four
 * RoomSheetKt items. Each call passes the scope cast to e1.c_2, the composer and the unboxed
 * changed flags. Selectors map 0 to mainItems3, 1 to sessionActionItem, 2 to mainItemsListAction
 * and any other value to mainItem.
 */
package app.ui.lambdas;

import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.RoomSheetKt;

public final class RoomSheetPanelInvoker implements ad.f_2 {
    // Which of the shared bodies below this instance calls.
    public final int selector;
    public final RoomSession session;
    public final ad.a_2 callback;

    public RoomSheetPanelInvoker(RoomSession session, ad.a_2 callback, int selector) {
        this.selector = selector;
        this.session = session;
        this.callback = callback;
    }

    @Override
    public final Object c(Object scope, Object composer, Object changed) {
        int intValue = ((Integer) changed).intValue();
        switch (this.selector) {
            case 0:
                return RoomSheetKt.mainItems3(this.session, this.callback, (e1.c_2) scope, (a2.o_2) composer, intValue);
            case 1:
                return RoomSheetKt.sessionActionItem(this.session, this.callback, (e1.c_2) scope, (a2.o_2) composer, intValue);
            case 2:
                return RoomSheetKt.mainItemsListAction(this.session, this.callback, (e1.c_2) scope, (a2.o_2) composer, intValue);
            // Selector 3 and any out-of-range value both end up here.
            default:
                return RoomSheetKt.mainItem(this.session, this.callback, (e1.c_2) scope, (a2.o_2) composer, intValue);
        }
    }
}
