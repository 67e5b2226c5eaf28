/*
 * Captures a RoomSession, a string, a StageNote and four a2.s1_2 values and, when invoked,
 * forwards all seven with composerArg and the unboxed changedArg to stageNoteDialogContent. The
 * constructor takes the session first, but the call passes the string and first state ahead of it,
 * so construction order and target order differ.
 */
package app.ui.lambdas;

import com.renvobex.meet.net.StageNote;
import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.StageDialogsKt;

public final class StageDialogInvoker implements ad.e_2 {
    public final String text;
    public final a2.s1_2 firstState;
    public final RoomSession session;
    public final StageNote note;
    public final a2.s1_2 secondState;
    public final a2.s1_2 thirdState;
    public final a2.s1_2 fourthState;

    public StageDialogInvoker(RoomSession roomSession, String str, StageNote stageNote, a2.s1_2 stageState, a2.s1_2 stageState2, a2.s1_2 stageState3, a2.s1_2 stageState4) {
        this.text = str;
        this.firstState = stageState;
        this.session = roomSession;
        this.note = stageNote;
        this.secondState = stageState2;
        this.thirdState = stageState3;
        this.fourthState = stageState4;
    }

    @Override // ad.e_2
    public final Object invoke(Object composerArg, Object changedArg) {
        return StageDialogsKt.stageNoteDialogContent(this.text, this.firstState, this.session, this.note, this.secondState, this.thirdState, this.fourthState, (a2.o_2) composerArg, ((Integer) changedArg).intValue());
    }

}
