package com.renvobex.meet.effects;

import enums.EnumEntries;

import entries.EnumEntriesFactory;

/**
 * Reasons the GPU was rejected; the chosen value is held in EffectHealth.gpuRefusal.
 */
public enum GpuRefusal {
    NoVersion,
    Es2Only,
    NoFloatTarget,
    NoFloatLinear,
    NoExternalEs3,
    SmallTextures,
    FloatTargetIncomplete,
    GlError,
    ProbeCrashed,
    ProbeFailed;

    private static final EnumEntries $ENTRIES = EnumEntriesFactory.entriesOf(values());
}
