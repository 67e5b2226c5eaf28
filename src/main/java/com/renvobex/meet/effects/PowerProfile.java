/*
 * Enumerates the two power profiles the power policy can choose: standard and low power.
 */
package com.renvobex.meet.effects;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum PowerProfile {
    Standard,
    LowPower;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
