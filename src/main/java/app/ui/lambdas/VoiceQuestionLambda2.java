/*
 * Captures everything one question column needs and replays it when its c method is called with a
 * scope, a Composer and a change mask. The captured values are the question and its controller, an
 * enabled flag, a payload, a label, two booleans, a state holder and a CosPalette. c casts the
 * scope to c1.r0_2 and the mask to int, then calls VoiceQuestionsUiKt.questionColumnContent with
 * the captured values in constructor order, followed by the three call arguments.
 */
package app.ui.lambdas;

import androidx.compose.runtime.Composer;

import com.renvobex.meet.net.VoicePayloadDto;
import com.renvobex.meet.net.VoiceQuestionViewDto;
import com.renvobex.meet.room.VoiceQueueController;
import com.renvobex.meet.ui.CosPalette;
import com.renvobex.meet.ui.VoiceQuestionsUiKt;

public final class VoiceQuestionLambda2 implements ad.f_2 {
    public final VoiceQuestionViewDto question; public final VoiceQueueController controller; public final boolean enabled; public final VoicePayloadDto payload;
    public final String label; public final boolean flagA; public final boolean flagB; public final a2.u3_2 state; public final CosPalette palette;
    public VoiceQuestionLambda2(VoiceQuestionViewDto question, VoiceQueueController controller, boolean enabled, VoicePayloadDto payload, String label, boolean flagA, boolean flagB, a2.s1_2 state, CosPalette palette) {
        this.question = question; this.controller = controller; this.enabled = enabled; this.payload = payload; this.label = label; this.flagA = flagA; this.flagB = flagB; this.state = state; this.palette = palette;
    }
    @Override public Object c(Object scopeArg, Object composerArg, Object changedArg) {
        c1.r0_2 scope = (c1.r0_2) scopeArg;
        Composer composer = (Composer) composerArg;
        int changed = (Integer) changedArg;
        return VoiceQuestionsUiKt.questionColumnContent(question, controller, enabled, payload, label, flagA, flagB, state, palette, scope, composer, changed);
    }
}
