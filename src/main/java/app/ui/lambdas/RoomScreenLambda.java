/*
 * Forwards a captured UiState, index, provider and extra int to either the room screen's content
 * (kind 0) or its overlay (any other kind). Both branches cast the first argument to a2.o_2 and
 * unbox the second to an int, so a null second argument throws NullPointerException before the
 * target runs.
 */
package app.ui.lambdas;

import com.renvobex.meet.session.UiState;
import com.renvobex.meet.ui.RoomScreenKt;

import a2.o_2;
import ad.a_2;
import ad.e_2;

public final class RoomScreenLambda implements e_2 {
    public final int extra;
    public final int index;
    public final int kind;
    public final UiState uiState;
    public final a_2 provider;

    public RoomScreenLambda(UiState uiState, int index, a_2 provider, int extra, int kind) {
        this.kind = kind;
        this.uiState = uiState;
        this.index = index;
        this.provider = provider;
        this.extra = extra;
    }

    @Override
    public Object invoke(Object o, Object o1) {
        switch (this.kind) {
            case 0: {
                o_2 composer = (o_2) o;
                int flags = ((Integer) o1);
                return RoomScreenKt.uiStateContent(this.uiState, this.index, this.provider, this.extra, composer, flags);
            }
            default: {
                o_2 composer = (o_2) o;
                int flags = ((Integer) o1);
                return RoomScreenKt.uiStateOverlay(this.uiState, this.index, this.provider, this.extra, composer, flags);
            }
        }
    }
}
