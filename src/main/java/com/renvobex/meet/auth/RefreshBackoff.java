/*
 * Computes retry delays from a fixed doubling table of seconds capped at 30. A caller-supplied
 * jitter value then scales each delay by up to 20% either way.
 */
package com.renvobex.meet.auth;

import kotlin.math.MathKt;

import kotlin.ranges.RangesKt;

public final class RefreshBackoff {
    public static final RefreshBackoff INSTANCE = new RefreshBackoff();
    public static final int $stable = 8;
    private static final int[] STEPS = {1, 2, 4, 8, 16, 30};

    private RefreshBackoff() {
    }

    public final int baseSeconds(int attempt) {
        int[] steps = STEPS;
        // Out-of-range attempts are clamped, so a negative attempt gives 1 second and attempt 5 or
        // higher gives 30.
        return steps[RangesKt.coerceIn(attempt, 0, steps.length - 1)];
    }

    // Base delay scaled by a jitter factor between 0.8 and 1.2.
    public final long delayMs(int attempt, double jitter) {
        double clamped = RangesKt.coerceIn(jitter, 0.0d, 1.0d);
        double baseSeconds = (double) baseSeconds(attempt);
        // Example: attempt 2 with jitter 0.5 gives 4000 × 1.0 = 4000 ms, and with jitter 1.0 it
        // gives 4000 × 1.2 = 4800 ms.
        return MathKt.roundToLong(baseSeconds * 1000.0d * ((clamped * 0.4d) + 0.8d));
    }
}
