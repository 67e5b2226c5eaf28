/*
 * Defers one of four composable calls whose argument types differ, so five generic Object slots
 * plus an int hold the captured values and invoke casts them back per branch. Branch 0 goes to
 * RoomSheetKt.presentationPage with the Composer and mask it was given. Branches 1, 2 and the
 * default call v0.k1_2.a, w1.a2_2.a and y0.g_2.c instead; they ignore the supplied mask, pass
 * b_2.A(flags | 1) and return Unit. The seven-argument constructor takes branch from the caller,
 * while the six-argument one always sets 3, which invoke handles in its default case.
 */
package app.ui.lambdas;

import app.compose.b_2;

import androidx.compose.runtime.Composer;

import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.session.UiState;
import com.renvobex.meet.ui.RoomSheetKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import w1.h7_2;

/** Composable content whose captured values are reused per {@code branch}; their types depend on the branch. */
public final class RoomSheetLambda implements Function2 {
    public final int branch;
    /**
     * Holds a RoomSession, v0.h1_2, w1.t0_2 or y0.c_2 depending on branch. extra likewise holds a
     * String for branches 0 and 3 and a w1.u4 for branch 2.
     */
    public final Object session;
    public final Object state;
    public final Object extra;
    public final Object onAction;
    public final Object onDismiss;
    public final int flags;

    public RoomSheetLambda(Object session, Object state, Object extra, Object onAction, Object onDismiss, int flags, int branch) {
        this.branch = branch;
        this.session = session;
        this.state = state;
        this.extra = extra;
        this.onAction = onAction;
        this.onDismiss = onDismiss;
        this.flags = flags;
    }

    /**
     * Maps title to extra, god to session, vm to state and content to onAction, matching the casts
     * in the default case.
     */
    public RoomSheetLambda(String title, y0.c_2 god, m2.r_2 vm,
                           ad.f_2 content, Function0 onDismiss, int flags) {
        this.branch = 3;
        this.extra = title;
        this.session = god;
        this.state = vm;
        this.onAction = content;
        this.onDismiss = onDismiss;
        this.flags = flags;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        switch (branch) {
            case 0: {
                RoomSession roomSession = (RoomSession) session;
                UiState uiState = (UiState) state;
                String title = (String) extra;
                Function1 onNav = (Function1) onAction;
                Function0 onDis = (Function0) onDismiss;
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                return RoomSheetKt.presentationPage(roomSession, uiState, title, onNav, onDis, flags, composer, changed);
            }
            case 1: {
                v0.h1_2 page = (v0.h1_2) session;
                v0.d1_2 model = (v0.d1_2) state;
                v0.x_2 onBack = (v0.x_2) onDismiss;
                Composer composer = (Composer) composerArg;
                // The mask's value is unused here; getClass only makes a null changedArg throw
                // NullPointerException.
                changedArg.getClass();
                // extra and onAction are forwarded as plain Objects, so their types are not
                // checked at this point.
                v0.k1_2.a(page, model, extra, onAction, onBack, composer, b_2.A(flags | 1));
                return Unit.INSTANCE;
            }
            case 2: {
                w1.t0_2 god = (w1.t0_2) session;
                w1.a3_2 conf = (w1.a3_2) state;
                w1.u4 room = (w1.u4) extra;
                h7_2 onShareQr = (h7_2) onAction;
                i2.e_2 onDismiss2 = (i2.e_2) onDismiss;
                Composer composer = (Composer) composerArg;
                changedArg.getClass();
                w1.a2_2.a(god, conf, room, onShareQr, onDismiss2, composer, b_2.A(flags | 1));
                return Unit.INSTANCE;
            }
            default: {
                String title = (String) extra;
                y0.c_2 god = (y0.c_2) session;
                m2.r_2 vm = (m2.r_2) state;
                ad.f_2 content = (ad.f_2) onAction;
                Function0 dismiss = (Function0) onDismiss;
                Composer composer = (Composer) composerArg;
                changedArg.getClass();
                y0.g_2.c(title, god, vm, content, dismiss, composer, b_2.A(flags | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
