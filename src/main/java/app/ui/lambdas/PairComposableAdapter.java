/*
 * Two-argument lambda whose kind, fixed at construction, selects one of thirty call targets. Kinds
 * 0 to 26 cast the first argument to a2.o_2 and the second to Integer and pass them to a
 * composable singleton. Kinds 27 and 28 take two Strings for room panel helpers, and any other
 * kind calls R on a j3.m0_2. Arguments are cast only inside the chosen branch, so a wrong argument
 * type shows up as a ClassCastException when invoke runs, not at construction.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.ComposableSingletons$RoomPanelsUiKt;
import com.renvobex.meet.ui.ComposableSingletons$RoomScreenKt;
import com.renvobex.meet.ui.ComposableSingletons$RoomSheetKt;
import com.renvobex.meet.ui.ComposableSingletons$RoomsScreenKt;
import com.renvobex.meet.ui.ComposableSingletons$SceneViewKt;
import com.renvobex.meet.ui.ComposableSingletons$StageDialogsKt;
import com.renvobex.meet.ui.ComposableSingletons$UpdateDialogKt;
import com.renvobex.meet.ui.ComposableSingletons$VoiceQuestionsUiKt;
import com.renvobex.meet.ui.RoomPanelsUiKt;

// Picks one of the two-argument lambdas by kind.
public final class PairComposableAdapter implements ad.e_2 {
    /**
     * Selects the branch in invoke and never changes after construction, so each instance always
     * dispatches to the same target.
     */
    public final int kind;

    public PairComposableAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Kinds 0 to 3 call room panel singletons, 4 to 10 room screen, 11 to 15 room sheet, 16 to
        // 19 rooms screen, 20 scene view, 21 to 24 stage dialogs, 25 update dialog and 26 voice
        // questions.
        switch (this.kind) {
            case 0:
                return ComposableSingletons$RoomPanelsUiKt.g((a2.o_2) first, (Integer) second);
            case 1:
                return ComposableSingletons$RoomPanelsUiKt.d((a2.o_2) first, (Integer) second);
            case 2:
                return ComposableSingletons$RoomPanelsUiKt.b((a2.o_2) first, (Integer) second);
            case 3:
                return ComposableSingletons$RoomPanelsUiKt.i((a2.o_2) first, (Integer) second);
            case 4:
                return ComposableSingletons$RoomScreenKt.j((a2.o_2) first, (Integer) second);
            case 5:
                return ComposableSingletons$RoomScreenKt.k((a2.o_2) first, (Integer) second);
            case 6:
                return ComposableSingletons$RoomScreenKt.a((a2.o_2) first, (Integer) second);
            case 7:
                return ComposableSingletons$RoomScreenKt.r((a2.o_2) first, (Integer) second);
            case 8:
                return ComposableSingletons$RoomScreenKt.t((a2.o_2) first, (Integer) second);
            case 9:
                return ComposableSingletons$RoomScreenKt.i((a2.o_2) first, (Integer) second);
            case 10:
                return ComposableSingletons$RoomScreenKt.q((a2.o_2) first, (Integer) second);
            case 11:
                return ComposableSingletons$RoomSheetKt.j((a2.o_2) first, (Integer) second);
            case 12:
                return ComposableSingletons$RoomSheetKt.f((a2.o_2) first, (Integer) second);
            case 13:
                return ComposableSingletons$RoomSheetKt.p((a2.o_2) first, (Integer) second);
            case 14:
                return ComposableSingletons$RoomSheetKt.x((a2.o_2) first, (Integer) second);
            case 15:
                return ComposableSingletons$RoomSheetKt.r((a2.o_2) first, (Integer) second);
            case 16:
                return ComposableSingletons$RoomsScreenKt.a((a2.o_2) first, (Integer) second);
            case 17:
                return ComposableSingletons$RoomsScreenKt.f((a2.o_2) first, (Integer) second);
            case 18:
                return ComposableSingletons$RoomsScreenKt.g((a2.o_2) first, (Integer) second);
            case 19:
                return ComposableSingletons$RoomsScreenKt.e((a2.o_2) first, (Integer) second);
            case 20:
                return ComposableSingletons$SceneViewKt.c((a2.o_2) first, (Integer) second);
            case 21:
                return ComposableSingletons$StageDialogsKt.a((a2.o_2) first, (Integer) second);
            case 22:
                return ComposableSingletons$StageDialogsKt.h((a2.o_2) first, (Integer) second);
            case 23:
                return ComposableSingletons$StageDialogsKt.l((a2.o_2) first, (Integer) second);
            case 24:
                return ComposableSingletons$StageDialogsKt.f((a2.o_2) first, (Integer) second);
            case 25:
                return ComposableSingletons$UpdateDialogKt.c((a2.o_2) first, (Integer) second);
            case 26:
                return ComposableSingletons$VoiceQuestionsUiKt.h((a2.o_2) first, (Integer) second);
            case 27:
                // Kinds 27 and 28 are the only ones that expect both arguments to be Strings, so
                // passing an a2.o_2 here fails the cast.
                return RoomPanelsUiKt.y0((String) first, (String) second);
            case 28:
                return RoomPanelsUiKt.V0((String) first, (String) second);
            // Kind 29 and any out-of-range value, negative or above 29, land here. A mistyped kind
            // therefore surfaces as a cast failure on the first argument rather than as an
            // unknown-kind error.
            default:
                return ((j3.m0_2) first).R((Integer) second);
        }
    }
}
