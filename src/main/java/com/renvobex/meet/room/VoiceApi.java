package com.renvobex.meet.room;

import com.renvobex.meet.net.ApiException;

import java.io.File;

import kotlin.coroutines.Continuation;

public interface VoiceApi {
    Object payload(Continuation continuation) throws ApiException;

    /**
     * Sends the file under the given name; may throw ApiException.
     */
    Object send(File file, String name, Continuation continuation) throws ApiException;
}
