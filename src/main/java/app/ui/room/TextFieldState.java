/*
 * Mutable state of one text field, shared by the handlers that draw, focus and edit it. Most flags
 * are holders made by a2.b_2.s and read through getValue. The current edit value and its companion
 * b4.h_2 sit in the O and P fields of editHolder. Three TextFieldStateCallback instances are given
 * this object, so they all act on the same state. The getters unwrap the holders, and the two
 * range setters box a packed long into w3.l0_2.
 */
package app.ui.room;

import app.compose.c2_2;
import app.compose.q2_2;

import m3.m2_2;

public final class TextFieldState {
    public TextDelegate textDelegate;
    public final q2_2 scope;
    public final m2_2 keyboardController;
    public final a2.t1_2 editHolder;
    public b4.e0_2 inputSession;
    public final c2_2 hasFocus;
    public final c2_2 minHeight;
    public j3.w_2 layoutCoordinates;
    public final c2_2 layoutResult;
    public final c2_2 handleState;
    public final c2_2 startHandleVisible;
    public final c2_2 endHandleVisible;
    public final c2_2 cursorHandleVisible;
    public final c2_2 toolbarVisible;
    public boolean layoutStale;
    public final c2_2 inputActive;
    public final KeyboardActionRunner keyboardActions;
    public final c2_2 selectionHighlight;
    public final c2_2 cursorHighlight;
    public ad.c_2 valueChangeCallback;
    public final TextFieldStateCallback onValueChange;
    public final TextFieldStateCallback actionCallback;
    public final TextFieldStateCallback layoutCallback;
    public final t2.g_2 highlightPaint;
    public long highlightColor;
    public w3.g_2 untransformedText;
    public final c2_2 primaryRange;
    public final c2_2 secondaryRange;

    public TextFieldState(TextDelegate textDelegate, q2_2 scope, m2_2 keyboardController) {
        this.textDelegate = textDelegate;
        this.scope = scope;
        this.keyboardController = keyboardController;
        // The O and P fields of editHolder are both set below from the same empty text, so they
        // start consistent with each other.
        this.editHolder = new a2.t1_2(3, false);

        w3.g_2 emptyText = w3.h_2.a;
        long emptyRange = w3.l0_2.b;
        b4.y_2 initialValue = new b4.y_2(emptyText, emptyRange, null);
        this.editHolder.O = initialValue;
        this.editHolder.P = new b4.h_2(emptyText, initialValue.b);

        // All visibility and highlight flags start false and the handle state starts at None, so
        // DrawOverlay kind 0 draws nothing until a highlight flag is set. inputActive alone starts
        // true.
        this.hasFocus = a2.b_2.s(Boolean.FALSE);
        this.minHeight = a2.b_2.s(new i4.f_2(0));
        this.layoutResult = a2.b_2.s(null);
        this.handleState = a2.b_2.s(HandleState.None);
        this.startHandleVisible = a2.b_2.s(Boolean.FALSE);
        this.endHandleVisible = a2.b_2.s(Boolean.FALSE);
        this.cursorHandleVisible = a2.b_2.s(Boolean.FALSE);
        this.toolbarVisible = a2.b_2.s(Boolean.FALSE);
        // layoutStale starts true before any layout has been recorded.
        this.layoutStale = true;
        this.inputActive = a2.b_2.s(Boolean.TRUE);
        this.keyboardActions = new KeyboardActionRunner(keyboardController);
        this.selectionHighlight = a2.b_2.s(Boolean.FALSE);
        this.cursorHighlight = a2.b_2.s(Boolean.FALSE);
        this.valueChangeCallback = new a4.y_2(9);
        // Each callback receives this object and a kind of 1, 2 or 3, so all three act on this
        // same state.
        this.onValueChange = new TextFieldStateCallback(this, 1);
        this.actionCallback = new TextFieldStateCallback(this, 2);
        this.layoutCallback = new TextFieldStateCallback(this, 3);
        this.highlightPaint = t2.j0_2.g();
        this.highlightColor = t2.s_2.g;
        this.primaryRange = a2.b_2.s(new w3.l0_2(emptyRange));
        this.secondaryRange = a2.b_2.s(new w3.l0_2(emptyRange));
    }

    public final HandleState getHandleState() {
        return (HandleState) this.handleState.getValue();
    }

    public final boolean getHasFocus() {
        return ((Boolean) this.hasFocus.getValue()).booleanValue();
    }

    public final j3.w_2 getLayoutCoordinates() {
        j3.w_2 coordinates = this.layoutCoordinates;
        // Coordinates whose i() returns false are reported as null, the same as when none were
        // set.
        if (coordinates != null && coordinates.i()) {
            return coordinates;
        }
        return null;
    }

    public final LayoutResultHolder getLayoutResult() {
        return (LayoutResultHolder) this.layoutResult.getValue();
    }

    public final void setSecondaryRange(long l) {
        w3.l0_2 range = new w3.l0_2(l);
        this.secondaryRange.setValue(range);
    }

    public final void setPrimaryRange(long l) {
        w3.l0_2 range = new w3.l0_2(l);
        this.primaryRange.setValue(range);
    }
}
