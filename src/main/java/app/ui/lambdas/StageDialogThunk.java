/*
 * Defers one of two note submissions for a RoomSession, taking no arguments at call time. The
 * constructor with a StageNote fixes kind 1, which calls submitEditedNote with the note and all
 * four a2.s1_2 values; the constructor with three strings fixes kind 0, which calls submitNewNote
 * with the two extra strings, two states and an ad.a_2 callback. The shared detail, extra and
 * trailing slots hold different types per kind, and invoke casts them back accordingly.
 */
package app.ui.lambdas;

import com.renvobex.meet.net.StageNote;
import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.StageDialogsKt;

public final class StageDialogThunk implements ad.a_2 {
    public final int kind;
    public final RoomSession session;
    public final String text;
    public final Object detail;
    public final a2.s1_2 firstState;
    public final a2.s1_2 secondState;
    /**
     * Holds str3 for kind 0 and the third state for kind 1; trailing likewise holds onDone or the
     * fourth state.
     */
    public final Object extra;
    public final Object trailing;

    public StageDialogThunk(RoomSession roomSession, String str, StageNote stageNote, a2.s1_2 stageState, a2.s1_2 stageState2, a2.s1_2 stageState3, a2.s1_2 stageState4) {
        this.kind = 1;
        this.session = roomSession;
        this.text = str;
        this.detail = stageNote;
        this.firstState = stageState;
        this.secondState = stageState2;
        this.extra = stageState3;
        this.trailing = stageState4;
    }

    @Override // ad.a_2
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The strings from detail and extra precede both states here, and trailing goes
                // last as the completion callback.
                return StageDialogsKt.submitNewNote(this.session, this.text, (String) this.detail, (String) this.extra, this.firstState, this.secondState, (ad.a_2) this.trailing);
            default:
                return StageDialogsKt.submitEditedNote(this.session, this.text, (StageNote) this.detail, this.firstState, this.secondState, (a2.s1_2) this.extra, (a2.s1_2) this.trailing);
        }
    }

    public StageDialogThunk(RoomSession roomSession, String str, String str2, String str3, a2.s1_2 stageState, a2.s1_2 stageState2, ad.a_2 onDone) {
        this.kind = 0;
        this.session = roomSession;
        this.text = str;
        this.detail = str2;
        this.extra = str3;
        this.firstState = stageState;
        this.secondState = stageState2;
        this.trailing = onDone;
    }

}
