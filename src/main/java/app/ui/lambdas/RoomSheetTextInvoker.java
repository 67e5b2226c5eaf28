/*
 * Captures a label, a detail, a duration and a mode for one of two text-line composables. The
 * constructor picks the target. The (int, long, String, String) form sets selector 0 and calls
 * RoomSheetKt.stateLine with detail as a String. The (String, long, t2.s_2, int) form sets
 * selector 1 and calls VoiceQuestionsUiKt.voiceQuestionLine.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.RoomSheetKt;
import com.renvobex.meet.ui.VoiceQuestionsUiKt;

public final class RoomSheetTextInvoker implements ad.e_2 {
    // Which of the shared bodies below this instance calls.
    public final int selector;
    public final String label;
    /**
     * Typed Object because it holds a String for selector 0 and a t2.s_2 for selector 1.
     */
    public final Object detail;
    public final long duration;
    public final int mode;

    public RoomSheetTextInvoker(int mode, long duration, String label, String detail) {
        this.selector = 0;
        this.label = label;
        this.detail = detail;
        this.duration = duration;
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int intValue = ((Integer) changed).intValue();
        switch (this.selector) {
            case 0:
                return RoomSheetKt.stateLine(this.label, (String) this.detail, this.duration, this.mode, (a2.o_2) composer, intValue);
            default:
                return VoiceQuestionsUiKt.voiceQuestionLine(this.label, this.duration, (t2.s_2) this.detail, this.mode, (a2.o_2) composer, intValue);
        }
    }

    public RoomSheetTextInvoker(String label, long duration, t2.s_2 detail, int mode) {
        this.selector = 1;
        this.label = label;
        this.duration = duration;
        this.detail = detail;
        this.mode = mode;
    }
}
