/*
 * Captures every argument of a TextFieldCore.TextField call so the call can be repeated with the
 * same values. invoke takes the composer from its first argument and forwards the stored fields
 * unchanged. Only the two change ints pass through a2.b_2.A first.
 */
package app.ui.room;

public final class TextFieldContent implements ad.e_2 {
    public final b4.y_2 value;
    public final ad.c_2 onValueChange;
    public final m2.r_2 modifier;
    public final w3.m0_2 textStyle;
    public final b4.h0_2 visualTransformation;
    public final ad.c_2 onTextLayout;
    public final a1.k_2 interactionSource;
    public final t2.p0_2 cursorBrush;
    public final boolean softWrap;
    public final int maxLines;
    public final int minLines;
    public final b4.k_2 imeOptions;
    public final CallbackHolder keyboardActions;
    public final boolean enabled;
    public final i2.e_2 decorationBox;
    public final int changed;
    public final int changedDefaults;

    /**
     * changed and changedDefaults are stored as given; their transformed forms are computed on
     * each invoke, not here.
     */
    public TextFieldContent(b4.y_2 value, ad.c_2 onValueChange, m2.r_2 modifier, w3.m0_2 textStyle, b4.h0_2 visualTransformation, ad.c_2 onTextLayout, a1.k_2 interactionSource, t2.p0_2 cursorBrush, boolean softWrap, int maxLines, int minLines, b4.k_2 imeOptions, CallbackHolder keyboardActions, boolean enabled, i2.e_2 decorationBox, int changed, int changedDefaults) {
        this.value = value;
        this.onValueChange = onValueChange;
        this.modifier = modifier;
        this.textStyle = textStyle;
        this.visualTransformation = visualTransformation;
        this.onTextLayout = onTextLayout;
        this.interactionSource = interactionSource;
        this.cursorBrush = cursorBrush;
        this.softWrap = softWrap;
        this.maxLines = maxLines;
        this.minLines = minLines;
        this.imeOptions = imeOptions;
        this.keyboardActions = keyboardActions;
        this.enabled = enabled;
        this.decorationBox = decorationBox;
        this.changed = changed;
        this.changedDefaults = changedDefaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        a2.o_2 composer = (a2.o_2) obj;
        ((Number) obj2).intValue();
        // Bit 0 is forced on in the value given to A, so a stored changed of 6 is passed as 7.
        // changedDefaults goes to A unmodified.
        int updatedChanged = a2.b_2.A(this.changed | 1);
        int updatedDefaults = a2.b_2.A(this.changedDefaults);
        TextFieldCore.TextField(this.value, this.onValueChange, this.modifier, this.textStyle, this.visualTransformation, this.onTextLayout, this.interactionSource,
            this.cursorBrush, this.softWrap, this.maxLines, this.minLines, this.imeOptions, this.keyboardActions, this.enabled, this.decorationBox,
            composer, updatedChanged, updatedDefaults);
        return nc.y_2.a;
    }
}
