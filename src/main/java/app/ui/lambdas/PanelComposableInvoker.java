/*
 * Captures four objects plus changed and defaults for one of three deferred calls and, when
 * invoked with composerArg and changedArg, casts them back and forwards them to the target chosen
 * by kind. Each constructor fixes kind and stores its arguments into the shared target, state,
 * extra and detail slots in its own order, so which slot holds a given parameter differs between
 * kinds. Kinds 0 and 1 return their target's result; kind 2 calls w1.a2_2.b and returns nc.y_2.a.
 */
package app.ui.lambdas;

import app.compose.b_2;

import com.renvobex.meet.room.RoomPanels;
import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.PicturesKt;
import com.renvobex.meet.ui.RoomPanelsUiKt;

import java.util.List;

import w1.h7_2;

public final class PanelComposableInvoker implements ad.e_2 {
    public final int kind;
    /**
     * Slot use per kind: 0 holds RoomSession, secondText, modifier, text; 1 holds RoomPanels,
     * State, list, text; 2 holds colorScheme, typography, content, shapes (target, state, extra,
     * detail in that order).
     */
    public final Object target;
    public final Object state;
    public final Object extra;
    public final Object detail;
    public final int changed;
    public final int defaults;

    public PanelComposableInvoker(RoomPanels roomPanels, RoomPanels.State state, List list, String text, int changed, int defaults) {
        this.kind = 1;
        this.target = roomPanels;
        this.state = state;
        this.extra = list;
        this.detail = text;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // ad.e_2
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                RoomSession roomSession = (RoomSession) this.target;
                String str = (String) this.detail;
                m2.r_2 modifier = (m2.r_2) this.extra;
                String str2 = (String) this.state;
                // The slots are read back in the target's argument order, not field order: detail
                // comes before extra and state.
                return PicturesKt.RemotePictureUpdate(roomSession, str, modifier, str2, this.changed, this.defaults, (a2.o_2) composerArg, ((Integer) changedArg).intValue());
            case 1:
                RoomPanels roomPanels = (RoomPanels) this.target;
                RoomPanels.State panelState = (RoomPanels.State) this.state;
                List list = (List) this.extra;
                String str3 = (String) this.detail;
                return RoomPanelsUiKt.askBoxContent(roomPanels, panelState, list, str3, this.changed, this.defaults, (a2.o_2) composerArg, ((Integer) changedArg).intValue());
            default:
                w1.t0_2 colorScheme = (w1.t0_2) this.target;
                w1.u4 shapes = (w1.u4) this.detail;
                h7_2 typography = (h7_2) this.state;
                i2.e_2 content = (i2.e_2) this.extra;
                // Kind 2 ignores changedArg and sends changed with its low bit set through b_2.A,
                // so 0 becomes 1, while defaults goes through unchanged.
                w1.a2_2.b(colorScheme, shapes, typography, content, (a2.o_2) composerArg, b_2.A(this.changed | 1), this.defaults);
                return nc.y_2.a;
        }
    }

    /**
     * Fixes kind at 0; text goes into detail and secondText into state, which the kind 0 case
     * relies on.
     */
    public PanelComposableInvoker(RoomSession roomSession, String text, m2.r_2 modifier, String secondText, int changed, int defaults) {
        this.kind = 0;
        this.target = roomSession;
        this.detail = text;
        this.extra = modifier;
        this.state = secondText;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Fixes kind at 2; shapes goes into detail and typography into state.
     */
    public PanelComposableInvoker(w1.t0_2 colorScheme, w1.u4 shapes, h7_2 typography, i2.e_2 content, int changed, int defaults) {
        this.kind = 2;
        this.target = colorScheme;
        this.detail = shapes;
        this.state = typography;
        this.extra = content;
        this.changed = changed;
        this.defaults = defaults;
    }

}
