/*
 * Routes one shared three-argument call to one of thirty composable bodies held in six
 * ComposableSingletons holders, choosing the target by the kind number fixed at construction. Each
 * call to c casts its arguments to a c1.p1_2 scope, an a2.o_2 composer and a boxed Integer,
 * forwards all three unchanged, and returns the callee's result. Kinds are grouped by holder: 0 to
 * 4 go to RoomSheet, 5 to 9 to RoomsScreen, 10 to 14 to SceneView, 15 to 22 to StageDialogs, 23
 * and 24 to UpdateDialog, and 25 onward to VoiceQuestionsUi. Instances share no state beyond their
 * immutable kind.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.ComposableSingletons$RoomSheetKt;
import com.renvobex.meet.ui.ComposableSingletons$RoomsScreenKt;
import com.renvobex.meet.ui.ComposableSingletons$SceneViewKt;
import com.renvobex.meet.ui.ComposableSingletons$StageDialogsKt;
import com.renvobex.meet.ui.ComposableSingletons$UpdateDialogKt;
import com.renvobex.meet.ui.ComposableSingletons$VoiceQuestionsUiKt;

public final class ComposableSlot implements ad.f_2 {
    /**
     * Selector read on every call and never checked against a range, so a value outside 0 to 28
     * silently takes the default branch.
     */
    public final int kind;

    public ComposableSlot(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object c(Object scopeArg, Object composerArg, Object changedArg) {
        c1.p1_2 buttonScope = (c1.p1_2) scopeArg;
        a2.o_2 composer = (a2.o_2) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        switch (this.kind) {
            case 0:
                return ComposableSingletons$RoomSheetKt.displayName(buttonScope, composer, intValue);
            case 1:
                return ComposableSingletons$RoomSheetKt.slide(buttonScope, composer, intValue);
            case 2:
                return ComposableSingletons$RoomSheetKt.faq(buttonScope, composer, intValue);
            case 3:
                return ComposableSingletons$RoomSheetKt.onPlayError(buttonScope, composer, intValue);
            case 4:
                return ComposableSingletons$RoomSheetKt.styleClass(buttonScope, composer, intValue);
            case 5:
                return ComposableSingletons$RoomsScreenKt.forever(buttonScope, composer, intValue);
            case 6:
                return ComposableSingletons$RoomsScreenKt.onCreator(buttonScope, composer, intValue);
            case 7:
                return ComposableSingletons$RoomsScreenKt.pane(buttonScope, composer, intValue);
            case 8:
                return ComposableSingletons$RoomsScreenKt.focused(buttonScope, composer, intValue);
            case 9:
                return ComposableSingletons$RoomsScreenKt.invokeTernary(buttonScope, composer, intValue);
            case 10:
                return ComposableSingletons$SceneViewKt.pulseAnimation(buttonScope, composer, intValue);
            case 11:
                return ComposableSingletons$SceneViewKt.retryAction(buttonScope, composer, intValue);
            case 12:
                return ComposableSingletons$SceneViewKt.setPending(buttonScope, composer, intValue);
            case 13:
                return ComposableSingletons$SceneViewKt.reapply(buttonScope, composer, intValue);
            case 14:
                return ComposableSingletons$SceneViewKt.asyncSecondsRow(buttonScope, composer, intValue);
            case 15:
                return ComposableSingletons$StageDialogsKt.montage(buttonScope, composer, intValue);
            case 16:
                return ComposableSingletons$StageDialogsKt.finishAction(buttonScope, composer, intValue);
            case 17:
                return ComposableSingletons$StageDialogsKt.cancelAction(buttonScope, composer, intValue);
            case 18:
                return ComposableSingletons$StageDialogsKt.source(buttonScope, composer, intValue);
            case 19:
                return ComposableSingletons$StageDialogsKt.interpolation(buttonScope, composer, intValue);
            case 20:
                return ComposableSingletons$StageDialogsKt.activeShot(buttonScope, composer, intValue);
            case 21:
                return ComposableSingletons$StageDialogsKt.tail(buttonScope, composer, intValue);
            case 22:
                return ComposableSingletons$StageDialogsKt.blur(buttonScope, composer, intValue);
            case 23:
                return ComposableSingletons$UpdateDialogKt.update(buttonScope, composer, intValue);
            case 24:
                return ComposableSingletons$UpdateDialogKt.splitPane(buttonScope, composer, intValue);
            case 25:
                return ComposableSingletons$VoiceQuestionsUiKt.cancel(buttonScope, composer, intValue);
            case 26:
                return ComposableSingletons$VoiceQuestionsUiKt.toggleMicFrame(buttonScope, composer, intValue);
            case 27:
                return ComposableSingletons$VoiceQuestionsUiKt.merge(buttonScope, composer, intValue);
            case 28:
                return ComposableSingletons$VoiceQuestionsUiKt.reset(buttonScope, composer, intValue);
            // Catches 29 and every other unmatched value, negative ones included; kind 42 and kind
            // -1 both reach VoiceQuestionsUi confirm.
            default:
                return ComposableSingletons$VoiceQuestionsUiKt.confirm(buttonScope, composer, intValue);
        }
    }
}
