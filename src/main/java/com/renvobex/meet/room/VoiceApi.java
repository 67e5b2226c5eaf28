/*
 * Suspend-style contract for fetching the voice payload and for uploading a recorded voice file
 * under a name. Both calls can fail with ApiException and return a DTO when they complete.
 */
package com.renvobex.meet.room;

import com.renvobex.meet.net.ApiException;

import java.io.File;

import kotlin.coroutines.Continuation;
import com.renvobex.meet.net.VoicePayloadDto;
import com.renvobex.meet.net.VoiceReceiptDto;

public interface VoiceApi {
    Object payload(Continuation<? super VoicePayloadDto> continuation) throws ApiException;

    Object send(File file, String name, Continuation<? super VoiceReceiptDto> continuation) throws ApiException;
}
