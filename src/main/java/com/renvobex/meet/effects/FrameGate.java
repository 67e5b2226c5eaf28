/*
 * Rate-limits frames for one stream. A frame passes only when at least minIntervalMs has elapsed
 * since the last passed frame, and passed and dropped frames are counted.
 */
package com.renvobex.meet.effects;

public final class FrameGate {
    private long dropped;
    private long last;
    /**
     * Volatile so that a change made through the unsynchronized setter is seen by allow running on
     * another thread.
     */
    private volatile long minIntervalMs;
    private long passed;

    public FrameGate(long minIntervalMs) {
        this.minIntervalMs = minIntervalMs;
        // Sentinel meaning no frame has passed yet, which guarantees the first frame passes.
        this.last = Long.MIN_VALUE;
    }

    // Drops a frame that arrives sooner than minIntervalMs after the last passed one.
    public final synchronized boolean allow(long nowMs) {
        long previous = this.last;
        // A timestamp earlier than the last one passes and resets the gate. Example with a 100 ms
        // interval: frames at 0, 50 and 120 give pass, drop, pass.
        if (previous != Long.MIN_VALUE && nowMs >= previous && nowMs - previous < this.minIntervalMs) {
            this.dropped++;
            return false;
        }
        this.last = nowMs;
        this.passed++;
        return true;
    }

    public final void setMinIntervalMs(long minIntervalMs) {
        this.minIntervalMs = minIntervalMs;
    }
}
