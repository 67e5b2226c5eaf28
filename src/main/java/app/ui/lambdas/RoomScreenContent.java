/*
 * Packs the arguments for three different composable calls into one shape. Each constructor stamps
 * index 0, 1 or 2 and spreads its values over six Object fields and one boolean; invoke reads
 * index, casts those fields back and makes the matching call. Index 0 calls RoomScreenKt.mySlot, 1
 * calls RoomsScreenKt.roomsScreenContent, and 2 calls y1.i_2.b. Because the fields are untyped,
 * the store in each constructor and the cast in its branch of invoke must agree, or the call fails
 * at run time with ClassCastException.
 */
package app.ui.lambdas;

import android.content.Context;

import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.AppViewModel;
import com.renvobex.meet.ui.CosPalette;
import com.renvobex.meet.ui.RoomScreenKt;
import com.renvobex.meet.ui.RoomsScreenKt;

import java.util.Map;

public final class RoomScreenContent implements ad.e_2 {
    public final int index;
    /**
     * Holds a RoomSession, a CosPalette or an m2.r_2 depending on the constructor; the other
     * Object fields shift their roles in the same way.
     */
    public final Object value;
    public final Object onCommit;
    public final Object onTogglePause;
    public final Object toRemove;
    public final boolean aHintId;
    public final Object payload;
    public final Object content;

    public RoomScreenContent(RoomSession displayName, Map proxy, ad.a_2 reactions, boolean hint, a2.u3_2 gallery, a2.s1_2 localParticipant, a2.s1_2 downgradeDialog) {
        this.index = 0;
        this.value = displayName;
        this.onCommit = proxy;
        this.toRemove = reactions;
        this.aHintId = hint;
        this.payload = gallery;
        this.content = localParticipant;
        this.onTogglePause = downgradeDialog;
    }

    public RoomScreenContent(CosPalette savedArgs, boolean usePush, AppViewModel viewModel, a2.s1_2 updateAvailable, a2.s1_2 spaceInfo, a2.s1_2 joinError, Context context) {
        this.index = 1;
        this.value = savedArgs;
        this.aHintId = usePush;
        this.onCommit = viewModel;
        this.payload = updateAvailable;
        this.content = spaceInfo;
        this.toRemove = joinError;
        this.onTogglePause = context;
    }

    /**
     * The changed argument is accepted but not stored.
     */
    public RoomScreenContent(boolean hint, ad.a_2 onDismiss, m2.r_2 state2, y1.q_2 state, m2.e_2 mix, ad.f_2 show, i2.e_2 item, int changed) {
        this.index = 2;
        this.aHintId = hint;
        this.toRemove = onDismiss;
        this.value = state2;
        this.onCommit = state;
        this.payload = mix;
        this.content = show;
        this.onTogglePause = item;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int i = this.index;
        // Only the three constructors set index, so the last branch serves index 2; any other
        // value would also reach it.
        if (i == 0) {
            RoomSession roomSession = (RoomSession) this.value;
            Map map = (Map) this.onCommit;
            ad.a_2 action = (ad.a_2) this.toRemove;
            boolean hint = this.aHintId;
            a2.u3_2 activity = (a2.u3_2) this.payload;
            a2.s1_2 garden = (a2.s1_2) this.content;
            a2.s1_2 done = (a2.s1_2) this.onTogglePause;
            a2.o_2 cosPalette = (a2.o_2) composerArg;
            int changed = ((Integer) changedArg).intValue();
            return RoomScreenKt.mySlot(roomSession, map, action, hint, activity, garden, done, cosPalette, changed);
        } else if (i == 1) {
            CosPalette composer = (CosPalette) this.value;
            AppViewModel intentFlag = (AppViewModel) this.onCommit;
            a2.u3_2 amber = (a2.u3_2) this.payload;
            a2.s1_2 showUpdateDialog = (a2.s1_2) this.content;
            // In this branch toRemove holds the joinError value, stored as a2.s1_2 and read back
            // as a2.u3_2; payload likewise holds updateAvailable.
            a2.u3_2 attachCallback = (a2.u3_2) this.toRemove;
            Context context = (Context) this.onTogglePause;
            boolean zIsRoomsScreen = this.aHintId;
            a2.o_2 composer2 = (a2.o_2) composerArg;
            int changed = ((Integer) changedArg).intValue();
            return RoomsScreenKt.roomsScreenContent(composer, zIsRoomsScreen, intentFlag, amber, showUpdateDialog, attachCallback, context, composer2, changed);
        } else {
            ad.a_2 action2 = (ad.a_2) this.toRemove;
            m2.r_2 action3 = (m2.r_2) this.value;
            y1.q_2 offset = (y1.q_2) this.onCommit;
            m2.e_2 amberName = (m2.e_2) this.payload;
            ad.f_2 invoke = (ad.f_2) this.content;
            i2.e_2 bind = (i2.e_2) this.onTogglePause;
            boolean enabled = this.aHintId;
            a2.o_2 composer3 = (a2.o_2) composerArg;
            ((Integer) changedArg).intValue();
            y1.i_2.b(enabled, action2, action3, offset, amberName, invoke, bind, composer3, a2.b_2.A(1573249));
            // The callee's return value is dropped and the shared unit object is returned.
            return nc.y_2.a;
        }
    }
}
