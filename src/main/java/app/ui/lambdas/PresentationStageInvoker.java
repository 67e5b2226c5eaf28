/*
 * Holds a RoomSession, a UiState, a string, a modifier and the changed and defaults ints, and
 * forwards them with composerArg and the unboxed changedArg to one of two presentation-stage
 * functions. Kind 0 selects presentationStageRelay; any other kind value selects
 * presentationStageEntry. Both receive identical arguments in the same order, so only kind decides
 * which one runs.
 */
package app.ui.lambdas;

import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.session.UiState;
import com.renvobex.meet.ui.PresentationStageKt;

public final class PresentationStageInvoker implements ad.e_2 {
    public final int kind;
    public final RoomSession session;
    public final UiState uiState;
    public final String text;
    public final m2.r_2 modifier;
    public final int changed;
    public final int defaults;

    public PresentationStageInvoker(RoomSession roomSession, UiState uiState, String str, m2.r_2 modifier, int changed, int defaults, int kind) {
        this.kind = kind;
        this.session = roomSession;
        this.uiState = uiState;
        this.text = str;
        this.modifier = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // ad.e_2
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                return PresentationStageKt.presentationStageRelay(this.session, this.uiState, this.text, this.modifier, this.changed, this.defaults, (a2.o_2) composerArg, ((Integer) changedArg).intValue());
            default:
                return PresentationStageKt.presentationStageEntry(this.session, this.uiState, this.text, this.modifier, this.changed, this.defaults, (a2.o_2) composerArg, ((Integer) changedArg).intValue());
        }
    }

}
