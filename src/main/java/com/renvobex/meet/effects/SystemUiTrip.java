/*
 * Decides whether a stop should be announced and whether something active should resume after a
 * return.
 */
package com.renvobex.meet.effects;

public final class SystemUiTrip {
    public static final SystemUiTrip INSTANCE = new SystemUiTrip();

    private SystemUiTrip() {
    }

    public final boolean announceOnStop(boolean expected) {
        return !expected;
    }

    public final boolean resumeOnReturn(boolean wasActive, boolean returned, long awayMs) {
        // The away time must be from 0 to 90000 ms inclusive; a negative value blocks resuming.
        return wasActive && returned && 0 <= awayMs && awayMs < 90001;
    }
}
