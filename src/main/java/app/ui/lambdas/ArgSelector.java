/*
 * Maps an integer kind to one of thirty single-argument functions spread across five UI files, so
 * one class can stand in for many separate callbacks. The body is picked once, at construction.
 * invoke then casts the argument to the type that body expects and returns the body's result
 * unchanged.
 */
package app.ui.lambdas;

import functions.ArgAction;
import com.renvobex.meet.net.RoomListItem;
import com.renvobex.meet.session.Person;
import com.renvobex.meet.ui.RoomScreenKt;
import com.renvobex.meet.ui.RoomSheetKt;
import com.renvobex.meet.ui.RoomsScreenKt;
import com.renvobex.meet.ui.SceneViewKt;
import com.renvobex.meet.ui.StageDialogsKt;
import video.VideoRenderer;
import graphics.Drawable;
import drawing.DrawingContext;

// Runs one of many single-argument lambda bodies, chosen by kind.
public final class ArgSelector implements ArgAction {
    /**
     * Kinds 0 through 28 have their own bodies, and any other value, including a negative one,
     * falls to the inbox semantics body in default.
     */
    public final int kind;
    public ArgSelector(int kind) { this.kind = kind; }
    /**
     * The argument type depends on kind. Most kinds expect a DrawingContext, while 11 expects a
     * Boolean, 14 and 15 a RoomListItem, 18 and 28 a VideoRenderer, 19 and 22 a String, 21 a
     * Drawable, and 25 and 26 a Person. Passing any other type makes the cast throw
     * ClassCastException.
     */
    @Override public Object invoke(Object arg) {
        switch (kind) {
            case 0: return RoomScreenKt.recordingReminderSemantics((DrawingContext) arg);
            case 1: return RoomScreenKt.bannersSemantics((DrawingContext) arg);
            case 2: return RoomScreenKt.noticeRowSemantics((DrawingContext) arg);
            case 3: return RoomScreenKt.setEndScreenSemantics((DrawingContext) arg);
            case 4: return RoomSheetKt.groupLabel((DrawingContext) arg);
            case 5: return RoomSheetKt.capacityAction((DrawingContext) arg);
            case 6: return RoomSheetKt.capacityCardSemantics((DrawingContext) arg);
            case 7: return RoomSheetKt.pageHeaderSemantics((DrawingContext) arg);
            case 8: return RoomSheetKt.micModeAction((DrawingContext) arg);
            case 9: return RoomSheetKt.outputSemantics((DrawingContext) arg);
            case 10: return RoomSheetKt.uploadPanelSemantics((DrawingContext) arg);
            case 11: return RoomsScreenKt.roomsFlagAction((Boolean) arg);
            case 12: return RoomsScreenKt.roomsSemantics((DrawingContext) arg);
            case 13: return RoomsScreenKt.roomsRowSemantics((DrawingContext) arg);
            case 14: return RoomsScreenKt.roomItemKey((RoomListItem) arg);
            case 15: return RoomsScreenKt.roomItemSemantics((RoomListItem) arg);
            case 16: return RoomsScreenKt.roomsHeaderSemantics((DrawingContext) arg);
            case 17: return SceneViewKt.videoBarSemantics((DrawingContext) arg);
            // Kinds 18 and 28 take the same VideoRenderer argument but route to different files,
            // so swapping one for the other changes which release code runs.
            case 18: return SceneViewKt.releaseRenderer((VideoRenderer) arg);
            case 19: return SceneViewKt.thumbNoop((String) arg);
            case 20: return SceneViewKt.coverScenerySemantics((DrawingContext) arg);
            case 21: return SceneViewKt.coverSceneryLayer((Drawable) arg);
            case 22: return SceneViewKt.noopString((String) arg);
            case 23: return SceneViewKt.sceneLayoutSemantics((DrawingContext) arg);
            case 24: return SceneViewKt.captionCardSemantics((DrawingContext) arg);
            // Kinds 25 and 26 receive the same Person, so a caller needing both results must hold
            // two instances with different kinds.
            case 25: return SceneViewKt.personKey((Person) arg);
            case 26: return SceneViewKt.personIdentity((Person) arg);
            case 27: return StageDialogsKt.stageTextSemantics((DrawingContext) arg);
            case 28: return StageDialogsKt.releaseRenderer((VideoRenderer) arg);
            default: return StageDialogsKt.inboxSemantics((DrawingContext) arg);
        }
    }
}
