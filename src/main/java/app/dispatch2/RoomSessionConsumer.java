/*
 * Adapts one-argument callbacks to a held RoomSession. invoke casts its argument to the type the
 * selected target expects and forwards it, with the session first, to a static method on
 * RoomSession or on one of the UI helper classes. The kind fixed at construction picks one of
 * nineteen targets, and the target's return value is passed back unchanged.
 */
package app.dispatch2;

import app.compose.InitScope;

import android.net.Uri;

import com.renvobex.meet.effects.EffectFailure;
import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.CameraBackgroundPageKt;
import com.renvobex.meet.ui.RoomScreenKt;
import com.renvobex.meet.ui.RoomSheetKt;
import com.renvobex.meet.ui.SceneViewKt;

import livekit.org.webrtc.audio.JavaAudioDeviceModule;

import app.function.ArgAction;

public final class RoomSessionConsumer implements ArgAction {
    /**
     * Values 0 to 17 map to explicit cases; every other value, negatives included, reaches
     * SceneViewKt.selectFocus.
     */
    public final int kind;

    public final RoomSession session;

    /**
     * Both fields are set once, so repeated invoke calls always reach the same target with the
     * same session.
     */
    public RoomSessionConsumer(RoomSession session, int i) {
        this.kind = i;
        this.session = session;
    }

    @Override
    public final Object invoke(Object obj) {
        // A wrong argument type for the chosen kind fails with ClassCastException at the cast,
        // before the target runs.
        switch (this.kind) {
            case 0:
                return RoomSession.startWithBuilder(session, (JavaAudioDeviceModule.Builder) obj);
            case 1:
                return RoomSession.startRoom(session, (String) obj);
            case 2:
                return RoomSession.preparedRoomWith(session, (JavaAudioDeviceModule.Builder) obj);
            case 3:
                return RoomSession.prepareRoom(session, (String) obj);
            case 4: {
                // Unboxing throws NullPointerException on a null argument, so every Boolean-taking
                // kind (4, 7, 8, 9 and 12 to 17) needs a non-null value.
                boolean booleanValue = (Boolean) obj;
                return RoomSession.onNetworkChanged(session, booleanValue);
            }
            case 5:
                return RoomSession.onInitEffectFailure(session, (EffectFailure) obj);
            case 6:
                // Kinds 6 and 10 both take an InitScope, but they go to different helper classes.
                return CameraBackgroundPageKt.stopPreviewOnDispose(session, (InitScope) obj);
            case 7: {
                boolean booleanValue = (Boolean) obj;
                return CameraBackgroundPageKt.setLowPowerMode(session, booleanValue);
            }
            case 8: {
                boolean booleanValue = (Boolean) obj;
                return CameraBackgroundPageKt.onPreviewPermissionResult(session, booleanValue);
            }
            case 9: {
                boolean booleanValue = (Boolean) obj;
                return RoomScreenKt.roomSessionChange(session, booleanValue);
            }
            case 10:
                return RoomScreenKt.roomDisposableEffect(session, (InitScope) obj);
            case 11:
                return RoomSheetKt.presentationUri(session, (Uri) obj);
            case 12: {
                boolean booleanValue = (Boolean) obj;
                return RoomSheetKt.sessionOption(session, booleanValue);
            }
            case 13: {
                boolean booleanValue = (Boolean) obj;
                return RoomSheetKt.setSessionFlag(session, booleanValue);
            }
            case 14: {
                boolean booleanValue = (Boolean) obj;
                return RoomSheetKt.sheetContentAction(session, booleanValue);
            }
            case 15: {
                boolean booleanValue = (Boolean) obj;
                return RoomSheetKt.sessionSwitch(session, booleanValue);
            }
            case 16: {
                boolean booleanValue = (Boolean) obj;
                return RoomSheetKt.sessionToggle(session, booleanValue);
            }
            case 17: {
                boolean booleanValue = (Boolean) obj;
                return RoomSheetKt.sheetSessionToggle(session, booleanValue);
            }
            default:
                // Default target: for example, kind 18 and kind 99 both end up here with the
                // argument cast to String.
                return SceneViewKt.selectFocus(session, (String) obj);
        }
    }
}
