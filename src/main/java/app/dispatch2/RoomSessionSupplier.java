/*
 * Wraps a RoomSession as a no-argument Action. Its invoke calls one of thirty static targets,
 * chosen by kind, on RoomSession or on the camera-background, panel, screen, sheet and scene-view
 * helpers, and returns that call's result unchanged. An instance holds only the session and kind,
 * so each invoke reaches the same target.
 */
package app.dispatch2;

import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.CameraBackgroundPageKt;
import com.renvobex.meet.ui.RoomPanelsUiKt;
import com.renvobex.meet.ui.RoomScreenKt;
import com.renvobex.meet.ui.RoomSheetKt;
import com.renvobex.meet.ui.SceneViewKt;

import app.function.Action;

public final class RoomSessionSupplier implements Action {
    /**
     * Values 0 through 28 name explicit targets; every other value, negative or above 28, runs
     * SceneViewKt.hideQuestion.
     */
    public final int kind;

    /**
     * Passed as the only argument to the selected target; this class neither checks it for null
     * nor changes it.
     */
    public final RoomSession session;

    public RoomSessionSupplier(RoomSession session, int i) {
        this.kind = i;
        this.session = session;
    }

    @Override
    public final Object invoke() {
        // The switch runs on every invoke. For example, kind 5 calls
        // CameraBackgroundPageKt.selectBlurMode(session), and kind 27 calls
        // SceneViewKt.resetFocus(session).
        switch (this.kind) {
            case 0:
                return RoomSession.uploadsFor(session);
            case 1:
                return CameraBackgroundPageKt.removeCustomBackground(session);
            case 2:
                return CameraBackgroundPageKt.selectPlainMode(session);
            case 3:
                return CameraBackgroundPageKt.enableEffectsAgain(session);
            case 4:
                return CameraBackgroundPageKt.selectNormalMode(session);
            case 5:
                return CameraBackgroundPageKt.selectBlurMode(session);
            case 6:
                return CameraBackgroundPageKt.selectVirtualMode(session);
            case 7:
                return CameraBackgroundPageKt.selectCustomPreset(session);
            case 8:
                return RoomPanelsUiKt.managedRowSessionKey(session);
            case 9:
                return RoomScreenKt.roomSessionEffects(session);
            case 10:
                return RoomScreenKt.bannersContent(session);
            case 11:
                return RoomScreenKt.banners(session);
            case 12:
                return RoomScreenKt.buildEndScreen(session);
            case 13:
                return RoomScreenKt.endScreenAction(session);
            case 14:
                return RoomScreenKt.endScreenSession(session);
            case 15:
                return RoomScreenKt.roomScreenPanel(session);
            case 16:
                return RoomSheetKt.onScenePage(session);
            case 17:
                return RoomSheetKt.resetScene(session);
            case 18:
                return RoomSheetKt.sceneAction(session);
            case 19:
                return RoomSheetKt.invokeMicMode(session);
            case 20:
                return RoomSheetKt.micModeButton(session);
            case 21:
                return RoomSheetKt.micModeContent(session);
            case 22:
                return RoomSheetKt.presentationCheck(session);
            case 23:
                return RoomSheetKt.uploadAction(session);
            case 24:
                return RoomSheetKt.uploadSessionClick(session);
            case 25:
                return RoomSheetKt.speakAction(session);
            case 26:
                return RoomSheetKt.mainItemsSessionAction(session);
            case 27:
                return SceneViewKt.resetFocus(session);
            case 28:
                return SceneViewKt.clearFocus(session);
            default:
                // Reached for kind 29 and for any value outside 0 to 28.
                return SceneViewKt.hideQuestion(session);
        }
    }
}
