/*
 * Holds the ten values a camera scene composable needs and replays them, together with the
 * Composer and change flags supplied at call time, into one of two SceneViewKt functions. Both
 * functions receive the same argument list in the same order, so kind is the only thing that tells
 * the two uses apart.
 */
package app.ui.lambdas;

import functions.ArgAction;
import functions.SuspendFunction2;
import functions.TernaryFn;
import app.compose.Composer;
import com.renvobex.meet.scene.CameraStage;
import com.renvobex.meet.session.UiState;
import com.renvobex.meet.ui.SceneViewKt;

import java.util.Map;

// Runs one of two camera scene bodies, chosen by kind.
public final class CameraSceneLambda implements SuspendFunction2 {
    /**
     * Kind 0 routes to cameraSceneEntry, and every other value routes to cameraSceneContent.
     */
    public final int kind;
    public final UiState uiState;
    public final CameraStage stage;
    public final Map map;
    public final boolean flag;
    public final Map map1;
    public final ArgAction first;
    public final TernaryFn second;
    public final ArgAction third;
    public final int index;
    public final int index1;
    public CameraSceneLambda(UiState uiState, CameraStage stage, Map map,boolean flag,Map map1,ArgAction first,TernaryFn second,ArgAction third,int index,int index1, int kind) {
        this.kind = kind; this.uiState = uiState; this.stage = stage; this.map = map; this.flag = flag; this.map1 = map1; this.first = first; this.second = second; this.third = third; this.index = index; this.index1 = index1;
    }
    /**
     * c must be a Composer and d an Integer; a value of any other type makes the cast throw
     * ClassCastException before either scene function is reached.
     */
    @Override public Object invoke(Object c, Object d) {
        switch (kind) {
            case 0: {
                return SceneViewKt.cameraSceneEntry(uiState, stage, map, flag, map1, first, second, third, index, index1, (Composer) c, (Integer) d);
            }
            default: {
                return SceneViewKt.cameraSceneContent(uiState, stage, map, flag, map1, first, second, third, index, index1, (Composer) c, (Integer) d);
            }
        }
    }
}
