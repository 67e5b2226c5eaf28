/*
 * Packs the arguments of six different composables into one five-field shape and dispatches on the
 * selector when invoked with the composer and changed flags. The fields overlay, state and
 * callback are typed Object and mean different things per selector. For instance, callback is a
 * Map in case 1, an UploadState in case 2 and a BroadcastOutput in case 3. The three typed
 * constructors fix the selector at 0, 2 and 4. The general constructor takes the selector
 * explicitly and is the only way to reach 1, 3 and 5.
 */
package app.ui.lambdas;

import com.renvobex.meet.net.BroadcastOutput;
import com.renvobex.meet.net.ModRequest;
import com.renvobex.meet.net.SceneOverlay;
import com.renvobex.meet.room.RoomPanels;
import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.session.UiState;
import com.renvobex.meet.session.UploadState;
import com.renvobex.meet.ui.CameraBackgroundPageKt;
import com.renvobex.meet.ui.RoomPanelsUiKt;
import com.renvobex.meet.ui.RoomScreenKt;
import com.renvobex.meet.ui.RoomSheetKt;
import com.renvobex.meet.ui.SceneViewKt;
import com.renvobex.meet.ui.StageDialogsKt;

import java.util.Map;

public final class SceneOverlayInvoker implements ad.e_2 {
    // Which of the shared bodies below this instance calls.
    public final int selector;
    public final Object overlay;
    public final boolean flag;
    public final Object callback;
    public final Object state;
    public final int flags;

    /**
     * Selector 0: overlay holds the session and state holds the UiState read by previewBoxContent.
     */
    public SceneOverlayInvoker(RoomSession overlay, UiState state, boolean flag, ad.a_2 callback, int flags) {
        this.selector = 0;
        this.overlay = overlay;
        this.state = state;
        this.flag = flag;
        this.callback = callback;
        this.flags = flags;
    }

    /**
     * Selector 4: overlay holds the SceneOverlay and state holds an m2.r_2 value rather than a UI
     * state.
     */
    public SceneOverlayInvoker(SceneOverlay overlay, boolean flag, ad.a_2 callback, m2.r_2 state, int flags) {
        this.selector = 4;
        this.overlay = overlay;
        this.flag = flag;
        this.callback = callback;
        this.state = state;
        this.flags = flags;
    }

    /**
     * General form: the caller must pair the selector with matching runtime types, because each
     * branch casts. For example, selector 5 needs overlay and callback to be Strings and state an
     * ad.c_2.
     */
    public SceneOverlayInvoker(Object overlay, Object state, Object callback, boolean flag, int flags, int selector) {
        this.selector = selector;
        this.overlay = overlay;
        this.state = state;
        this.callback = callback;
        this.flag = flag;
        this.flags = flags;
    }

    /**
     * Selector 2: the parameter order differs from the storage order, but each value lands in the
     * field that showBanners reads back.
     */
    public SceneOverlayInvoker(UiState state, RoomSession overlay, boolean flag, UploadState callback, int flags) {
        this.selector = 2;
        this.state = state;
        this.overlay = overlay;
        this.flag = flag;
        this.callback = callback;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int intValue = ((Integer) changed).intValue();
        switch (this.selector) {
            case 0:
                return CameraBackgroundPageKt.previewBoxContent((RoomSession) this.overlay, (UiState) this.state, this.flag, (ad.a_2) this.callback, this.flags, (a2.o_2) composer, intValue);
            case 1:
                return RoomPanelsUiKt.requestRow((RoomSession) this.overlay, (ModRequest) this.state, (Map) this.callback, this.flag, this.flags, (a2.o_2) composer, intValue);
            case 2:
                return RoomScreenKt.showBanners((UiState) this.state, (RoomSession) this.overlay, this.flag, (UploadState) this.callback, this.flags, (a2.o_2) composer, intValue);
            case 3:
                return RoomSheetKt.outputSectionAction((RoomSession) this.overlay, (RoomPanels) this.state, (BroadcastOutput) this.callback, this.flag, this.flags, (a2.o_2) composer, intValue);
            case 4:
                return SceneViewKt.captionCardContent((SceneOverlay) this.overlay, this.flag, (ad.a_2) this.callback, (m2.r_2) this.state, this.flags, (a2.o_2) composer, intValue);
            // Reached for selector 5 and for any value above 5 or below 0.
            default:
                return StageDialogsKt.noteFieldUpdate((String) this.overlay, (ad.c_2) this.state, (String) this.callback, this.flag, this.flags, (a2.o_2) composer, intValue);
        }
    }
}
