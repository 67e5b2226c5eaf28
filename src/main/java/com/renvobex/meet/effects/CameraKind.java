package com.renvobex.meet.effects;

import enums.EnumEntries;

import entries.EnumEntriesFactory;

/**
 * Reordering these constants changes their ordinals and any code that relies on them.
 */
public enum CameraKind {
    Off,
    PlainPublished,
    EffectPublished,
    EffectPreview;

    private static final EnumEntries $ENTRIES = EnumEntriesFactory.entriesOf(values());
}
