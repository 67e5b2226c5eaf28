package com.renvobex.meet.session;

import kotlin.ranges.RangesKt;

/** Upload progress arithmetic. */
public final class UploadMath {
    public static final UploadMath INSTANCE = new UploadMath();

    private UploadMath() {}

    /**
     * Percent of [total] sent, clamped to 0..100; null when the total is not positive.
     */
    public final Integer percent(long sent, long total) {
        if (total <= 0) {
            return null;
        }
        return (int) RangesKt.coerceIn(Math.max(0L, sent) * 100 / total, 0L, 100L);
    }

    /**
     * Remaining seconds, rounded up, at [speed] bytes per second.
     * Returns null unless both total size and speed are positive.
     */
    public final Integer remainingSeconds(long sent, long total, long speed) {
        if (total <= 0 || speed <= 0) {
            return null;
        }
        long remaining = Math.max(0L, total - sent);
        long seconds = (remaining + speed - 1) / speed;
        long bounded = seconds > 2147483647L ? 2147483647L : seconds;
        return (int) bounded;
    }
}
