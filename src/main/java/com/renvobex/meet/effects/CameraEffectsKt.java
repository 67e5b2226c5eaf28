/*
 * Builds a process token from the pid and the process start time, so a later process that reuses
 * the same pid still gets a different token.
 */
package com.renvobex.meet.effects;

import android.os.Process;

public abstract class CameraEffectsKt {
    public static final String processToken() {
        return Process.myPid() + "-" + Process.getStartElapsedRealtime();
    }
}
