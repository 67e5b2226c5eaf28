/*
 * Defers a fullscreen or auto-chip composable in SceneViewKt. It passes the captured c1.s_2 value,
 * the Function0 callback and flags, plus the Composer and mask given to invoke. Branch 0 calls
 * fullscreenButtonContent, 1 calls fullscreenButtonEntry, and any other value calls
 * autoChipContent.
 */
package app.ui.lambdas;

import androidx.compose.runtime.Composer;

import com.renvobex.meet.ui.SceneViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SceneViewLambda2 implements Function2 {
    public final int branch;
    public final c1.s_2 scene; public final Function0 onAction; public final int flags;
    public SceneViewLambda2(c1.s_2 scene, Function0 onAction, int flags, int branch) {
        this.branch = branch;
        this.scene = scene; this.onAction = onAction; this.flags = flags;
    }
    @Override public Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = (Integer) changedArg;
        switch (branch) {
            case 0: return SceneViewKt.fullscreenButtonContent(scene, onAction, flags, composer, changed);
            case 1: return SceneViewKt.fullscreenButtonEntry(scene, onAction, flags, composer, changed);
            // Branch 2 and every value above 1 or below 0 land here.
            default: return SceneViewKt.autoChipContent(scene, onAction, flags, composer, changed);
        }
    }
}
