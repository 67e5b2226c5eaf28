/*
 * Enumerates room kinds, audio or video, and exposes all entries in declaration order.
 */
package com.renvobex.meet.room;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum RoomKind {
    Audio,
    Video;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
