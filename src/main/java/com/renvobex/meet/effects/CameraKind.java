/*
 * Enumerates camera states: off, publishing plain video, publishing effect video, or previewing an
 * effect.
 */
package com.renvobex.meet.effects;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum CameraKind {
    Off,
    PlainPublished,
    EffectPublished,
    EffectPreview;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
