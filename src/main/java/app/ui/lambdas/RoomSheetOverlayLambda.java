/*
 * Defers one of two overlay composables whose captured values are spread over shared fields: two
 * booleans, a Function0, two ints and six Object slots. Each constructor fixes branch and a slot
 * layout, and invoke reverses that layout with casts. Branch 0 calls
 * RoomSheetKt.sheetOverlayContent with the Composer and mask it receives and returns that result.
 * Branch 1 calls w1.q0_2.b, replaces the received mask with b_2.A(flags | 1) and returns Unit.
 */
package app.ui.lambdas;

import app.compose.b_2;

import androidx.compose.runtime.Composer;

import com.renvobex.meet.ui.RoomSheetKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Composable content with two constructor layouts; the Object slots hold different types per {@code branch}. */
public final class RoomSheetOverlayLambda implements Function2 {
    public final int branch;
    public final boolean flagA;
    public final Function0 onAction;
    public final boolean flagB;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int flags;
    public final int extra;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;

    /**
     * Slot numbers do not follow parameter order: sheetTag goes into third, and drag and
     * sheetHeight go into fourth and fifth. roomId is stored in flags and the flags parameter in
     * extra.
     */
    public RoomSheetOverlayLambda(z2.e_2 title, String static0, Integer drag, Integer sheetHeight,
                                  String sheetTag, t2.s_2 onCardTap,
                                  boolean dismissOutside, boolean fullOutsideIntercept,
                                  Function0 content, int roomId, int flags) {
        this.branch = 0;
        this.first = title;
        this.second = static0;
        this.fourth = drag;
        this.fifth = sheetHeight;
        this.third = sheetTag;
        this.sixth = onCardTap;
        this.flagA = dismissOutside;
        this.flagB = fullOutsideIntercept;
        this.onAction = content;
        this.flags = roomId;
        this.extra = flags;
    }

    /**
     * Here the slots follow parameter order, flags keeps its own parameter, and show is kept in
     * extra, which is passed last to w1.q0_2.b.
     */
    public RoomSheetOverlayLambda(boolean dismissOutside, Function0 content, i2.e_2 dismiss,
                                  m2.r_2 vm, boolean requestInFlight, t2.n0_2 onJoin,
                                  w1.r4_2 session, w1.s4_2 state, x0.q_2 sendControl,
                                  int flags, int show) {
        this.branch = 1;
        this.flagA = dismissOutside;
        this.onAction = content;
        this.first = dismiss;
        this.second = vm;
        this.flagB = requestInFlight;
        this.third = onJoin;
        this.fourth = session;
        this.fifth = state;
        this.sixth = sendControl;
        this.flags = flags;
        this.extra = show;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        switch (branch) {
            case 0: {
                z2.e_2 title = (z2.e_2) first;
                String static0 = (String) second;
                Integer drag = (Integer) fourth;
                Integer sheetHeight = (Integer) fifth;
                String sheetTag = (String) third;
                t2.s_2 onCardTap = (t2.s_2) sixth;
                Composer composer = (Composer) composerArg;
                // The flags and extra fields reach sheetOverlayContent in that order, just before
                // the composer and this received mask.
                int changed = (Integer) changedArg;
                return RoomSheetKt.sheetOverlayContent(title, static0, drag, sheetHeight, sheetTag, onCardTap,
                        flagA, flagB, onAction, flags, extra, composer, changed);
            }
            default: {
                i2.e_2 dismiss = (i2.e_2) first;
                m2.r_2 vm = (m2.r_2) second;
                t2.n0_2 onJoin = (t2.n0_2) third;
                w1.r4_2 session = (w1.r4_2) fourth;
                w1.s4_2 state = (w1.s4_2) fifth;
                x0.q_2 sendControl = (x0.q_2) sixth;
                Composer composer = (Composer) composerArg;
                // Only a null check; the value of changedArg is not used for this branch.
                changedArg.getClass();
                int changed = b_2.A(flags | 1);
                w1.q0_2.b(flagA, onAction, dismiss, vm, flagB, onJoin, session, state, sendControl, composer, changed, extra);
                return Unit.INSTANCE;
            }
        }
    }
}
