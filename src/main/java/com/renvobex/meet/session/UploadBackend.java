/*
 * Suspending upload backend. Library lists LibraryItem entries and upload sends a RequestBody with
 * a string and yields a String through its Continuation.
 */
package com.renvobex.meet.session;

import com.renvobex.meet.net.LibraryItem;

import java.util.List;

import okhttp3.RequestBody;

import kotlin.coroutines.Continuation;

/** Backend boundary for uploads. */
public interface UploadBackend {
    public abstract Object library(Continuation<? super List<LibraryItem>> cont);

    public abstract Object upload(String str, RequestBody scopeSet, Continuation<? super String> cont);
}
