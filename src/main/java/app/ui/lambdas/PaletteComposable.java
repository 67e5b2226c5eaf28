/*
 * Routes a three-argument call to one of twelve palette-aware content functions across the camera
 * background, my rooms, room panels, room screen, rooms screen and voice questions UI. The
 * constructor fixes the palette and a selector. On each call, c unboxes the third argument and
 * forwards the palette with the other two arguments, casting them to the types the chosen function
 * takes.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.CameraBackgroundPageKt;
import com.renvobex.meet.ui.CosPalette;
import com.renvobex.meet.ui.MyRoomsScreenKt;
import com.renvobex.meet.ui.RoomPanelsUiKt;
import com.renvobex.meet.ui.RoomScreenKt;
import com.renvobex.meet.ui.RoomsScreenKt;
import com.renvobex.meet.ui.VoiceQuestionsUiKt;

public final class PaletteComposable implements ad.f_2 {
    public final int kind;
    /**
     * Shared by all twelve branches and passed first to whichever function runs.
     */
    public final CosPalette palette;

    public PaletteComposable(CosPalette cosPalette, int i) {
        this.kind = i;
        this.palette = cosPalette;
    }

    @Override
    public final Object c(Object obj, Object obj2, Object obj3) {
        // Unboxed before the switch, so a null or non-Integer third argument fails for every
        // selector, before any per-branch cast.
        int intValue = (Integer) obj3;
        switch (this.kind) {
            case 0:
                // Most branches cast the first argument to c1.p1_2, but selectors 3, 4 and 9 cast
                // it to e1.c_2, so the caller must pass the type its selector's branch expects or
                // a ClassCastException is thrown.
                return CameraBackgroundPageKt.backgroundRowContent(this.palette, (c1.p1_2) obj, (a2.o_2) obj2, intValue);
            case 1:
                return MyRoomsScreenKt.myRoomsRowContent(this.palette, (c1.p1_2) obj, (a2.o_2) obj2, intValue);
            case 2:
                return MyRoomsScreenKt.myRoomsSecondaryRowContent(this.palette, (c1.p1_2) obj, (a2.o_2) obj2, intValue);
            case 3:
                return MyRoomsScreenKt.myRoomsItemContent(this.palette, (e1.c_2) obj, (a2.o_2) obj2, intValue);
            case 4:
                return MyRoomsScreenKt.myRoomsSecondaryItemContent(this.palette, (e1.c_2) obj, (a2.o_2) obj2, intValue);
            case 5:
                return RoomPanelsUiKt.panelsRowContent(this.palette, (c1.p1_2) obj, (a2.o_2) obj2, intValue);
            case 6:
                return RoomPanelsUiKt.panelsSecondaryRowContent(this.palette, (c1.p1_2) obj, (a2.o_2) obj2, intValue);
            case 7:
                return RoomScreenKt.roomScreenRowContent(this.palette, (c1.p1_2) obj, (a2.o_2) obj2, intValue);
            case 8:
                return RoomsScreenKt.roomsTabContent(this.palette, (c1.p1_2) obj, (a2.o_2) obj2, intValue);
            case 9:
                return RoomsScreenKt.roomsItemRow(this.palette, (e1.c_2) obj, (a2.o_2) obj2, intValue);
            case 10:
                return VoiceQuestionsUiKt.voiceQuestionsHeader(this.palette, (c1.p1_2) obj, (a2.o_2) obj2, intValue);
            // Any selector outside 0 to 10, such as 11 or 42, lands here and renders the voice
            // questions body.
            default:
                return VoiceQuestionsUiKt.voiceQuestionsBody(this.palette, (c1.p1_2) obj, (a2.o_2) obj2, intValue);
        }
    }
}
