/*
 * Wraps a VoiceQueueController in a no-argument callback. It returns VoiceQuestionsUiKt.queueItems
 * for selector 0, queueToggle for 1 and queueReset for any other value.
 */
package app.ui.lambdas;

import com.renvobex.meet.room.VoiceQueueController;
import com.renvobex.meet.ui.VoiceQuestionsUiKt;

public final class VoiceQueueInvoker implements ad.a_2 {
    // Which of the shared bodies below this instance calls.
    public final int selector;
    public final VoiceQueueController controller;

    /**
     * The controller is read on each invoke, so one instance per selector can be reused across
     * calls.
     */
    public VoiceQueueInvoker(VoiceQueueController controller, int selector) {
        this.selector = selector;
        this.controller = controller;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return VoiceQuestionsUiKt.queueItems(this.controller);
            case 1:
                return VoiceQuestionsUiKt.queueToggle(this.controller);
            default:
                return VoiceQuestionsUiKt.queueReset(this.controller);
        }
    }
}
