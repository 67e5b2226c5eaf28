/*
 * Turns a single StateHolder into a no-argument Action. The constructor records which of
 * twenty-one handlers in four UI files to run. invoke then hands that handler the holder object
 * itself, not its value, and returns the handler's result.
 */
package app.ui.lambdas;

import functions.Action;
import app.compose.StateHolder;
import com.renvobex.meet.ui.RoomScreenKt;
import com.renvobex.meet.ui.RoomSheetKt;
import com.renvobex.meet.ui.RoomsScreenKt;
import com.renvobex.meet.ui.StageDialogsKt;
import snapshot.SnapshotCoordinates;

// Runs one of several lambda bodies over the same state, chosen by kind.
public final class StateValueAction implements Action {
    public final int kind;
    public final StateHolder state;
    public StateValueAction(StateHolder state, int kind) { this.kind = kind; this.state = state; }
    @Override public Object invoke() {
        switch (kind) {
            // Kinds 0 to 8 go to RoomScreenKt, 9 to 14 to RoomSheetKt, 15 to 18 to RoomsScreenKt,
            // and 19 and 20 to StageDialogsKt.
            case 0: return RoomScreenKt.stageLineAction(state);
            case 1: return RoomScreenKt.resetFlag(state);
            case 2: return RoomScreenKt.endScreenLeft(state);
            case 3: return RoomScreenKt.clearFlag(state);
            case 4: return RoomScreenKt.roomScreenSlot(state);
            case 5: return RoomScreenKt.onSwitchChanged(state);
            case 6: return RoomScreenKt.roomScreenLeaving(state);
            case 7: return RoomScreenKt.endScreenSlot(state);
            case 8: return RoomScreenKt.roomSlotOne(state);
            case 9: return RoomSheetKt.endPageDismiss(state);
            case 10: return RoomSheetKt.hideEndDialog(state);
            case 11: return RoomSheetKt.multiPageClick(state);
            case 12: return RoomSheetKt.endPageClick(state);
            case 13: return RoomSheetKt.sheetDismiss(state);
            case 14: return RoomSheetKt.multiAction(state);
            case 15: return RoomsScreenKt.roomsRowClick(state);
            case 16: return RoomsScreenKt.roomsSelectClick(state);
            case 17: return RoomsScreenKt.roomsRefresh(state);
            case 18: return RoomsScreenKt.roomsClose(state);
            case 19: return StageDialogsKt.clearInboxFlag(state);
            case 20: return StageDialogsKt.inboxDismiss(state);
            // Any kind above 20 or below 0 skips the handlers and returns the holder's current
            // value cast to SnapshotCoordinates. For those kinds the stored value must be of that
            // type or null, or the cast throws ClassCastException.
            default: return (SnapshotCoordinates) state.getValue();
        }
    }
}
