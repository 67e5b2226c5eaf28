/*
 * Binds a RoomSession and an a2.s1_2 state to a one-argument callback. Selectors 0 and 2 and the
 * default branch call renderer factories with the argument cast to Context. Selector 1 passes
 * state and session in swapped order, with an a2.t0_2 argument, to
 * CameraBackgroundPageKt.onPreviewDisposable.
 */
package app.ui.lambdas;

import android.content.Context;

import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.CameraBackgroundPageKt;
import com.renvobex.meet.ui.SceneViewKt;
import com.renvobex.meet.ui.StageDialogsKt;

public final class SessionScreenInvoker implements ad.c_2 {
    // Which of the shared bodies below this instance calls.
    public final int selector;
    public final a2.s1_2 state;
    public final RoomSession session;

    /**
     * The two-argument constructor always selects 1, the disposable branch.
     */
    public SessionScreenInvoker(RoomSession session, a2.s1_2 state) {
        this.selector = 1;
        this.state = state;
        this.session = session;
    }

    public SessionScreenInvoker(RoomSession session, a2.s1_2 state, int selector) {
        this.selector = selector;
        this.session = session;
        this.state = state;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (this.selector) {
            case 0:
                return CameraBackgroundPageKt.createPreviewRenderer(this.session, this.state, (Context) argument);
            case 1:
                return CameraBackgroundPageKt.onPreviewDisposable(this.state, this.session, (a2.t0_2) argument);
            case 2:
                return SceneViewKt.createRenderer(this.session, this.state, (Context) argument);
            // Selector 3 and any other unlisted value create the stage renderer.
            default:
                return StageDialogsKt.createStageRenderer(this.session, this.state, (Context) argument);
        }
    }
}
