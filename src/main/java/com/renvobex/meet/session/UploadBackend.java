package com.renvobex.meet.session;

import okhttp3.RequestBody;

import kotlin.coroutines.Continuation;

/** Backend boundary for uploads. */
public interface UploadBackend {
    public abstract Object library(Continuation cont);

    public abstract Object upload(String str, RequestBody scopeSet, Continuation cont);
}
