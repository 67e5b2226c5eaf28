/*
 * Enumerates room access levels, each with its lowercase serialized string, and exposes all
 * entries for listing.
 */
package com.renvobex.meet.room;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum RoomAccess {
    Public("public"),
    Unlisted("unlisted"),
    Protected("protected"),
    Private("private");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String wire;

    private RoomAccess(String wire) {
        this.wire = wire;
    }

    /**
     * Returns the entries in declaration order, with Public first and Private last.
     */
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getWire() {
        return this.wire;
    }
}
