package com.renvobex.meet.net;

import enums.EnumEntries;

import entries.EnumEntriesFactory;

/**
 * There are only two outcomes; callers must handle both Granted and Full.
 */
public enum CameraSlot {
    Granted,
    Full;

    private static final EnumEntries $ENTRIES = EnumEntriesFactory.entriesOf(values());
}
