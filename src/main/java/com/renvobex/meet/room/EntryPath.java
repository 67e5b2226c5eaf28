package com.renvobex.meet.room;

import enums.EnumEntries;

import entries.EnumEntriesFactory;

/**
 * Reordering these constants changes their ordinal values.
 */
public enum EntryPath {
    Listener,
    Host;

    private static final EnumEntries $ENTRIES = EnumEntriesFactory.entriesOf(values());
}
