/*
 * Adapts an Api into a VoiceQueueApi for one publicId, forwarding each action on a question key:
 * public play and stop, status change, deletion and audio fetch. setStatus and delete discard the
 * Api result.
 */
package com.renvobex.meet.room

import com.renvobex.meet.net.Api

/** [VoiceQueueApi] backed by the [Api]. */
fun Api.voiceQueueFor(publicId: String) = object : VoiceQueueApi {
    override suspend fun playPublic(key: String) =
        this@voiceQueueFor.startVoiceQuestionPublic(publicId, key)
    override suspend fun stopPublic(key: String) =
        this@voiceQueueFor.stopVoiceQuestionPublic(publicId, key)
    override suspend fun setStatus(key: String, status: String) {
        this@voiceQueueFor.setVoiceQuestionStatus(publicId, key, status)
    }
    override suspend fun delete(key: String) {
        this@voiceQueueFor.deleteVoiceQuestion(publicId, key)
    }
    override suspend fun audio(key: String) =
        this@voiceQueueFor.voiceQuestionAudio(publicId, key)
}
