/*
 * Two-argument lambda that captures a voice question controller, an enabled flag and a question
 * index. On invoke it passes them, with the composer and change flags, to the voice question
 * button for kind 0 or to the row for any other kind.
 */
package app.ui.lambdas;

import com.renvobex.meet.room.VoiceQuestionController;
import com.renvobex.meet.ui.VoiceQuestionsUiKt;

public final class VoiceQuestionAdapter implements ad.e_2 {
    public final boolean enabled;
    public final int questionIndex;
    public final VoiceQuestionController controller;

    public final int kind;

    public VoiceQuestionAdapter(VoiceQuestionController controller, boolean enabled, int questionIndex, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.enabled = enabled;
        this.questionIndex = questionIndex;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        a2.o_2 composer = (a2.o_2) p0;
        // Unboxing the second argument throws a NullPointerException if it is null, before either
        // builder is called.
        int changed = (Integer) p1;
        switch (kind) {
            case 0:
                return VoiceQuestionsUiKt.voiceQuestionButton(controller, enabled, questionIndex, composer, changed);
            default:
                return VoiceQuestionsUiKt.voiceQuestionRow(controller, enabled, questionIndex, composer, changed);
        }
    }
}
