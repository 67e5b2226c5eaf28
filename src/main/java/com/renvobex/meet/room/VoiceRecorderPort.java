/*
 * Recording contract that extends playback with a beep, a start call that takes a duration limit
 * and an auto-stop callback and returns a VoiceError, a stop call, and release.
 */
package com.renvobex.meet.room;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.io.File;

public interface VoiceRecorderPort extends VoicePlayerPort {
    void beep();

    void release();

    VoiceError start(File file, long maxDurationMs, Function0<Unit> onAutoStop);

    boolean stop();
}
