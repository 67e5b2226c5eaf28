/*
 * Supplies the body of a scoped list for room panels. invoke receives an e1.s_2 scope and forwards
 * it, with the captured state, to the panels list (branch 0) or the sheet list (branch 1).
 * Session, UI state, panels and panel state are typed and used in both branches. The remaining
 * Object fields hold unrelated values in each branch, so each constructor and its invoke case must
 * agree on what goes where.
 */
package app.ui.lambdas;

import android.content.Context;

import com.renvobex.meet.room.RoomPanels;
import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.session.UiState;
import com.renvobex.meet.ui.CosPalette;
import com.renvobex.meet.ui.RoomPanelsUiKt;
import com.renvobex.meet.ui.RoomSheetKt;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RoomPanelsLambda implements ad.c_2 {
    // Selects which of the merged lambda bodies runs; the Object fields hold different types per branch
    public final int branch;
    /**
     * Declared as nc.e_2 so it can hold the ad.c_2 of branch 1 or the ad.e_2 of branch 0; invoke
     * casts it per branch.
     */
    public final nc.e_2 content;
    public final Object context;
    public final Object onAction;
    public final Object onClose;
    public final Object onDismiss;
    public final Object onSelect;
    public final Object palette;
    public final RoomPanels panels;
    public final RoomPanels.State panelsState;
    public final RoomSession session;
    public final Object title;
    public final UiState uiState;

    /**
     * Branch 1: onAction holds the a2.s1_2 state holder. palette, onClose, onSelect, onDismiss,
     * context and title hold values of the types their names suggest.
     */
    public RoomPanelsLambda(RoomSession roomSession, UiState uiState, RoomPanels roomPanels, RoomPanels.State state, CosPalette cosPalette, ad.a_2 onClose, a2.s1_2 stateHolder, ad.c_2 onSelect, ad.a_2 onDismiss, Context context, String title, ad.c_2 content) {
        this.branch = 1;
        this.session = roomSession;
        this.uiState = uiState;
        this.panels = roomPanels;
        this.panelsState = state;
        this.palette = cosPalette;
        this.onClose = onClose;
        this.onAction = stateHolder;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.context = context;
        this.title = title;
        this.content = content;
    }

    @Override
    public final Object invoke(Object scopeArg) {
        // Any branch other than 0 takes the sheet path; since only the two constructors set
        // branch, that means branch 1.
        switch (this.branch) {
            default: {
                e1.s_2 scope = (e1.s_2)scopeArg;
                return RoomSheetKt.sheetListContent(this.session, this.uiState, this.panels, this.panelsState, (CosPalette)this.palette, (ad.a_2)this.onClose, (a2.s1_2)this.onAction, (ad.c_2)this.onSelect, (ad.a_2)this.onDismiss, (Context)this.context, (String)this.title, (ad.c_2)this.content, scope);
            }
            case 0:
        }
        e1.s_2 scope = (e1.s_2)scopeArg;
        return RoomPanelsUiKt.panelsListContent((List)this.palette, (List)this.onClose, (List)this.onAction, (List)this.onSelect, this.session, (Map)this.onDismiss, this.panelsState, this.uiState, this.panels, (Set)this.title, (ad.e_2)this.content, (Map)this.context, scope);
    }

    /**
     * Branch 0: the four lists go into palette, onClose, onAction and onSelect in that order,
     * onDismiss and context hold maps, and title holds a Set. panelsListContent receives them in
     * that same order.
     */
    public RoomPanelsLambda(List first, List second, List third, List fourth, RoomSession roomSession, Map onDismiss, RoomPanels.State state, UiState uiState, RoomPanels roomPanels, Set title, ad.e_2 content, Map context) {
        this.branch = 0;
        this.palette = first;
        this.onClose = second;
        this.onAction = third;
        this.onSelect = fourth;
        this.session = roomSession;
        this.onDismiss = onDismiss;
        this.panelsState = state;
        this.uiState = uiState;
        this.panels = roomPanels;
        this.title = title;
        this.content = content;
        this.context = context;
    }
}
