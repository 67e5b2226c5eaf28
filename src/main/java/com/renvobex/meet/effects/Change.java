/*
 * Enumerates five levels of change, from storing only, through in-place update, track replacement
 * and ending the preview, to rebuilding the effect.
 */
package com.renvobex.meet.effects;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum Change {
    StoreOnly,
    InPlace,
    ReplaceTrack,
    EndPreview,
    RebuildEffect;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
