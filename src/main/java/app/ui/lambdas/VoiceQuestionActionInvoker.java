/*
 * Runs one of three one-argument actions. Selector 0 toggles a voice question using a Boolean
 * argument and returns the toggle's result. Selector 1 places a child at a zero offset, using a
 * float read from a state plus 5 when flag is set. Any other selector applies, to a receiver, an
 * optional flag-gated call, then a sheet action and the label. The last two branches return
 * nc.y_2.a.
 */
package app.ui.lambdas;

import android.content.Context;

import com.renvobex.meet.room.VoiceQuestionController;
import com.renvobex.meet.ui.VoiceQuestionsUiKt;

public final class VoiceQuestionActionInvoker implements ad.c_2 {
    // Which of the shared bodies below this instance calls.
    public final int selector;
    public final Object source;
    public final boolean flag;
    public final Object extra;

    /**
     * General form: its parameter order is selector, source, extra, flag, which differs from the
     * typed constructor below.
     */
    public VoiceQuestionActionInvoker(int selector, Object source, Object extra, boolean flag) {
        this.selector = selector;
        this.source = source;
        this.flag = flag;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object argument) {
        int i = this.selector;
        Object unit = nc.y_2.a;
        Object extraValue = this.extra;
        Object sourceValue = this.source;
        boolean enabled = this.flag;
        switch (i) {
            case 0:
                return VoiceQuestionsUiKt.voiceQuestionToggle((VoiceQuestionController) sourceValue, enabled, (Context) extraValue, (Boolean) argument);
            case 1:
                a2.u3_2 valueState = (a2.u3_2) sourceValue;
                j3.z0_2 placeable = (j3.z0_2) extraValue;
                j3.y0_2 placementScope = (j3.y0_2) argument;
                // Example: a state value of 2.0 gives 7.0 when enabled is true and stays 2.0 when
                // it is false. This sum is the float passed to d0.
                float floatValue = ((Number) valueState.getValue()).floatValue() + (enabled ? 5.0f : 0.0f);
                placementScope.getClass();
                long offset = 0;
                j3.y0_2.a(placementScope, placeable);
                // Zero offset packed into the high and low halves of a long.
                placeable.d0(i4.j_2.c(offset & 0xffffffffL | offset << 32, placeable.R), floatValue, null);
                break;
            default:
                String label = (String) sourceValue;
                w1.l5_2 sheetKey = (w1.l5_2) extraValue;
                t3.x_2 receiver = (t3.x_2) argument;
                // This call runs only when enabled is true, and always before the sheet action is
                // registered.
                if (enabled) {
                    t3.v_2.d(0, receiver);
                }
                w1.a5_2 sheetAction = new w1.a5_2(1, sheetKey);
                gd.n_2[] slots = t3.v_2.a;
                t3.w_2 actionKey = t3.j_2.u;
                ((t3.k_2) receiver).k(actionKey, new t3.a_2(null, sheetAction));
                t3.v_2.e(label, receiver);
                break;
        }
        return unit;
    }

    /**
     * Fixes selector 2, the branch that reads source as the label and extra as the sheet key.
     */
    public VoiceQuestionActionInvoker(boolean flag, String source, w1.l5_2 extra) {
        this.selector = 2;
        this.flag = flag;
        this.source = source;
        this.extra = extra;
    }
}
