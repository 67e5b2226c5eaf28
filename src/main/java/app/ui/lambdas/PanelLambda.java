/*
 * Shares five untyped slots across three unrelated panel bodies. Each constructor sets kind and
 * fills first through fifth with its own values. invoke then casts the slots back according to
 * kind and calls the matching UI function with the Composer and change flags. Because a slot's
 * meaning changes with kind, its contents only make sense alongside kind.
 */
package app.ui.lambdas;

import functions.SuspendFunction2;
import app.compose.Composer;
import app.compose.ListenableFuture;
import app.compose.StateHolder;
import com.renvobex.meet.net.ModParticipant;
import com.renvobex.meet.net.StageNote;
import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.AppViewModel;
import com.renvobex.meet.ui.CosPalette;
import com.renvobex.meet.ui.MyRoomsModel;
import com.renvobex.meet.ui.MyRoomsScreenKt;
import com.renvobex.meet.ui.RoomPanelsUiKt;
import com.renvobex.meet.ui.StageDialogsKt;

import java.util.List;

// Runs one of several panel bodies, chosen by kind; fields are shared between kinds.
public final class PanelLambda implements SuspendFunction2 {
    /**
     * For kind 0 the slots hold palette, model, toast ref, app view model and logout confirm. For
     * kind 1 they hold palette, session, participant, toast and name confirm. For kind 2 they hold
     * note, note list, draft, toast and edit mode.
     */
    public final Object first;
    public final Object second;
    public final StateHolder fifth;
    public final Object third;
    public final Object fourth;
    public final int kind;
    public PanelLambda(CosPalette p, MyRoomsModel m, StateHolder toastRef, AppViewModel app, StateHolder confirmLogout) {
        kind = 0;
        this.first = p; this.second = m; this.third = toastRef; this.fourth = app; this.fifth = confirmLogout;
    }
    @Override public Object invoke(Object c, Object d) {
        switch (this.kind) {
            case 0: {
        return MyRoomsScreenKt.topBar((CosPalette) first, (MyRoomsModel) second, (ListenableFuture) third, (AppViewModel) fourth, fifth, (Composer) c, (Integer) d);
            }
            case 1: {
                // The slots are passed in a different order from their numbering, so moving a
                // value to another slot in the constructor also requires changing this argument
                // list.
                return RoomPanelsUiKt.managedRowActions((RoomSession) this.second,
                    (ModParticipant) this.third, this.fifth,
                    (StateHolder) this.fourth, (CosPalette) this.first, (Composer) c, (Integer) d);
            }
            // Any kind other than 0 and 1 lands here, but only the third constructor sets one,
            // namely 2.
            default: {
                return StageDialogsKt.stageNoteBlock(
                    (StageNote) this.first,
                    (List) this.second, this.fifth,
                    (StateHolder) this.third,
                    (StateHolder) this.fourth,
                    (Composer) c, (Integer) d);
            }
        }
    }
    public PanelLambda(RoomSession session,
                       ModParticipant mod,
                       StateHolder confirmName, StateHolder toast,
                       CosPalette palette) {
        this.kind = 1;
        this.second = session; this.third = mod; this.fifth = confirmName;
        this.fourth = toast; this.first = palette;
    }
    public PanelLambda(StageNote note,
                       List notes,
                       StateHolder editMode, StateHolder draft,
                       StateHolder toast) {
        this.kind = 2;
        this.first = note; this.second = notes; this.fifth = editMode;
        this.third = draft; this.fourth = toast;
    }
}
