package com.renvobex.meet.session;

import de.g0_2;

import rc.Continuation;

/** Backend boundary for uploads. */
public interface UploadBackend {
    public abstract Object library(Continuation cont);

    public abstract Object upload(String str, g0_2 scopeSet, Continuation cont);
}
