package com.renvobex.meet.room;

import functions.Action;

import java.io.File;

public interface VoicePlayerPort {
    /**
     * Returns a boolean outcome; the caller supplies onDone to run afterwards.
     */
    boolean play(File file, Action onDone);

    void stopPlay();
}
