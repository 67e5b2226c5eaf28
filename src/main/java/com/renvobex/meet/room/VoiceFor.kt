/*
 * Adapts an Api into a VoiceApi for one publicId: payload() forwards to voiceQuestions, and send()
 * uploads the file as an audio/mp4 request body together with its key.
 */
package com.renvobex.meet.room

import com.renvobex.meet.net.Api
import com.renvobex.meet.net.ApiException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

fun Api.voiceFor(publicId: String) = object : VoiceApi {
    @Throws(ApiException::class)
    override suspend fun payload() = this@voiceFor.voiceQuestions(publicId)

    @Throws(ApiException::class)
    override suspend fun send(file: File, key: String) =
        this@voiceFor.sendVoiceQuestion(
            publicId,
            file.asRequestBody("audio/mp4".toMediaType()),
            key,
        )
}
