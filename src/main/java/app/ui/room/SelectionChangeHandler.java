/*
 * Reacts to a focus change of a text field. It updates the field's hasFocus flag and then starts
 * or ends the input session. When focus arrives and a layout exists, it launches a bring-into-view
 * task; when focus leaves, it calls the selection manager's g with null. Nothing happens when the
 * reported focus equals the stored one.
 */
package app.ui.room;

import app.compose.x2_2;

public final class SelectionChangeHandler implements ad.c_2 {
    public final TextFieldState state;
    public final boolean enabled;
    public final b4.z_2 inputService;
    public final b4.y_2 value;
    public final b4.k_2 imeOptions;
    public final b4.q_2 offsetMapping;
    public final u1.s0_2 selectionManager;
    public final ld.w_2 scope;
    public final g1.b_2 bringIntoView;

    public SelectionChangeHandler(TextFieldState state, boolean enabled, b4.z_2 inputService, b4.y_2 value, b4.k_2 imeOptions, b4.q_2 offsetMapping, u1.s0_2 selectionManager, ld.w_2 scope, g1.b_2 bringIntoView) {
        this.state = state;
        this.enabled = enabled;
        this.inputService = inputService;
        this.value = value;
        this.imeOptions = imeOptions;
        this.offsetMapping = offsetMapping;
        this.selectionManager = selectionManager;
        this.scope = scope;
        this.bringIntoView = bringIntoView;
    }

    @Override
    public final Object invoke(Object obj) {
        r2.t_2 focusState = (r2.t_2) obj;
        TextFieldState fieldState = this.state;
        boolean wasFocused = fieldState.getHasFocus();
        r2.u_2 focus = (r2.u_2) focusState;
        // Comparing first makes a repeated event with the same focus a no-op.
        if (wasFocused != focus.a()) {
            boolean focused = focus.a();
            // hasFocus must be updated before the session choice, because nowFocused is read back
            // from it.
            fieldState.hasFocus.setValue(Boolean.valueOf(focused));

            boolean nowFocused = fieldState.getHasFocus();
            b4.y_2 currentValue = this.value;
            b4.q_2 mapping = this.offsetMapping;

            // A disabled field ends any session even while it is focused.
            if (nowFocused && this.enabled) {
                TextFieldCore.startInputSession(this.inputService, fieldState, currentValue, this.imeOptions, mapping);
            } else {
                TextFieldCore.endInputSession(fieldState);
            }

            if (focus.a()) {
                LayoutResultHolder layoutResult = fieldState.getLayoutResult();

                // The x2_2 task needs the layout result, so nothing is launched in scope until one
                // exists.
                if (layoutResult != null) {
                    x2_2 task = new x2_2(this.bringIntoView, currentValue, fieldState, layoutResult, mapping, null, 2);
                    ld.z_2.v(this.scope, null, task, 3);
                }
            }

            if (!focus.a())
                this.selectionManager.g(null);
        }

        return nc.y_2.a;
    }
}
