/*
 * Enumerates room capacity kinds, each with the lowercase string used for it in serialized form.
 */
package com.renvobex.meet.room;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum CapacityKind {
    Audio("audio"),
    Interactive("interactive");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Lowercase form of the constant name, so Interactive maps to interactive.
     */
    private final String wire;

    private CapacityKind(String wire) {
        this.wire = wire;
    }

    public final String getWire() {
        return this.wire;
    }
}
