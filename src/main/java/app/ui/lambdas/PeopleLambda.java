/*
 * Carries a session, UI state, two kind-dependent values, a state box, a callback and two
 * integers. On invoke it forwards all of them, with the Composer and change flags, to one of five
 * functions. Kinds 0 through 3 reach people panel functions in RoomPanelsUiKt and share one
 * argument layout. Any other kind reaches sceneViewEntry, which reads the same fields as different
 * types.
 */
package app.ui.lambdas;

import functions.Action;
import functions.SuspendFunction2;
import app.compose.Composer;
import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.RoomPanelsUiKt;
import com.renvobex.meet.ui.SceneViewKt;
import com.renvobex.meet.session.UiState;
import com.renvobex.meet.room.RoomPanels;
import state.StateBox;
import callbacks.CallbackSlot;

import java.util.Map;

// Runs one of several people panel or scene bodies, chosen by kind.
public final class PeopleLambda implements SuspendFunction2 {
    public final int kind;
    public final RoomSession session;
    public final UiState uiState;
    /**
     * For kinds 0 to 3, first must be a RoomPanels and second a RoomPanels.State. For the scene
     * kind, first must be a String and second a Map; otherwise the casts in invoke throw
     * ClassCastException.
     */
    public final Object first;
    public final Object second;
    public final StateBox stateHolder;
    /**
     * callback is cast to SuspendFunction2 for the panel kinds and to Action for the scene kind,
     * so the stored object must implement whichever interface its kind uses.
     */
    public final CallbackSlot callback;
    public final int index;
    public final int index1;
    /**
     * kind comes last, and every argument is stored as given, with no check against kind.
     */
    public PeopleLambda(RoomSession session, UiState uiState, Object first,Object second,StateBox stateHolder,CallbackSlot callback,int index,int index1, int kind) {
        this.kind = kind; this.session = session; this.uiState = uiState; this.first = first; this.second = second; this.stateHolder = stateHolder; this.callback = callback; this.index = index; this.index1 = index1;
    }
    @Override public Object invoke(Object c, Object d) {
        switch (kind) {
            case 0: {
                return RoomPanelsUiKt.peoplePanelSection(session, uiState, (RoomPanels) first, (RoomPanels.State) second, stateHolder, (SuspendFunction2) callback, index, index1, (Composer) c, (Integer) d);
            }
            case 1: {
                return RoomPanelsUiKt.peopleRowContent(session, uiState, (RoomPanels) first, (RoomPanels.State) second, stateHolder, (SuspendFunction2) callback, index, index1, (Composer) c, (Integer) d);
            }
            case 2: {
                return RoomPanelsUiKt.peopleStatusPanel(session, uiState, (RoomPanels) first, (RoomPanels.State) second, stateHolder, (SuspendFunction2) callback, index, index1, (Composer) c, (Integer) d);
            }
            case 3: {
                return RoomPanelsUiKt.peopleFooterPanel(session, uiState, (RoomPanels) first, (RoomPanels.State) second, stateHolder, (SuspendFunction2) callback, index, index1, (Composer) c, (Integer) d);
            }
            default: {
                // Reached for any kind outside 0 to 3.
                return SceneViewKt.sceneViewEntry(session, uiState, (String) first, (Map) second, stateHolder, (Action) callback, index, index1, (Composer) c, (Integer) d);
            }
        }
    }
}
