package com.renvobex.meet.effects;

import enums.EnumEntries;

import entries.EnumEntriesFactory;

/**
 * Chosen by PowerPolicy.profile; any single low-power signal selects LowPower.
 */
public enum PowerProfile {
    Standard,
    LowPower;

    private static final EnumEntries $ENTRIES = EnumEntriesFactory.entriesOf(values());
}
