/*
 * Immutable set of four audio-capture processing flags: noise suppression, echo cancellation, auto
 * gain control and high-pass filter. Equality, hash and text form all treat the four flags field
 * by field.
 */
package com.renvobex.meet.session;

/** Audio capture processing switches. */
public final class CaptureSpec {
    private final boolean noiseSuppression;
    private final boolean echoCancellation;
    private final boolean autoGainControl;
    private final boolean highPassFilter;

    /**
     * All four parameters are booleans, so swapping two positional arguments still compiles.
     * Callers must keep this exact order.
     */
    public CaptureSpec(boolean noiseSuppression, boolean echoCancellation, boolean autoGainControl,
            boolean highPassFilter) {
        this.noiseSuppression = noiseSuppression;
        this.echoCancellation = echoCancellation;
        this.autoGainControl = autoGainControl;
        this.highPassFilter = highPassFilter;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CaptureSpec)) {
            return false;
        }
        CaptureSpec spec = (CaptureSpec) o;
        // The method returns false at the first flag that differs, checking them in constructor
        // order.
        if (noiseSuppression != spec.noiseSuppression) {
            return false;
        }
        if (echoCancellation != spec.echoCancellation) {
            return false;
        }
        if (autoGainControl != spec.autoGainControl) {
            return false;
        }
        return highPassFilter == spec.highPassFilter;
    }

    public final boolean getAutoGainControl() {
        return autoGainControl;
    }

    public final boolean getEchoCancellation() {
        return echoCancellation;
    }

    public final boolean getHighPassFilter() {
        return highPassFilter;
    }

    public final boolean getNoiseSuppression() {
        return noiseSuppression;
    }

    @Override
    public int hashCode() {
        // This must match equals, so any flag added to one must be added to the other. With every
        // flag false, the result is ((1237*31+1237)*31+1237)*31+1237 = 38079808, which still fits
        // in an int.
        int result = Boolean.hashCode(noiseSuppression);
        result = result * 31 + Boolean.hashCode(echoCancellation);
        result = result * 31 + Boolean.hashCode(autoGainControl);
        return result * 31 + Boolean.hashCode(highPassFilter);
    }

    @Override
    public String toString() {
        return "CaptureSpec(noiseSuppression=" + noiseSuppression + ", echoCancellation=" + echoCancellation
                + ", autoGainControl=" + autoGainControl + ", highPassFilter=" + highPassFilter + ")";
    }
}
