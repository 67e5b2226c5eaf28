/*
 * Suspend-style contract for one queued voice item, addressed by id. It can fetch the item's audio
 * bytes, delete it, set a status string, or start and stop public playout. The two playout calls
 * return playout details.
 */
package com.renvobex.meet.room;

import kotlin.coroutines.Continuation;
import com.renvobex.meet.net.VoicePlayoutDto;
import kotlin.Unit;

public interface VoiceQueueApi {
    Object audio(String id, Continuation<? super byte[]> continuation);

    Object delete(String id, Continuation<? super Unit> continuation);

    Object playPublic(String id, Continuation<? super VoicePlayoutDto> continuation);

    Object setStatus(String id, String status, Continuation<? super Unit> continuation);

    Object stopPublic(String id, Continuation<? super VoicePlayoutDto> continuation);
}
