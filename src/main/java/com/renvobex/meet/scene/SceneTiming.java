/*
 * Immutable value of three long durations, named in milliseconds. Equality, hash and text form
 * compare all three field by field.
 */
package com.renvobex.meet.scene;

public final class SceneTiming {
    private final long speakMinMs;
    private final long minHoldMs;
    private final long silenceReturnMs;

    /**
     * No range check is made, so zero or negative durations are stored exactly as passed.
     */
    public SceneTiming(long speakMinMs, long minHoldMs, long silenceReturnMs) {
        this.speakMinMs = speakMinMs;
        this.minHoldMs = minHoldMs;
        this.silenceReturnMs = silenceReturnMs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SceneTiming)) {
            return false;
        }
        SceneTiming timing = (SceneTiming) o;
        // Fields are compared in constructor order, and the method returns false at the first one
        // that differs.
        if (speakMinMs != timing.speakMinMs) {
            return false;
        }
        if (minHoldMs != timing.minHoldMs) {
            return false;
        }
        return silenceReturnMs == timing.silenceReturnMs;
    }

    public final long getMinHoldMs() {
        return minHoldMs;
    }

    public final long getSilenceReturnMs() {
        return silenceReturnMs;
    }

    public final long getSpeakMinMs() {
        return speakMinMs;
    }

    @Override
    public int hashCode() {
        // Long.hashCode XORs each value's high and low 32 bits, so durations beyond the int range
        // still affect the hash. The three results are combined with multiplier 31 in field order.
        int result = Long.hashCode(speakMinMs);
        result = result * 31 + Long.hashCode(minHoldMs);
        return result * 31 + Long.hashCode(silenceReturnMs);
    }

    @Override
    public String toString() {
        return "SceneTiming(speakMinMs=" + speakMinMs + ", minHoldMs=" + minHoldMs + ", silenceReturnMs="
                + silenceReturnMs + ")";
    }
}
