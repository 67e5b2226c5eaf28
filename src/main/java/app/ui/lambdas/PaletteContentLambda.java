/*
 * Binds a CosPalette to one of thirteen two-argument content functions spread over six screen
 * files, selected by kind. Every branch forwards the palette first, then the first argument cast
 * to o_2 and the second cast to Integer, so the call shape never changes and only the target does.
 * Kinds 0 and 1 go to the create-room screen, 2 to my-rooms, 3 to 5 to the room panels, 6 to the
 * room screen, 7 to 11 to the rooms list, and 12 or any value outside 0 to 11 to the
 * voice-questions UI.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.CosPalette;
import com.renvobex.meet.ui.CreateRoomScreenKt;
import com.renvobex.meet.ui.MyRoomsScreenKt;
import com.renvobex.meet.ui.RoomPanelsUiKt;
import com.renvobex.meet.ui.RoomScreenKt;
import com.renvobex.meet.ui.RoomsScreenKt;
import com.renvobex.meet.ui.VoiceQuestionsUiKt;

import app.compose.o_2;
import ad.e_2;

public final class PaletteContentLambda implements e_2 {
    public final CosPalette palette;
    /**
     * kind is final, so one instance always renders the same function.
     */
    public final int kind;

    public PaletteContentLambda(CosPalette palette, int n) {
        this.kind = n;
        this.palette = palette;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        switch (this.kind) {
            case 0:
                return CreateRoomScreenKt.paletteHeading(this.palette, (o_2) o, ((Integer) o2));
            case 1:
                return CreateRoomScreenKt.paletteHint(this.palette, (o_2) o, ((Integer) o2));
            case 2:
                return MyRoomsScreenKt.paletteLabel(this.palette, (o_2) o, ((Integer) o2));
            case 3:
                return RoomPanelsUiKt.panelPaletteTitle(this.palette, (o_2) o, ((Integer) o2));
            case 4:
                return RoomPanelsUiKt.panelPaletteText(this.palette, (o_2) o, ((Integer) o2));
            case 5:
                return RoomPanelsUiKt.panelPaletteIcon(this.palette, (o_2) o, ((Integer) o2));
            case 6:
                return RoomScreenKt.screenPaletteLabel(this.palette, (o_2) o, ((Integer) o2));
            case 7:
                return RoomsScreenKt.roomsPaletteTitle(this.palette, (o_2) o, ((Integer) o2));
            case 8:
                return RoomsScreenKt.roomsPaletteText(this.palette, (o_2) o, ((Integer) o2));
            case 9:
                return RoomsScreenKt.roomsPaletteIcon(this.palette, (o_2) o, ((Integer) o2));
            case 10:
                return RoomsScreenKt.roomsPaletteHint(this.palette, (o_2) o, ((Integer) o2));
            case 11:
                return RoomsScreenKt.roomsPaletteBadge(this.palette, (o_2) o, ((Integer) o2));
            default:
                return VoiceQuestionsUiKt.voicePaletteLabel(this.palette, (o_2) o, ((Integer) o2));
        }
    }
}
