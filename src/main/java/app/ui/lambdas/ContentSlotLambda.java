/*
 * Adapts one three-argument call, c(arg, cx, flags), onto six content functions of the room
 * screens, chosen by the kind fixed at construction. The three stored Object fields are passed
 * through to the chosen function and cast to the types that branch expects, so each field's
 * meaning depends on kind. The general constructor accepts any kind, while the typed constructor
 * always sets kind 5.
 */
package app.ui.lambdas;

import com.renvobex.meet.room.QuestionActions;
import com.renvobex.meet.session.UiState;
import com.renvobex.meet.ui.AppViewModel;
import com.renvobex.meet.ui.CosPalette;
import com.renvobex.meet.ui.CreateRoomScreenKt;
import com.renvobex.meet.ui.EntryUiKt;
import com.renvobex.meet.ui.RoomPanelsUiKt;
import com.renvobex.meet.ui.RoomSheetKt;
import com.renvobex.meet.ui.RoomsScreenKt;

import app.compose.o_2;
import ad.f_2;

import java.util.List;

public final class ContentSlotLambda implements f_2 {
    /**
     * model, slot and palette are only labels for three capture slots: case 1 casts slot and
     * palette to String, case 3 casts slot to List, and case 0 casts palette to a2.u3_2.
     */
    public final Object model;
    public final Object slot;
    public final Object palette;
    public final int kind;

    public ContentSlotLambda(Object model, Object slot, Object palette, int n) {
        this.kind = n;
        this.model = model;
        this.slot = slot;
        this.palette = palette;
    }

    public ContentSlotLambda(CosPalette palette, AppViewModel model, a2.u3_2 slot) {
        // Kind 5 has no case label, so this constructor routes every call to the default branch,
        // roomsItemContent.
        this.kind = 5;
        this.palette = palette;
        this.model = model;
        this.slot = slot;
    }

    @Override
    public final Object c(Object arg, Object cx, Object flags) {
        switch(this.kind) {
            case 0: {
                return CreateRoomScreenKt.createRoomBoxContent(((AppViewModel)this.model), ((a2.u3_2)this.slot), ((a2.u3_2)this.palette), ((c1.i1_2)arg), ((o_2)cx), ((int)(((Integer)flags).intValue())));
            }
            case 1: {
                return EntryUiKt.entryFieldContent(((z2.e_2)this.model), ((String)this.slot), ((String)this.palette), ((c1.p1_2)arg), ((o_2)cx), ((int)(((Integer)flags))));
            }
            case 2: {
                return RoomPanelsUiKt.questionActionsContent(((QuestionActions)this.model), ((CosPalette)this.slot), ((String)this.palette), ((c1.r0_2)arg), ((o_2)cx), ((int)(((Integer)flags).intValue())));
            }
            case 3: {
                return RoomPanelsUiKt.listStateContent(((a2.s1_2)this.model), ((List)this.slot), ((a2.s1_2)this.palette), ((c1.y_2)arg), ((o_2)cx), ((Integer)flags));
            }
            case 4: {
                return RoomSheetKt.sheetItemContent(((UiState)this.model), ((CosPalette)this.slot), ((ad.c_2)this.palette), ((e1.c_2)arg), ((o_2)cx), ((Integer)flags).intValue());
            }
            default: {
                // The default branch also catches any kind passed to the general constructor
                // outside 0 to 4.
                return RoomsScreenKt.roomsItemContent(((CosPalette)this.palette), ((AppViewModel)this.model), ((a2.u3_2)this.slot), ((e1.c_2)arg), ((o_2)cx), ((int)(((Integer)flags).intValue())));
            }
        }
    }
}
