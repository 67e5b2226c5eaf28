package com.renvobex.meet.effects;

import enums.EnumEntries;

import entries.EnumEntriesFactory;

/**
 * Reordering these constants changes their ordinal values.
 */
public enum Unavailable {
    NoCamera,
    NoGpu,
    CrashedBefore,
    FailedEarlier;

    private static final EnumEntries $ENTRIES = EnumEntriesFactory.entriesOf(values());
}
