package com.renvobex.meet.effects;

import enums.EnumEntries;

import entries.EnumEntriesFactory;

/**
 * Listed from StoreOnly to RebuildEffect; reordering changes each constant's ordinal value.
 */
public enum Change {
    StoreOnly,
    InPlace,
    ReplaceTrack,
    EndPreview,
    RebuildEffect;

    private static final EnumEntries $ENTRIES = EnumEntriesFactory.entriesOf(values());
}
