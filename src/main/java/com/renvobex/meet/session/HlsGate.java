package com.renvobex.meet.session;

/** Decides whether the HLS catch-up gate waits, seeks toward the target, or releases. */
public final class HlsGate {
    public static final HlsGate INSTANCE = new HlsGate();

    private HlsGate() {}

    public final GateStep step(Long position, long buffered, Long duration, long t, boolean ready, long waited) {
        long d;
        // Give up waiting after 30 seconds.
        if (waited >= 30000L) {
            return new GateStep.Release("timeout");
        }
        if (position == null) {
            return GateStep.Wait.INSTANCE;
        }
        // Aim two seconds past the anchor.
        long target = t + 2000L;
        long dur = 0;
        boolean atOrPastTarget = position + buffered >= target;
        if (atOrPastTarget) {
            if (ready) {
                return new GateStep.Release("past");
            }
            return GateStep.Wait.INSTANCE;
        }
        d = target - position;
        if (duration != null && duration > 0) {
            dur = duration;
        }
        if (dur > 0 && d > dur - 1000) {
            d = Math.max(0L, dur - 1000);
        }
        long ahead = d - buffered;
        if (ahead > 500) {
            return new GateStep.Seek(d);
        }
        return GateStep.Wait.INSTANCE;
    }
}
