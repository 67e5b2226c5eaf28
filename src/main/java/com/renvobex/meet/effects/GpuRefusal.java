/*
 * Enumerates why a GPU check can refuse effects: a missing version or ES2-only support, missing
 * float texture features, small textures, GL errors, or a probe that crashed or failed.
 */
package com.renvobex.meet.effects;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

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

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
