/*
 * Stores the full argument list of a control bar composable: a UiState, four booleans, six
 * callbacks and two flag words. Invoke forwards it unchanged to RoomScreenKt.controlBar when the
 * selector is 0, or to controlBar2 otherwise. Both targets take the values in the same interleaved
 * order as the constructor.
 */
package app.ui.lambdas;

import com.renvobex.meet.session.UiState;
import com.renvobex.meet.ui.RoomScreenKt;

public final class RoomScreenLayoutInvoker implements ad.e_2 {
    // Which of the shared bodies below this instance calls.
    public final int selector;
    public final UiState state;
    public final boolean flagA;
    public final boolean flagB;
    public final ad.a_2 onA;
    public final ad.a_2 onB;
    public final ad.a_2 onC;
    public final boolean flagC;
    public final boolean flagD;
    public final ad.a_2 onD;
    public final ad.a_2 onE;
    public final ad.a_2 onF;
    /**
     * flags1 and flags2 come before the composer's changed value, so each callee receives three
     * int flag words in total.
     */
    public final int flags1;
    public final int flags2;

    /**
     * Arguments must arrive in the order flagA, flagB, onA, onB, onC, flagC, flagD, onD, onE, onF.
     * Swapping two callbacks of the same type still compiles but wires the wrong handler.
     */
    public RoomScreenLayoutInvoker(UiState state, boolean flagA, boolean flagB, ad.a_2 onA, ad.a_2 onB, ad.a_2 onC, boolean flagC, boolean flagD, ad.a_2 onD, ad.a_2 onE, ad.a_2 onF, int flags1, int flags2, int selector) {
        this.selector = selector;
        this.state = state;
        this.flagA = flagA;
        this.flagB = flagB;
        this.onA = onA;
        this.onB = onB;
        this.onC = onC;
        this.flagC = flagC;
        this.flagD = flagD;
        this.onD = onD;
        this.onE = onE;
        this.onF = onF;
        this.flags1 = flags1;
        this.flags2 = flags2;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int intValue = ((Integer) changed).intValue();
        switch (this.selector) {
            case 0:
                return RoomScreenKt.controlBar(this.state, this.flagA, this.flagB, this.onA, this.onB, this.onC, this.flagC, this.flagD, this.onD, this.onE, this.onF, this.flags1, this.flags2, (a2.o_2) composer, intValue);
            default:
                return RoomScreenKt.controlBar2(this.state, this.flagA, this.flagB, this.onA, this.onB, this.onC, this.flagC, this.flagD, this.onD, this.onE, this.onF, this.flags1, this.flags2, (a2.o_2) composer, intValue);
        }
    }
}
