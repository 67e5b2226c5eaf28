/*
 * Renders an index label for a captured panel index, using the room-panels version for kind 0 and
 * the rooms-screen version for any other kind. Both receive the first argument cast to o_2 and the
 * second cast to Integer.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.RoomPanelsUiKt;
import com.renvobex.meet.ui.RoomsScreenKt;

import app.compose.o_2;
import ad.e_2;

public final class PanelContentLambda implements e_2 {
    public final int kind;
    public final int panelIndex;

    public PanelContentLambda(int i, int n) {
        this.kind = n;
        this.panelIndex = i;
    }

    @Override
    public Object invoke(Object o, Object o1) {
        switch (this.kind) {
            case 0:
                return RoomPanelsUiKt.panelIndexLabel(this.panelIndex, (o_2) o, ((Integer) o1));
            default:
                return RoomsScreenKt.roomsIndexLabel(this.panelIndex, (o_2) o, ((Integer) o1));
        }
    }
}
