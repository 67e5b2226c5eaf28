/*
 * Captures a question controller, a queue controller, three booleans and a flags value. Invoke
 * forwards them, with the composer and the unboxed changed flags, to
 * VoiceQuestionsUiKt.voiceQuestionPanel for selector 0 or to voiceQuestionBar for any other
 * selector. Panel and bar share one parameter list, so the caller picks the view by selector
 * alone.
 */
package app.ui.lambdas;

import com.renvobex.meet.room.VoiceQuestionController;
import com.renvobex.meet.room.VoiceQueueController;
import com.renvobex.meet.ui.VoiceQuestionsUiKt;

public final class VoiceQuestionInvoker implements ad.e_2 {
    // Which of the shared bodies below this instance calls.
    public final int selector;
    public final VoiceQuestionController controller;
    public final VoiceQueueController queue;
    public final boolean flagA;
    public final boolean flagB;
    public final boolean flagC;
    public final int flags;

    public VoiceQuestionInvoker(VoiceQuestionController controller, VoiceQueueController queue, boolean flagA, boolean flagB, boolean flagC, int flags, int selector) {
        this.selector = selector;
        this.controller = controller;
        this.queue = queue;
        this.flagA = flagA;
        this.flagB = flagB;
        this.flagC = flagC;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int intValue = ((Integer) changed).intValue();
        switch (this.selector) {
            case 0:
                return VoiceQuestionsUiKt.voiceQuestionPanel(this.controller, this.queue, this.flagA, this.flagB, this.flagC, this.flags, (a2.o_2) composer, intValue);
            // Any selector other than 0, including negative values, renders the bar.
            default:
                return VoiceQuestionsUiKt.voiceQuestionBar(this.controller, this.queue, this.flagA, this.flagB, this.flagC, this.flags, (a2.o_2) composer, intValue);
        }
    }
}
