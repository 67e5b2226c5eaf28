/*
 * Enumerates the outcome of a camera slot request: granted, or full.
 */
package com.renvobex.meet.net;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum CameraSlot {
    Granted,
    Full;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
