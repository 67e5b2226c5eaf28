/*
 * Defers a thumbnail composable in SceneViewKt with nine captured values: the UiState, a list of
 * items, an int and a boolean, a Map, two Function1 callbacks and two more ints. invoke appends
 * the Composer and change mask it receives and calls thumbsEntry for branch 0 or thumbsContent for
 * any other branch.
 */
package app.ui.lambdas;

import androidx.compose.runtime.Composer;

import com.renvobex.meet.session.UiState;
import com.renvobex.meet.ui.SceneViewKt;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SceneTransitionLambda implements Function2 {
    public final int branch;
    public final UiState uiState; public final List items; public final int flags; public final boolean flag;
    public final Function1 onFirst; public final Function1 onSecond; public final Map extras; public final int flagsA; public final int flagsB;
    /**
     * extras comes before onFirst and onSecond here, and invoke passes them to SceneViewKt in that
     * same order, so fields and calls line up.
     */
    public SceneTransitionLambda(UiState uiState, List items, int flags, boolean flag, Map extras, Function1 onFirst, Function1 onSecond, int flagsA, int flagsB, int branch) {
        this.branch = branch;
        this.uiState = uiState; this.items = items; this.flags = flags; this.flag = flag; this.extras = extras;
        this.onFirst = onFirst; this.onSecond = onSecond; this.flagsA = flagsA; this.flagsB = flagsB;
    }
    @Override public Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = (Integer) changedArg;
        switch (branch) {
            case 0: return SceneViewKt.thumbsEntry(uiState, items, flags, flag, extras, onFirst, onSecond, flagsA, flagsB, composer, changed);
            default: return SceneViewKt.thumbsContent(uiState, items, flags, flag, extras, onFirst, onSecond, flagsA, flagsB, composer, changed);
        }
    }
}
