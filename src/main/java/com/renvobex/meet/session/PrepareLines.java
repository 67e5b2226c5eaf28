/*
 * Turns an optional StagePrepare.View into an optional status line. The view's phase selects
 * either null, a fixed string, or the waitlist string formatted with the queue position. Idle,
 * Adopted, a null view and a view with a null phase all give null.
 */
package com.renvobex.meet.session;

import com.renvobex.meet.ui.Fa;

import java.util.Arrays;

/** Status line for the stage-prepare state, or null when none is shown. */
public final class PrepareLines {
    public static final PrepareLines INSTANCE = new PrepareLines();

    private PrepareLines() {}

    public final String line(StagePrepare.View prepare) {
        StagePrepare.Phase phase;
        if (prepare != null) {
            phase = prepare.getPhase();
        } else {
            phase = null;
        }
        // This guard covers both a null view and a null phase before the switch, because switching
        // on a null enum throws NullPointerException.
        if (phase == null) {
            return null;
        }
        switch (phase) {
            case Idle:
                return null;
            case Waitlisted: {
                Fa fa = Fa.INSTANCE;
                Integer position = prepare.getPosition();
                // A missing position becomes 0. The value returned by fa.n fills the format's
                // single %s, and Arrays.copyOf only copies the one-element argument array.
                String format = String.format("\u062f\u0631 \u0635\u0641 \u0627\u0646\u062a\u0638\u0627\u0631 \u0622\u0645\u0627\u062f\u0647\u200c\u0633\u0627\u0632\u06cc (\u0646\u0641\u0631 %s)", Arrays.copyOf(new Object[]{fa.n(position != null ? position.intValue() : 0)}, 1));
                return format;
            }
            case Ready:
                // Ready picks one of two fixed strings depending on getLive().
                if (prepare.getLive()) {
                    return "\u0622\u0645\u0627\u062f\u0647\u200c\u06cc \u0635\u062d\u0628\u062a\u061b \u0645\u0646\u062a\u0638\u0631 \u062a\u0623\u06cc\u06cc\u062f \u0645\u062f\u06cc\u0631. \u0635\u062f\u0627\u06cc \u062c\u0644\u0633\u0647 \u0631\u0627 \u0632\u0646\u062f\u0647 \u0645\u06cc\u200c\u0634\u0646\u0648\u06cc\u062f.";
                }
                return "\u0622\u0645\u0627\u062f\u0647\u200c\u06cc \u0635\u062d\u0628\u062a\u061b \u0645\u0646\u062a\u0638\u0631 \u062a\u0623\u06cc\u06cc\u062f \u0645\u062f\u06cc\u0631";
            case Adopted:
                return null;
            case Failed:
                return "\u0622\u0645\u0627\u062f\u0647\u200c\u0633\u0627\u0632\u06cc \u0635\u062d\u0628\u062a \u0645\u0645\u06a9\u0646 \u0646\u0634\u062f\u061b \u067e\u062e\u0634 \u062c\u0644\u0633\u0647 \u0627\u062f\u0627\u0645\u0647 \u062f\u0627\u0631\u062f \u0648 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0634\u0645\u0627 \u0633\u0631 \u062c\u0627\u06cc\u0634 \u0627\u0633\u062a.";
            // Any phase not listed above, including values added to the enum later, falls back to
            // this fixed string.
            default:
                return "\u062f\u0631 \u062d\u0627\u0644 \u0622\u0645\u0627\u062f\u0647\u200c\u0633\u0627\u0632\u06cc \u0645\u0642\u062f\u0645\u0627\u062a \u0635\u062d\u0628\u062a";
        }
    }
}
