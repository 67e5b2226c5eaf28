/*
 * Implements the three-argument c method (scope, composer, changed flags) with a single captured
 * boolean. It draws one of six rows from the voice questions or sheet UI, according to branch.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.RoomSheetKt;
import com.renvobex.meet.ui.VoiceQuestionsUiKt;

public final class VoiceQuestionLambda implements ad.f_2 {
    // Selects which of the merged lambda bodies runs
    public final int branch;
    public final boolean enabled;

    public VoiceQuestionLambda(int branch, boolean enabled) {
        this.branch = branch;
        this.enabled = enabled;
    }

    @Override
    public final Object c(Object scopeArg, Object composerArg, Object changedArg) {
        // All three arguments are cast before the switch, so a null changedArg throws
        // NullPointerException on unboxing for every branch.
        int which = this.branch;
        c1.p1_2 scope = (c1.p1_2)scopeArg;
        a2.o_2 composer = (a2.o_2)composerArg;
        int changed = (Integer)changedArg;
        // Mapping: 0 draws the sheet toggle row, 1 the sheet status row, 2 the sheet label row, 3
        // the question item and 4 the question status. Any other value, for example 5, draws the
        // question header.
        switch (which) {
            default: {
                return VoiceQuestionsUiKt.questionHeader(this.enabled, scope, composer, changed);
            }
            case 4: {
                return VoiceQuestionsUiKt.questionStatus(this.enabled, scope, composer, changed);
            }
            case 3: {
                return VoiceQuestionsUiKt.questionItem(this.enabled, scope, composer, changed);
            }
            case 2: {
                return RoomSheetKt.sheetLabelRowContent(this.enabled, scope, composer, changed);
            }
            case 1: {
                return RoomSheetKt.sheetStatusRowContent(this.enabled, scope, composer, changed);
            }
            case 0: 
        }
        return RoomSheetKt.sheetToggleRowContent(this.enabled, scope, composer, changed);
    }
}
