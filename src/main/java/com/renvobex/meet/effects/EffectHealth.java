/*
 * Process-wide holder of effect health, made of a shared failure budget and the result and details
 * of a GPU check. The GPU fields are volatile, so a write on one thread is seen by readers on
 * other threads. They are set independently, though, so a reader can see a new gpuOk next to an
 * old renderer or version.
 */
package com.renvobex.meet.effects;

public final class EffectHealth {
    /**
     * Boxed and null until set, which means no GPU result has been recorded yet.
     */
    private static volatile Boolean gpuOk;
    private static volatile GpuRefusal gpuRefusal;
    private static volatile String gpuRenderer;
    private static volatile String gpuVersion;
    public static final EffectHealth INSTANCE = new EffectHealth();
    public static final int $stable = 8;
    private static final FailureBudget failures = new FailureBudget();

    private EffectHealth() {
    }

    /**
     * Derived entirely from the shared budget's exhausted state; no separate flag is kept.
     */
    public final boolean getFailedThisRun() {
        return failures.getExhausted();
    }

    public final FailureBudget getFailures() {
        return failures;
    }

    public final Boolean getGpuOk() {
        return gpuOk;
    }

    public final GpuRefusal getGpuRefusal() {
        return gpuRefusal;
    }

    public final String getGpuRenderer() {
        return gpuRenderer;
    }

    public final String getGpuVersion() {
        return gpuVersion;
    }

    public final void setGpuOk(Boolean value) {
        gpuOk = value;
    }

    public final void setGpuRefusal(GpuRefusal value) {
        gpuRefusal = value;
    }

    public final void setGpuRenderer(String value) {
        gpuRenderer = value;
    }

    public final void setGpuVersion(String value) {
        gpuVersion = value;
    }
}
