/*
 * Draw callback with two modes chosen by kind. Kind 0 draws the stored color only while the
 * field's selection or cursor highlight flag is true. Kind 1 draws the color with an alpha read
 * from a state.
 */
package app.ui.room;

import app.compose.u3_2;

import u9.t6_2;

public final class DrawOverlay implements ad.c_2 {
    public final int kind;
    public final Object source;
    public final long color;

    public DrawOverlay(TextFieldState fieldState, long l) {
        this.kind = 0;
        this.source = fieldState;
        this.color = l;
    }

    public DrawOverlay(long l, u3_2 alphaState) {
        this.kind = 1;
        this.color = l;
        this.source = alphaState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                TextFieldState fieldState = (TextFieldState) this.source;
                v2.d_2 drawScope = (v2.d_2) obj;
                // Either flag alone is enough to draw; with both flags false nothing is drawn.
                if (((Boolean) fieldState.selectionHighlight.getValue()).booleanValue() || ((Boolean) fieldState.cursorHighlight.getValue()).booleanValue()) {
                    v2.d_2.j(drawScope, this.color, 0, 0, 0.0f, null, 126);
                }

                return nc.y_2.a;

            default:
                u3_2 alphaState = (u3_2) this.source;
                v2.d_2 scope = (v2.d_2) obj;
                // The state's value is passed to t6_2.b with bounds 0 and 1 before it is used as
                // the draw alpha.
                float alpha = t6_2.b(((Number) alphaState.getValue()).floatValue(), 0.0f, 1.0f);
                v2.d_2.j(scope, this.color, 0, 0, alpha, null, 118);
                return nc.y_2.a;
        }
    }
}
