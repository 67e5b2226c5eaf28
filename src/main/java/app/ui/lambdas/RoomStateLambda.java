/*
 * Carries a room session, a UI state and one integer. On invoke it forwards them, with the cast
 * first argument and the unboxed second, to one of twelve functions chosen by the selector: the
 * camera background page, nine room sheet sections, or two scene view pieces. All branches take
 * the same parameter list, so the switch only decides which function receives it.
 */
package app.ui.lambdas;

import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.session.UiState;
import com.renvobex.meet.ui.CameraBackgroundPageKt;
import com.renvobex.meet.ui.RoomSheetKt;
import com.renvobex.meet.ui.SceneViewKt;

public final class RoomStateLambda implements ad.e_2 {
    public final int kind;
    public final RoomSession session;
    public final UiState state;
    public final int value;

    /**
     * The integer value is the third argument and the selector the fourth, so new
     * RoomStateLambda(s, u, 7, 2) stores value 7 and calls the session header.
     */
    public RoomStateLambda(RoomSession roomSession, UiState uiState, int i, int i2) {
        this.kind = i2;
        this.session = roomSession;
        this.state = uiState;
        this.value = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        a2.o_2 composer = (a2.o_2) obj;
        // Unboxed before the switch, so a null second argument throws NullPointerException for
        // every selector.
        int intValue = (Integer) obj2;
        switch (this.kind) {
            case 0:
                return CameraBackgroundPageKt.backgroundPage(this.session, this.state, this.value, composer, intValue);
            case 1:
                return RoomSheetKt.mainPage(this.session, this.state, this.value, composer, intValue);
            case 2:
                return RoomSheetKt.sessionHeader(this.session, this.state, this.value, composer, intValue);
            case 3:
                return RoomSheetKt.sessionFooter(this.session, this.state, this.value, composer, intValue);
            case 4:
                return RoomSheetKt.sessionControls(this.session, this.state, this.value, composer, intValue);
            case 5:
                return RoomSheetKt.sessionDetails(this.session, this.state, this.value, composer, intValue);
            case 6:
                return RoomSheetKt.sessionSummary(this.session, this.state, this.value, composer, intValue);
            case 7:
                return RoomSheetKt.sessionStatus(this.session, this.state, this.value, composer, intValue);
            case 8:
                return RoomSheetKt.sessionList(this.session, this.state, this.value, composer, intValue);
            case 9:
                return RoomSheetKt.sessionActions(this.session, this.state, this.value, composer, intValue);
            case 10:
                return SceneViewKt.sceneOverlay(this.session, this.state, this.value, composer, intValue);
            // Reached for 11 and for any value outside 0 to 10, such as -1 or 12; all of them
            // render the scene layout slot.
            default:
                return SceneViewKt.sceneLayoutSlot(this.session, this.state, this.value, composer, intValue);
        }
    }
}
