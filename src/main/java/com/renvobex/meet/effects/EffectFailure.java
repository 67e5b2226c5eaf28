/*
 * Enumerates the ways an effect can fail: failing to start, missing frames or masks, a stuck
 * segmenter, a camera error, overheating, or a processing error.
 */
package com.renvobex.meet.effects;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum EffectFailure {
    StartFailed,
    NoFrames,
    SegmenterStuck,
    NoMask,
    CameraError,
    Overheated,
    ProcessingError;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
