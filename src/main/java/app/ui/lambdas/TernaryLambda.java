/*
 * Stores three untyped values and a boolean flag. On invoke3 it combines them with a
 * caller-supplied scope, Composer and change flags to call one of five composable bodies in three
 * UI files. Two constructors fix kind 0 or 1 through typed parameters, while the general
 * constructor accepts any kind with untyped values.
 */
package app.ui.lambdas;

import app.compose.Composer;
import functions.ArgAction;
import functions.Action;
import functions.TernaryFn;
import layout.ScreenContext;
import layout.StripScope;
import items.CaptionScope;
import com.renvobex.meet.net.SceneOverlay;
import com.renvobex.meet.net.VoicePlayoutDto;
import com.renvobex.meet.net.VoiceQuestionViewDto;
import com.renvobex.meet.room.RoomSettingsDraft;
import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.CosPalette;
import com.renvobex.meet.ui.MyRoomsModel;
import com.renvobex.meet.ui.MyRoomsScreenKt;
import com.renvobex.meet.ui.SceneViewKt;
import com.renvobex.meet.ui.VoiceQuestionsUiKt;

import java.util.List;
import java.util.Map;

// Runs one of several lambda bodies, chosen by kind.
public final class TernaryLambda implements TernaryFn {
    public final int kind;
    /**
     * The slots hold draft, palette and model for kind 0; list, palette and action for kind 1;
     * list, session and map for kind 2; overlay, overlay array and action for kind 3; and question
     * view, palette and playout otherwise. The flag is passed as the second argument for kind 0
     * and as the third for every other kind.
     */
    public final Object first;
    public final boolean flag;
    public final Object second;
    public final Object third;
    public TernaryLambda(RoomSettingsDraft draft, boolean expanded, CosPalette p, MyRoomsModel m) {
        this.kind = 0;
        this.first = draft; this.flag = expanded; this.second = p; this.third = m;
    }
    /**
     * p1 is cast to ScreenContext for kinds 0, 1 and the default branch, to StripScope for kind 2,
     * and to CaptionScope for kind 3.
     */
    @Override public Object invoke3(Object p1, Object p2, Object p3) {
        switch (kind) {
            case 0: {
                return MyRoomsScreenKt.settingsScreen((RoomSettingsDraft) first, flag, (CosPalette) second, (MyRoomsModel) third, (ScreenContext) p1, (Composer) p2, (Integer) p3);
            }
            case 1: {
                return MyRoomsScreenKt.roomListContent((List) first, (ArgAction) third, flag, (CosPalette) second, (ScreenContext) p1, (Composer) p2, (Integer) p3);
            }
            case 2: {
                return SceneViewKt.sceneStripContent((List) first, (RoomSession) second, flag, (Map) third, (StripScope) p1, (Composer) p2, (Integer) p3);
            }
            case 3: {
                return SceneViewKt.overlayItem((SceneOverlay) first, (SceneOverlay[]) second, flag, (Action) third, (CaptionScope) p1, (Composer) p2, (Integer) p3);
            }
            default: {
                return VoiceQuestionsUiKt.voiceQuestionContent((VoiceQuestionViewDto) first, (CosPalette) second, flag, (VoicePlayoutDto) third, (ScreenContext) p1, (Composer) p2, (Integer) p3);
            }
        }
    }
    /**
     * Values are stored without checks, so a mismatch between kind and value types only shows up
     * as a ClassCastException when invoke3 runs. Kinds 2, 3 and the default branch can be reached
     * only through this constructor.
     */
    public TernaryLambda(Object first, Object second, boolean flag, Object third, int kind) {
        this.kind = kind;
        this.first = first; this.second = second; this.flag = flag; this.third = third;
    }
    /**
     * Stores the action in the third slot and the palette in the second, matching how the kind 1
     * branch reads them back.
     */
    public TernaryLambda(List list, ArgAction action, boolean flag, CosPalette palette) {
        this.kind = 1;
        this.first = list; this.third = action; this.flag = flag; this.second = palette;
    }
}
