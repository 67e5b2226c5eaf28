/*
 * Enumerates why effects are unavailable: no camera, no suitable GPU, a crash before, or an
 * earlier failure.
 */
package com.renvobex.meet.effects;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum Unavailable {
    NoCamera,
    NoGpu,
    CrashedBefore,
    FailedEarlier;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
