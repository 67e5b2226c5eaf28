package com.renvobex.meet.room;

import kotlin.coroutines.Continuation;

/**
 * Each operation targets one queue item by id and completes through the Continuation.
 */
public interface VoiceQueueApi {
    Object audio(String id, Continuation continuation);

    Object delete(String id, Continuation continuation);

    Object playPublic(String id, Continuation continuation);

    Object setStatus(String id, String status, Continuation continuation);

    Object stopPublic(String id, Continuation continuation);
}
