/*
 * One Function1 class serves two lambdas. Kind 0 turns its EffectSettings argument into a custom
 * background, and every other kind resets the custom preset. The argument is cast to
 * EffectSettings in both cases.
 */
package com.renvobex.meet.session;

import kotlin.jvm.functions.Function1;

import com.renvobex.meet.effects.EffectSettings;

/** Dispatches RoomSession's background-effect lambdas by [kind]. */
public final class BackgroundDispatch implements Function1 {
    public final int kind;

    public BackgroundDispatch(int kind) { this.kind = kind; }

    @Override public final Object invoke(Object p) {
        switch (kind) {
            case 0: return ImportBackgroundKt.toCustomBackground((EffectSettings) p);
            default: return RemoveCustomBackgroundCoroutine.Companion.resetCustomPreset((EffectSettings) p);
        }
    }
}
