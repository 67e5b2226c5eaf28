package com.renvobex.meet.room;

import functions.Action;

import java.io.File;

/**
 * Extends the player port, so one object both records and plays back.
 */
public interface VoiceRecorderPort extends VoicePlayerPort {
    void beep();

    void release();

    VoiceError start(File file, long maxDurationMs, Action onAutoStop);

    boolean stop();
}
