/*
 * Suspend-style contract for creating a room from a JSON body and for starting a room by its id.
 * Only create declares ApiException.
 */
package com.renvobex.meet.room;

import com.renvobex.meet.net.ApiException;

import kotlinx.serialization.json.JsonObject;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

public interface CreateApi {
    Object create(JsonObject body, Continuation<? super CreatedRoom> continuation) throws ApiException;

    Object start(String roomId, Continuation<? super Unit> continuation);
}
