/*
 * Two callbacks in one class, chosen by kind. Kind 0 handles a tap at a position on a text field.
 * It requests focus, or calls b on the keyboard controller if already focused. Then it either
 * passes the position to the selection manager or places a collapsed cursor at the tapped spot.
 * Kind 1 sets three values and a color on a graphics layer, taken from a visibility flag or, when
 * disabled, from the scale and alpha states.
 */
package app.ui.room;

import app.compose.c2_2;
import app.compose.u3_2;

import m3.m2_2;

public final class SelectionGestureHandler implements ad.c_2 {
    public final int kind;
    public final Object state;
    public final Object requester;
    public final boolean enabled;
    public final Object manager;
    public final Object mapping;

    public SelectionGestureHandler(TextFieldState fieldState, r2.q_2 focusRequester, boolean enabled, u1.s0_2 selectionManager, b4.q_2 offsetMapping) {
        this.kind = 0;
        this.state = fieldState;
        this.requester = focusRequester;
        this.enabled = enabled;
        this.manager = selectionManager;
        this.mapping = offsetMapping;
    }

    /**
     * Reuses the generic fields: state holds the visibility, requester the color state, manager
     * the scale state and mapping the alpha state.
     */
    public SelectionGestureHandler(boolean enabled, v0.i0_2 visibility, a2.s1_2 colorState, v0.d1_2 scaleState, v0.d1_2 alphaState) {
        this.kind = 1;
        this.enabled = enabled;
        this.state = visibility;
        this.requester = colorState;
        this.manager = scaleState;
        this.mapping = alphaState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                TextFieldState fieldState = (TextFieldState) this.state;
                r2.q_2 focusRequester = (r2.q_2) this.requester;
                u1.s0_2 selectionManager = (u1.s0_2) this.manager;
                b4.q_2 offsetMapping = (b4.q_2) this.mapping;
                s2.b_2 position = (s2.b_2) obj;
                if (!fieldState.getHasFocus()) {
                    r2.q_2.b(focusRequester);
                } else {
                    m2_2 keyboard = fieldState.keyboardController;
                    if (keyboard != null) {
                        ((m3.t1_2) keyboard).b();
                    }
                }

                // hasFocus is read again here, so a tap that only requested focus in the step
                // above does nothing more unless the flag has already changed.
                if (fieldState.getHasFocus() && this.enabled) {
                    if (fieldState.getHandleState() == HandleState.Selection) {
                        selectionManager.g(position);
                    } else {
                        LayoutResultHolder layoutResult = fieldState.getLayoutResult();
                        if (layoutResult != null) {
                            long offset = position.a;
                            a2.t1_2 holder = fieldState.editHolder;
                            TextFieldStateCallback onValueChange = fieldState.onValueChange;
                            // offsetForPosition turns the tap offset into a layout offset, which
                            // offsetMapping.g converts into cursor. w3.d0_2.b(cursor, cursor) then
                            // gives a range that starts and ends at cursor, for example 7..7.
                            int cursor = offsetMapping.g(layoutResult.offsetForPosition(offset, true));
                            onValueChange.invoke(b4.y_2.a((b4.y_2) holder.O, null, w3.d0_2.b(cursor, cursor), 5));

                            // The Cursor handle state is set only for non-empty text; with empty
                            // text the handle state is left as it was.
                            if (fieldState.textDelegate.text.O.length() > 0)
                                fieldState.handleState.setValue(HandleState.Cursor);
                        }
                    }
                }

                return nc.y_2.a;

            default:
                c2_2 visible = ((v0.i0_2) this.state).c;
                u3_2 colorState = (a2.s1_2) this.requester;
                u3_2 scaleState = (u3_2) this.manager;
                u3_2 alphaState = (u3_2) this.mapping;
                t2.x_2 graphicsScope = (t2.x_2) obj;

                // Example: enabled and not visible gives 0.8 for g and h and 0 for a. Enabled and
                // visible gives 1 for all three. Disabled takes g and h from the scale state and a
                // from the alpha state.
                float f = !this.enabled ? ((Number) scaleState.getValue()).floatValue()
                    : ((Boolean) visible.getValue()) ? 1.0f : 0.8f;
                t2.k0_2 layer = (t2.k0_2) graphicsScope;
                layer.g(f);

                if (!this.enabled)
                    f = ((Number) scaleState.getValue()).floatValue();
                else if ((Boolean) visible.getValue())
                    f = 1.0f;
                else
                    f = 0.8f;
                layer.h(f);

                if (!this.enabled)
                    f = ((Number) alphaState.getValue()).floatValue();
                else if ((Boolean) visible.getValue())
                    f = 1.0f;
                else
                    f = 0.0f;

                layer.a(f);
                layer.o(((t2.q0_2) colorState.getValue()).a);

                return nc.y_2.a;
        }
    }
}
