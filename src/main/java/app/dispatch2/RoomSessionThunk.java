/*
 * Binds a session, a binding owner and a video renderer into a no-argument Action. invoke passes
 * all three to a static RoomSession bind method chosen by kind: 0 uses bindSelfPreview2, 1 uses
 * onBindScreen, and anything else uses onBindVideo.
 */
package app.dispatch2;

import com.renvobex.meet.session.RoomSession;

import app.function.Action;

import app.video.VideoRenderer;

import app.binding.BindingOwner;

public final class RoomSessionThunk implements Action {
    public final int kind;

    public final RoomSession session;
    public final BindingOwner owner;
    /**
     * Passed as the third argument to whichever bind method kind selects.
     */
    public final VideoRenderer listener;

    public RoomSessionThunk(RoomSession session, BindingOwner owner, VideoRenderer listener, int i) {
        this.kind = i;
        this.session = session;
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return RoomSession.bindSelfPreview2(session, owner, listener);
            case 1:
                return RoomSession.onBindScreen(session, owner, listener);
            default:
                return RoomSession.onBindVideo(session, owner, listener);
        }
    }
}
