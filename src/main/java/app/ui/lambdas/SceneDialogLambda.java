/*
 * Pairs a text and a RoomSession with a one-argument effect callback that receives a t0_2
 * argument. All three go to the scene view's text effect for kind 0 and to the stage dialogs' text
 * effect otherwise.
 */
package app.ui.lambdas;

import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.SceneViewKt;
import com.renvobex.meet.ui.StageDialogsKt;

import app.compose.t0_2;
import ad.c_2;

public final class SceneDialogLambda implements c_2 {
    public final String text;
    public final RoomSession session;
    public final int kind;

    public SceneDialogLambda(String text, RoomSession session, int n) {
        this.kind = n;
        this.text = text;
        this.session = session;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                return SceneViewKt.sceneTextEffect(this.text, this.session, ((t0_2)arg));
            default:
                return StageDialogsKt.dialogTextEffect(this.text, this.session, ((t0_2)arg));
        }
    }
}
