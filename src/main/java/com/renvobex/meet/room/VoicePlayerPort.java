/*
 * Playback contract: play a file with a completion callback and report success as a boolean, or
 * stop playback.
 */
package com.renvobex.meet.room;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.io.File;

public interface VoicePlayerPort {
    boolean play(File file, Function0<Unit> onDone);

    void stopPlay();
}
