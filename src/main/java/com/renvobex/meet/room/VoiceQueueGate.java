/*
 * Decides whether the voice queue is shown: only with a payload that is enabled and marks a
 * manager, while connected and not recording. A null payload hides it.
 */
package com.renvobex.meet.room;

import com.renvobex.meet.net.VoicePayloadDto;

public final class VoiceQueueGate {
    public static final VoiceQueueGate INSTANCE = new VoiceQueueGate();

    private VoiceQueueGate() {
    }

    public final boolean visible(VoicePayloadDto voicePayloadDto, boolean connected, boolean recording) {
        return voicePayloadDto != null && voicePayloadDto.getEnabled() && voicePayloadDto.isManager() && connected && !recording;
    }
}
