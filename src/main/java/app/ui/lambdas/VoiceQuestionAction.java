/*
 * Binds a VoiceQueueController and one VoiceQuestionViewDto to one of five VoiceQuestionsUiKt
 * functions so the pair can be passed as a Function0. invoke forwards both in that order and
 * returns the result.
 */
package app.ui.lambdas;

import com.renvobex.meet.net.VoiceQuestionViewDto;
import com.renvobex.meet.room.VoiceQueueController;
import com.renvobex.meet.ui.VoiceQuestionsUiKt;

import kotlin.jvm.functions.Function0;

/** Callback on a voice question through its queue controller; {@code branch} selects the action. */
public final class VoiceQuestionAction implements Function0 {
    public final int branch;
    public final VoiceQueueController controller;
    public final VoiceQuestionViewDto question;

    /**
     * Branch is taken last but stored first. Values 0 to 3 select commitEditor, activeCardContent,
     * cardBody and previousCardContent, and every other value selects recentCardContent.
     */
    public VoiceQuestionAction(VoiceQueueController controller, VoiceQuestionViewDto question, int branch) {
        this.branch = branch;
        this.controller = controller;
        this.question = question;
    }

    @Override
    public Object invoke() {
        switch (branch) {
            case 0: { return VoiceQuestionsUiKt.commitEditor(controller, question); }
            case 1: { return VoiceQuestionsUiKt.activeCardContent(controller, question); }
            case 2: { return VoiceQuestionsUiKt.cardBody(controller, question); }
            case 3: { return VoiceQuestionsUiKt.previousCardContent(controller, question); }
            default: { return VoiceQuestionsUiKt.recentCardContent(controller, question); }
        }
    }
}
