/*
 * Enumerates diagnostic report kinds, each paired with the lowercase string used for it in
 * serialized form.
 */
package com.renvobex.meet.diag;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum DiagKind {
    Crash("crash"),
    NativeCrash("native_crash"),
    Anr("anr"),
    EffectFailure("effect_failure");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Differs from the constant name in case and word separator, so NativeCrash maps to
     * native_crash.
     */
    private final String wire;

    private DiagKind(String wire) {
        this.wire = wire;
    }

    public final String getWire() {
        return this.wire;
    }
}
