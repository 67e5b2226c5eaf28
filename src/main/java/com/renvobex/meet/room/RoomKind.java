package com.renvobex.meet.room;

import enums.EnumEntries;

import entries.EnumEntriesFactory;

/**
 * Reordering these constants changes their ordinal values.
 */
public enum RoomKind {
    Audio,
    Video;

    private static final EnumEntries $ENTRIES = EnumEntriesFactory.entriesOf(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
