/*
 * Binds an OverflowStage and two integers, so that a later two-argument call supplying the
 * Composer and change flags can render an overflow chip. Kind 0 selects overflowChipEntry, and any
 * other value selects overflowChipContent.
 */
package app.ui.lambdas;

import functions.SuspendFunction2;
import app.compose.Composer;
import com.renvobex.meet.ui.SceneViewKt;
import layout.OverflowStage;

// Runs one of two overflow chip bodies, chosen by kind.
public final class OverflowLambda implements SuspendFunction2 {
    public final int kind;
    public final OverflowStage stage;
    /**
     * index and index1 are forwarded unchanged and in this order as the second and third arguments
     * of both branches.
     */
    public final int index;
    public final int index1;
    public OverflowLambda(OverflowStage stage, int index,int index1, int kind) {
        this.kind = kind; this.stage = stage; this.index = index; this.index1 = index1;
    }
    @Override public Object invoke(Object c, Object d) {
        switch (kind) {
            case 0: {
                return SceneViewKt.overflowChipEntry(stage, index, index1, (Composer) c, (Integer) d);
            }
            default: {
                return SceneViewKt.overflowChipContent(stage, index, index1, (Composer) c, (Integer) d);
            }
        }
    }
}
