/*
 * Stores up to eight captured values in untyped slots so that one class can serve two unrelated
 * three-argument callbacks: the room sheet content and the rooms screen body. Each constructor
 * fixes the selector and fills the slots in its own layout. Then c casts every slot back to the
 * type that layout stored and forwards them with the call arguments. The slots and the selector
 * are final, so an instance keeps one layout for its lifetime.
 */
package app.ui.lambdas;

import com.renvobex.meet.room.RoomPanels;
import com.renvobex.meet.room.RoomsPartition;
import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.session.UiState;
import com.renvobex.meet.ui.AppViewModel;
import com.renvobex.meet.ui.CosPalette;
import com.renvobex.meet.ui.RoomSheetKt;
import com.renvobex.meet.ui.RoomsScreenKt;

public final class RoomSheetStateLambda implements ad.f_2 {
    public final int kind;
    /**
     * Slot meanings depend on the selector. With 0, first to seventh hold the session, UI state,
     * string, ad.c_2 callback, ad.a_2 action, panels and panel state. With 1, they hold the
     * palette, view model, three state holders, the rooms partition and another state holder.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;
    /**
     * Typed a2.s1_2 in both layouts, so it needs no cast. In layout 1 it holds the fourth state
     * holder argument and reaches the body just before seventh.
     */
    public final a2.s1_2 holder;

    public RoomSheetStateLambda(RoomSession roomSession, UiState uiState, String str, ad.c_2 argAction, ad.a_2 action, RoomPanels roomPanels,
            RoomPanels.State state, a2.s1_2 stateHolder) {
        this.kind = 0;
        this.first = roomSession;
        this.second = uiState;
        this.third = str;
        this.fourth = argAction;
        this.fifth = action;
        this.sixth = roomPanels;
        this.seventh = state;
        this.holder = stateHolder;
    }

    @Override
    public final Object c(Object obj, Object obj2, Object obj3) {
        int intValue = (Integer) obj3;
        switch (this.kind) {
            case 0:
                return RoomSheetKt.sheetContent((RoomSession) this.first, (UiState) this.second, (String) this.third, (ad.c_2) this.fourth, (ad.a_2) this.fifth, (RoomPanels) this.sixth, (RoomPanels.State) this.seventh, this.holder, (e1.c_2) obj, (a2.o_2) obj2, intValue);
            default:
                // The first call argument is cast to c1.i1_2 here but to e1.c_2 in the sheet
                // branch, so the caller's argument type must match the selector.
                return RoomsScreenKt.roomsScreenBody((CosPalette) this.first, (AppViewModel) this.second, (a2.u3_2) this.third, (a2.u3_2) this.fourth, (a2.u3_2) this.fifth, (RoomsPartition) this.sixth, this.holder, (a2.s1_2) this.seventh, (c1.i1_2) obj, (a2.o_2) obj2, intValue);
        }
    }

    /**
     * stateHolder4 goes to holder and stateHolder5 to seventh, and the body receives them in that
     * order.
     */
    public RoomSheetStateLambda(CosPalette cosPalette, AppViewModel appViewModel, a2.s1_2 stateHolder, a2.s1_2 stateHolder2, a2.s1_2 stateHolder3,
            RoomsPartition roomsPartition, a2.s1_2 stateHolder4, a2.s1_2 stateHolder5) {
        this.kind = 1;
        this.first = cosPalette;
        this.second = appViewModel;
        this.third = stateHolder;
        this.fourth = stateHolder2;
        this.fifth = stateHolder3;
        this.sixth = roomsPartition;
        this.holder = stateHolder4;
        this.seventh = stateHolder5;
    }
}
