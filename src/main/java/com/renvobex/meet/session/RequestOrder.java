package com.renvobex.meet.session;

/**
 * Applies completions in request-issue order, so an older request that finishes late is ignored.
 */
public final class RequestOrder {
    private long issued = 0;
    private long applied = 0;

    /** Claims the next request number. */
    public final synchronized long next() {
        long value = issued + 1;
        issued = value;
        return value;
    }

    /** True only for a completion newer than the last one applied. */
    public final synchronized boolean accept(long request) {
        if (request <= applied) {
            return false;
        }
        applied = request;
        return true;
    }

    /** Rejects every request issued so far. */
    public final synchronized void supersede() {
        applied = issued;
    }
}
