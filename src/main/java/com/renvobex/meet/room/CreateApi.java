package com.renvobex.meet.room;

import com.renvobex.meet.net.ApiException;

import kotlinx.serialization.json.c_2;

import coroutines.Continuation;

public interface CreateApi {
    /**
     * Results arrive through the Continuation; create may also throw ApiException.
     */
    Object create(c_2 body, Continuation continuation) throws ApiException;

    Object start(String roomId, Continuation continuation);
}
