/*
 * Shares one s1_2 state among eleven two-argument callbacks chosen by kind. Kinds 0 to 6, 8 and 9
 * render a title, text or icon from that state for the my-rooms, panels, room screen or sheet UIs.
 * Kind 7 treats both arguments as Strings, and any other kind takes two k_2 bounds, anchor first
 * and popup second, and writes a pivot derived from their overlap into the state.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.MyRoomsScreenKt;
import com.renvobex.meet.ui.RoomPanelsUiKt;
import com.renvobex.meet.ui.RoomScreenKt;
import com.renvobex.meet.ui.RoomSheetKt;

import app.compose.o_2;
import app.compose.s1_2;
import ad.e_2;
import i4.k_2;
import nc.y_2;
import t2.j0_2;
import t2.q0_2;
import w1.f2_2;

public final class ScreenContentLambda2 implements e_2 {
    public final int kind;
    public final s1_2 state;

    public ScreenContentLambda2(s1_2 state, int n) {
        this.kind = n;
        this.state = state;
    }

    @Override
    public final Object invoke(Object arg, Object arg2) {
        switch(this.kind) {
            case 0: {
                return MyRoomsScreenKt.stateTitle(this.state, ((o_2)arg), ((int)(((Integer)arg2))));
            }
            case 1: {
                return MyRoomsScreenKt.stateText(this.state, ((o_2)arg), ((int)(((Integer)arg2))));
            }
            case 2: {
                return RoomPanelsUiKt.panelStateTitle(this.state, ((o_2)arg), ((int)(((Integer)arg2))));
            }
            case 3: {
                return RoomPanelsUiKt.panelStateText(this.state, ((o_2)arg), ((int)(((Integer)arg2))));
            }
            case 4: {
                return RoomScreenKt.screenStateTitle(this.state, ((o_2)arg), ((int)(((Integer)arg2))));
            }
            case 5: {
                return RoomScreenKt.screenStateText(this.state, ((o_2)arg), ((int)(((Integer)arg2))));
            }
            case 6: {
                return RoomScreenKt.screenStateIcon(this.state, ((o_2)arg), ((int)(((Integer)arg2))));
            }
            case 7: {
                // Unlike the other cases, this one casts both arguments to String, so a caller
                // using kind 7 must pass text, not an o_2 and an Integer.
                return RoomScreenKt.storeTextPair(this.state, ((String)arg), ((String)arg2));
            }
            case 8: {
                return RoomSheetKt.sheetStateTitle(this.state, ((o_2)arg), ((int)(((Integer)arg2))));
            }
            case 9: {
                return RoomSheetKt.sheetStateText(this.state, ((o_2)arg), ((Integer)arg2));
            }
            default: {
                // Pivot fractions of the popup, taken from the centre of its overlap with the anchor.
                k_2 anchorBounds = (k_2)arg;
                k_2 popupBounds = (k_2)arg2;
                float margin = f2_2.a;
                int popupLeft = popupBounds.a;
                int popupBottom = popupBounds.d;
                int popupRight = popupBounds.c;
                int popupTop = popupBounds.b;
                int anchorRight = anchorBounds.c;
                int anchorTop = anchorBounds.b;
                int anchorBottom = anchorBounds.d;
                int anchorLeft = anchorBounds.a;
                float pivotY = 1.0f;
                float pivotX;
                // A popup starting at or past the anchor's right edge gets 0, and one ending at or
                // before the anchor's left edge gets 1. An overlapping popup gets the overlap
                // centre minus popupLeft, divided by popupBounds.c(), which a zero check guards.
                // Example: popup 100 to 300 and anchor 150 to 250 give start 150, centre 200 and
                // offset 100, so 0.5 when c() returns 200.
                if(popupLeft < anchorRight) {
                    if(popupRight <= anchorLeft) {
                        pivotX = 1.0f;
                    }
                    else if(popupBounds.c() != 0) {
                        int start = Math.max(anchorLeft, popupLeft);
                        // The sum is halved in int arithmetic before the float cast, so an odd sum
                        // loses its half: (251 + 150) / 2 = 200.
                        pivotX = (float) ((Math.min(anchorBounds.c, popupRight) + start) / 2 - popupLeft) / popupBounds.c();
                    }
                    else {
                        pivotX = 0.0f;
                    }
                }
                else {
                    pivotX = 0.0f;
                }
                // Vertical works the same way, except that a popup ending at or above the anchor's
                // top keeps the initial 1.0, because no branch overwrites it.
                if(popupTop < anchorBottom) {
                    if(popupBottom > anchorTop) {
                        if(popupBounds.b() != 0) {
                            int start = Math.max(anchorTop, popupTop);
                            pivotY = (float) ((Math.min(anchorBottom, popupBottom) + start) / 2 - popupTop) / popupBounds.b();
                        }
                        else {
                            pivotY = 0.0f;
                        }
                    }
                }
                else {
                    pivotY = 0.0f;
                }
                // Both fractions go to j0_2.h, and its long result, wrapped in q0_2, becomes the
                // new state value.
                long origin = j0_2.h(pivotX, pivotY);
                this.state.setValue(new q0_2(origin));
                return y_2.a;
            }
        }
    }
}
