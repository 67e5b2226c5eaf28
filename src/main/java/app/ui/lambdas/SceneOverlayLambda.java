/*
 * Defers a caption composable in SceneViewKt. invoke casts the Composer and change mask it is
 * given and passes them, after the captured overlay, visibility, callback, m2.r_2 state, enabled
 * flag and two flag ints, to captionWrapper for branch 0 or captionEntry for any other branch.
 */
package app.ui.lambdas;

import androidx.compose.runtime.Composer;

import com.renvobex.meet.net.SceneOverlay;
import com.renvobex.meet.ui.SceneViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SceneOverlayLambda implements Function2 {
    public final int branch;
    public final SceneOverlay overlay; public final boolean visible; public final Function0 onAction; public final m2.r_2 state;
    public final boolean enabled; public final int flagsA; public final int flagsB;
    /**
     * Branch is the last parameter but is stored first; every other field is kept exactly as given
     * and never reassigned.
     */
    public SceneOverlayLambda(SceneOverlay overlay, boolean visible, Function0 onAction, m2.r_2 state, boolean enabled, int flagsA, int flagsB, int branch) {
        this.branch = branch;
        this.overlay = overlay; this.visible = visible; this.onAction = onAction; this.state = state;
        this.enabled = enabled; this.flagsA = flagsA; this.flagsB = flagsB;
    }
    @Override public Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = (Integer) changedArg;
        switch (branch) {
            case 0: return SceneViewKt.captionWrapper(overlay, visible, onAction, state, enabled, flagsA, flagsB, composer, changed);
            default: return SceneViewKt.captionEntry(overlay, visible, onAction, state, enabled, flagsA, flagsB, composer, changed);
        }
    }
}
