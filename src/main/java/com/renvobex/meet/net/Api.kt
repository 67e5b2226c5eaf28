package com.renvobex.meet.net

import com.renvobex.meet.auth.AuthRepository
import com.renvobex.meet.room.MicRequest
import com.renvobex.meet.room.StageNotes
import com.renvobex.meet.session.UploadAnswer
import com.renvobex.meet.update.AppUpdate
import java.net.URLEncoder
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.RequestBody

/**
 * The hosted API surface: one method per server route the app calls.
 *
 * Authentication is applied here, not by callers. Every call attaches the current
 * bearer. A signed-in session that is refused as unauthenticated is recovered once
 * and retried; a guest that is refused repeats the call a few times, and its
 * entry ends when the refusal stands.
 *
 * Guest mode is restricted by [GuestScope].
 */
class Api(
    val http: Http,
    private val auth: AuthRepository,
    // The HLS cookie store; join and me save the response cookies into it.
    val cookies: HlsCookies,
    // Waits the given milliseconds before a refused call is repeated.
    private val pause: suspend (Long) -> Unit = { ms -> delay(ms) },
    // Reads this device's id; null when there is none.
    private val deviceId: () -> String? = { null },
) {
    /**
     * Perform `method path` with `body` (or no body) and optional `headers`.
     * Guests may only make the calls [GuestScope] allows.
     *
     * On an unauthenticated refusal:
     *  * a guest ends its entry at once for a [slow] call, else repeats the call
     *    after each pause in [UNAUTH_RETRY_MS] and ends its entry when every
     *    repeat is refused too;
     *  * a signed-in session is recovered and retried once with a fresh bearer;
     *    a refused retry signs out at once for a [slow] call, else repeats the
     *    same way and signs out when every repeat is refused.
     */
    private suspend fun call(
        method: String,
        path: String,
        body: RequestBody? = null,
        headers: Map<String, String> = emptyMap(),
        slow: Boolean = false,
        once: Boolean = false,
    ): Reply {
        // The scope check runs before any bearer is fetched or request sent. A blocked guest call
        // fails locally with 403 and never reaches the refusal handling below.
        if (auth.isGuest && !GuestScope.allowed(method, path)) {
            throw ApiException(403, "forbidden")
        }
        // A missing bearer is thrown here, outside the try below. So it never triggers recovery,
        // guest ending or sign-out. Only a refusal from the server goes through that handling.
        val bearer = auth.bearer()
            ?: throw ApiException(401, "unauthenticated")
        try {
            return http.send(method, path, body, bearer, headers, slow, once)
        } catch (e: ApiException) {
            // Only an unauthenticated refusal is handled. Every other ApiException, including 403,
            // propagates unchanged.
            if (!e.isUnauthenticated) {
                throw e
            }
            if (auth.isGuest) {
                // For a slow call, a single refusal ends the guest entry with no repeat.
                if (slow) {
                    auth.guestEnded()
                    throw e
                }
                // Guest repeats reuse the same bearer, because a guest is never recovered. A
                // non-null result is a successful reply, not a refusal.
                val refused = repeatRefused {
                    http.send(method, path, body, bearer, headers, slow, once)
                }
                if (refused != null) {
                    return refused
                }
                auth.guestEnded()
                throw e
            }
            // Recovery gets the bearer that was just refused. If recovery fails, the first refusal
            // is thrown and the session is not signed out.
            if (!auth.recover(bearer)) {
                throw e
            }
            // Recovery can succeed and still leave no bearer. In that case the first refusal is
            // thrown.
            val fresh = auth.bearer() ?: throw e
            try {
                return http.send(method, path, body, fresh, headers, slow, once)
            } catch (again: ApiException) {
                if (!again.isUnauthenticated) {
                    throw again
                }
                // A slow call is never repeated. The first refusal of the fresh bearer signs out
                // at once, and the upload or audio transfer is not sent again.
                if (slow) {
                    auth.signOut("expired")
                    throw again
                }
                // Repeats keep the fresh bearer. Recovery is not attempted a second time.
                val refreshed = repeatRefused {
                    http.send(method, path, body, fresh, headers, slow, once)
                }
                if (refreshed != null) {
                    return refreshed
                }
                auth.signOut("expired")
                throw again
            }
        }
    }

    /**
     * Run `block` after each pause in [UNAUTH_RETRY_MS], up to the first outcome
     * that is not an unauthenticated refusal: a reply returns it, any other error
     * throws unchanged, and a refusal after the last pause returns `null`.
     */
    private suspend fun repeatRefused(block: suspend () -> Reply): Reply? {
        // Each pause comes before its attempt, not after. With pauses of 400 and 1,200 ms there
        // are at most two repeats and 1.6 s of waiting. A signed-in call can therefore reach the
        // server up to four times: first try, fresh-bearer retry, and two repeats. A guest call
        // can reach it up to three times.
        for (ms in UNAUTH_RETRY_MS) {
            pause(ms)
            try {
                return block()
            } catch (e: ApiException) {
                if (!e.isUnauthenticated) {
                    throw e
                }
            }
        }
        // Reached only when the refusal came after the last pause, so every repeat was refused.
        return null
    }

    /** Decode a response body into [T], surfacing a malformed body as a typed
     *  [ApiException] rather than a stray serialization error. */
    private inline fun <reified T> decode(text: String): T {
        try {
            // kotlinx.serialization's SerializationException extends IllegalArgumentException, so
            // a malformed or mismatched body lands here. Status 0 matches the other errors this
            // class raises without a server answer.
            return appJson.decodeFromString<T>(text)
        } catch (e: IllegalArgumentException) {
            // The decoding cause is dropped, so callers only ever see the code bad_answer.
            throw ApiException(0, "bad_answer")
        }
    }

    /** A path segment, URL-encoded with spaces as `%20`. */
    private fun seg(s: String): String =
        URLEncoder.encode(s, "UTF-8").replace("+", "%20")

    /**
     * A token to open an authenticated socket with: the current token while
     * reconnecting, else the bearer, falling back to the current token when
     * getting the bearer fails.
     */
    suspend fun accessToken(): String? =
        if (auth.reconnecting.value) auth.currentToken()
        else try {
            // While reconnecting, the bearer is not requested at all. Outside reconnection, an
            // ApiException from bearer falls back to the current token, which may itself be null.
            auth.bearer()
        } catch (_: ApiException) {
            auth.currentToken()
        }

    /** The signed-in account's platform role. */
    suspend fun accountRole(): String =
        decode<AuthMeDto>(call("GET", "/api/auth/me").text()).user.role

    /** One operator-managed room. */
    suspend fun adminRoom(id: String): AdminRoomDto =
        decode<AdminRoomReplyDto>(call("GET", "/api/admin/rooms/$id").text()).room

    /** Append one presentation annotation; [op] is the annotation operation. */
    suspend fun annotate(
        id: String,
        assetId: String,
        page: Int,
        op: JsonObject,
    ) = act(
        "POST", "/api/rooms/$id/presentation/annotations",
        buildJsonObject {
            // The body is built once per annotate call. The repeats inside call resend the same
            // requestId, and only a new annotate call gets a new one.
            put("requestId", UUID.randomUUID().toString())
            put("assetId", assetId)
            put("page", page)
            put("op", op)
        },
    )

    /** One page's annotations. */
    suspend fun annotations(
        id: String,
        assetId: String,
        page: Int,
    ): List<AnnotationView> =
        decode<AnnotationsDto>(
            call("GET", "/api/rooms/$id/presentation/annotations?assetId=$assetId&page=$page").text(),
        ).annotations

    /** The app version record for [version], fetched without the session's bearer. */
    suspend fun appVersion(version: Int): AppVersionDto =
        decode(http.send("GET", AppUpdate.path(version)).text())

    /** Approve a pending speaker request (organizer action). */
    suspend fun approve(id: String, requestId: String) =
        act("POST", "/api/rooms/$id/moderation/requests/$requestId/approve")

    /** Send a question to the room, optionally assigned to one participant. */
    suspend fun askQuestion(id: String, body: String, assignee: String?) =
        act(
            "POST", "/api/rooms/$id/questions",
            buildJsonObject {
                put("body", body)
                assignee?.let { put("assigneeParticipantId", it) }
            },
        )

    /** The room's broadcast-destination control. */
    suspend fun broadcastControl(id: String): BroadcastControl =
        decode<BroadcastControlDto>(
            call("GET", "/api/rooms/$id/moderation/broadcast-destinations").text(),
        ).control

    /**
     * One broadcast-destination [action] for [provider], on [destinationId] when
     * given. [consent] is sent only with a `start`.
     */
    suspend fun broadcastDestination(
        id: String,
        action: String,
        provider: String,
        consent: Boolean,
        destinationId: String?,
    ): BroadcastControl {
        val body = buildJsonObject {
            put("action", action)
            put("provider", provider)
            destinationId?.let { put("roomDestinationId", it) }
            // consent is sent only as true and only with start. A false consent, or consent on any
            // other action, leaves the field out.
            if (action == "start" && consent) {
                put("consent", true)
            }
        }
        return decode<BroadcastControlDto>(
            call(
                "POST",
                "/api/rooms/$id/moderation/broadcast-destinations", jsonBody(body.toString()),
            ).text(),
        ).control
    }

    /** Post a caller-built broadcast-destination body. */
    suspend fun broadcastOutput(id: String, pipeline: JsonObject): BroadcastControl =
        decode<BroadcastControlDto>(
            call(
                "POST",
                "/api/rooms/$id/moderation/broadcast-destinations", jsonBody(pipeline.toString()),
            ).text(),
        ).control

    /** Fetch the raw bytes at [url]. */
    suspend fun bytes(url: String): ByteArray = call("GET", url).body

    /** Reserve a home-camera slot; answers whether it was granted or the
     *  slots are full (`camera_slots_full`). A 404 counts as granted; any
     *  other refusal throws. */
    suspend fun cameraSlot(id: String): CameraSlot =
        try {
            // The reply body is ignored; reaching this line means the slot was granted.
            act("POST", "/api/rooms/$id/camera-slot")
            CameraSlot.Granted
        } catch (e: ApiException) {
            when (e.status) {
                // A 409 with any other code is not treated as full and is rethrown.
                409 -> if (e.code == "camera_slots_full") CameraSlot.Full else throw e
                404 -> CameraSlot.Granted
                else -> throw e
            }
        }

    /** Withdraw a pending speaker request. */
    suspend fun cancelSpeakRequest(id: String) =
        act("DELETE", "/api/rooms/$id/speaker-request")

    /** The room's speaker capacity. */
    suspend fun capacity(id: String): CapacityView =
        decode(call("GET", "/api/rooms/$id/moderation/capacity").text())

    /** Clear a participant's speaking time limit. */
    suspend fun clearTimer(id: String, participantId: String) =
        act("DELETE", "/api/rooms/$id/moderation/participants/$participantId/timer")

    /** Report one client event [kind] to the room. */
    suspend fun clientEvent(id: String, kind: String) =
        act("POST", "/api/rooms/$id/client-event", buildJsonObject { put("kind", kind) })

    /** PATCH the room's moderation controls. */
    suspend fun controls(id: String, body: JsonObject) =
        act("PATCH", "/api/rooms/$id/moderation/controls", body)

    /** Create a managed room. */
    suspend fun createRoom(body: JsonObject): CreatedRoomDto =
        decode<CreatedRoomReplyDto>(
            call("POST", "/api/admin/rooms", jsonBody(body.toString()), once = true).text(),
        ).room

    /** Delete one voice question. */
    suspend fun deleteVoiceQuestion(id: String, questionId: String) =
        act("DELETE", "/api/rooms/$id/voice-questions/${seg(questionId)}")

    /** Step a speaker down to a listener. */
    suspend fun demote(id: String, participantId: String) =
        act("POST", "/api/rooms/$id/moderation/participants/$participantId/demote")

    /** The headers identifying this client: the client marker always, the
     *  device id only when it can be read. */
    internal fun deviceHeaders(): Map<String, String> = buildMap {
        // This marker is always sent, even when the device id below cannot be read.
        put("x-cos-client", "android")
        // A device id that fails to load is left out rather than failing the call.
        runCatching { deviceId() }.getOrNull()?.let { put("x-cos-device", it) }
    }

    /** Dismiss one stage note. */
    suspend fun dismissStageReceipt(id: String, handoffId: String) =
        act("DELETE", "/api/rooms/$id/stage-notes/$handoffId")

    /** End the room (organizer). */
    suspend fun endRoom(id: String) =
        act("POST", "/api/rooms/$id/moderation/end")

    /** End a managed room. */
    suspend fun endRoomById(id: String) {
        call("POST", "/api/admin/rooms/$id/end", jsonBody("{}"), once = true)
    }

    /** The room list. */
    suspend fun rooms(): List<RoomListItem> =
        decode<RoomListDto>(call("GET", "/api/mobile/rooms").text()).rooms

    /** One room's view. */
    suspend fun roomView(id: String): RoomView =
        decode<RoomViewDto>(call("GET", "/api/rooms/$id").text()).room

    /** One external-broadcast [action]; answers the updated broadcast. */
    suspend fun externalBroadcast(id: String, action: String): ExternalBroadcast =
        decode<ExternalBroadcastDto>(
            call(
                "POST", "/api/rooms/$id/moderation/external-broadcast",
                jsonBody(
                    buildJsonObject { put("action", action) }.toString(),
                ),
            ).text(),
        ).broadcast

    /** The room's external broadcast. */
    suspend fun externalBroadcast(id: String): ExternalBroadcast =
        decode<ExternalBroadcastDto>(
            call("GET", "/api/rooms/$id/moderation/external-broadcast").text(),
        ).broadcast

    /** Hide the scene overlay. */
    suspend fun hideOverlay(id: String) =
        act("DELETE", "/api/rooms/$id/moderation/scene/overlay")

    /** Join room [id] with [access] when it is not empty; saves the response cookies. */
    suspend fun join(
        id: String,
        access: String?,
        degraded: Boolean = false,
        takeover: Boolean = false,
    ): JoinResult {
        val body = buildJsonObject {
            // A null or empty access code leaves the field out. The two flags are sent only when
            // true, never as false.
            access?.let { if (it.isNotEmpty()) put("accessCode", it) }
            if (degraded) put("broadcastUnavailable", true)
            if (takeover) put("takeover", true)
        }
        val reply = call(
            "POST", "/api/rooms/$id/join", jsonBody(body.toString()), joinHeaders(),
        )
        // Cookies are saved before the body is decoded, so a malformed join answer still leaves
        // the HLS cookies stored.
        cookies.save(reply.headers)
        return decode(reply.text())
    }

    /** Device headers plus the join's client capability. */
    internal fun joinHeaders(): Map<String, String> =
        deviceHeaders() + ("x-cos-client-caps" to "device-session/1")

    /** Leave the room. */
    suspend fun leave(id: String) =
        act("POST", "/api/rooms/$id/leave", headers = deviceHeaders())

    /** Leave the stage. */
    suspend fun leaveStage(id: String) =
        act("POST", "/api/rooms/$id/leave-stage", headers = deviceHeaders())

    /** The room's presentation assets. */
    suspend fun library(id: String): List<LibraryItem> =
        decode<LibraryDto>(call("GET", "/api/rooms/$id/presentation/assets").text()).items

    /** The rooms this account manages. */
    suspend fun managedRooms(): List<ManagedRoom> =
        decode<ManagedRoomsDto>(call("GET", "/api/admin/rooms").text()).rooms

    /** This participant's own view of the room; saves the response cookies. */
    suspend fun me(id: String): Me? {
        val reply = call(
            "GET",
            "/api/rooms/$id/me",
            headers = mapOf(
                "x-cos-client" to "android",
                "x-cos-client-caps" to "stage-prepare/1",
            ),
        )
        // As in join, cookies are stored even when decoding the body then fails. These headers
        // carry no device id and a different capability than joinHeaders.
        cookies.save(reply.headers)
        return decode<MeDto>(reply.text()).me
    }

    /**
     * Resolve [pathOrUrl] against the backend base URL. Throws [ApiException]
     * when it cannot be parsed, or when it points to another origin without HTTPS.
     */
    fun mediaUrl(pathOrUrl: String): String {
        // A null from resolve means the string could not be parsed as a path or URL against the
        // base.
        val url = http.base.resolve(pathOrUrl) ?: throw ApiException(0, "bad_url")
        // The origin counts as the same only when host, port and scheme all match the base. A
        // relative path therefore always passes. An absolute URL on another origin passes only
        // over HTTPS. For example, plain http on the base host with a different port is refused.
        if ((url.host != http.base.host || url.port != http.base.port || url.scheme != http.base.scheme) &&
            !url.isHttps
        ) {
            throw ApiException(0, "foreign_origin")
        }
        return url.toString()
    }

    /** Answer a mic request. */
    suspend fun micRequestAnswer(id: String, candidate: String, answer: String) =
        act("POST", "/api/rooms/$id/mic-request", MicRequest.body(candidate, answer))

    /** The room's moderation snapshot. */
    suspend fun moderation(id: String): ModSnapshot =
        decode(call("GET", "/api/rooms/$id/moderation").text())

    /** Mute a participant. */
    suspend fun mute(id: String, participantId: String) =
        act("POST", "/api/rooms/$id/moderation/participants/$participantId/mute")

    /** The organizer view. */
    suspend fun organizer(): OrganizerDto =
        decode(call("GET", "/api/organizer").text())

    /** Post one diagnostic report; [json] is sent as the body. */
    suspend fun postDiagnostic(json: String) {
        call("POST", "/api/mobile/diagnostics", jsonBody(json))
    }

    /** The room's presentation snapshot. */
    suspend fun presentation(id: String): PresentationSnapshot =
        decode(call("GET", "/api/rooms/$id/presentation").text())

    /** Apply a presentation command expected at [version]. */
    suspend fun presentationCommand(id: String, version: Int, command: JsonObject) =
        act(
            "POST", "/api/rooms/$id/presentation/commands",
            buildJsonObject {
                // Same as annotate: one requestId per presentationCommand call, shared by every
                // repeat of that call.
                put("requestId", UUID.randomUUID().toString())
                put("expectedVersion", version)
                put("command", command)
            },
        )

    /** Promote a participant to speaker. */
    suspend fun promote(id: String, participantId: String) =
        act("POST", "/api/rooms/$id/moderation/participants/$participantId/promote")

    /** Mute a participant's questions for [minutes]. */
    suspend fun questionMute(id: String, participantId: String, minutes: Int) =
        act(
            "POST", "/api/rooms/$id/moderation/participants/$participantId/question-mute",
            buildJsonObject { put("minutes", minutes) },
        )

    /** Clear a participant's question mute. */
    suspend fun questionUnmute(id: String, participantId: String) =
        act("DELETE", "/api/rooms/$id/moderation/participants/$participantId/question-mute")

    /** The room's questions. */
    suspend fun questions(id: String): QuestionsDto =
        decode(call("GET", "/api/rooms/$id/questions").text())

    /** Set the capacity field [key] to [value]; answers the new capacity. */
    suspend fun raiseCapacity(id: String, key: String, value: Int): CapacityView {
        val body = buildJsonObject { put(key, value) }
        return decode(
            call(
                "PATCH", "/api/rooms/$id/moderation/capacity", jsonBody(body.toString()),
            ).text(),
        )
    }

    /** Send one reaction. */
    suspend fun react(id: String, kind: String) =
        act("POST", "/api/rooms/$id/reactions", buildJsonObject { put("reaction", kind) })

    /** Mark one stage note as read. */
    suspend fun readStageNote(id: String, handoffId: String) =
        act("POST", "/api/rooms/$id/stage-notes/$handoffId")

    /** Send a room recording [action]. */
    suspend fun recording(id: String, action: String) =
        act("POST", "/api/rooms/$id/moderation/recording", buildJsonObject {
            put("action", action)
        })

    /** Reject a pending speaker request. */
    suspend fun reject(id: String, requestId: String) =
        act("POST", "/api/rooms/$id/moderation/requests/$requestId/reject")

    /** Free the home-camera slot. */
    suspend fun releaseCameraSlot(id: String) =
        act("DELETE", "/api/rooms/$id/camera-slot", null)

    /** End one video-watch session. */
    suspend fun releaseVideoWatch(id: String, sessionId: String) =
        act("DELETE", "/api/rooms/$id/video-watch", buildJsonObject { put("sessionId", sessionId) })

    /** Remove a participant; [ban] also bars rejoin. */
    suspend fun remove(id: String, participantId: String, ban: Boolean) =
        act(
            "POST", "/api/rooms/$id/moderation/participants/$participantId/remove",
            buildJsonObject { put("ban", ban) },
        )

    /** File a speaker request. */
    suspend fun requestToSpeak(id: String) =
        act("POST", "/api/rooms/$id/speaker-request")

    /** Ask a participant to unmute. */
    suspend fun requestUnmute(id: String, participantId: String) =
        act("POST", "/api/rooms/$id/moderation/participants/$participantId/request-unmute")

    /**
     * Change a participant's restrictions; a null value is left out.
     * [requests] restricts their speaker requests; [speaking] their speaking.
     */
    suspend fun restrict(id: String, participantId: String, requests: Boolean?, speaking: Boolean?) =
        act(
            "POST", "/api/rooms/$id/moderation/participants/$participantId/restrict",
            buildJsonObject {
                requests?.let { put("requests", it) }
                speaking?.let { put("speaking", it) }
            },
        )

    /** The room's participants. */
    suspend fun roster(id: String): Roster =
        decode(call("GET", "/api/rooms/$id/participants").text())

    /** The room's scene. */
    suspend fun scene(id: String): SceneDto =
        decode(call("GET", "/api/rooms/$id/scene").text())

    /** Send a stage note. */
    suspend fun sendStageNote(id: String, recipient: String, title: String, body: String) =
        act("POST", "/api/rooms/$id/stage-notes", StageNotes.body(recipient, title, body))

    /** Post a voice question under [idempotencyKey]. */
    suspend fun sendVoiceQuestion(
        id: String,
        body: RequestBody,
        idempotencyKey: String,
    ): VoiceReceiptDto =
        decode(
            call(
                "POST", "/api/rooms/$id/voice-questions", body, mapOf("Idempotency-Key" to idempotencyKey),
                slow = true,
            ).text(),
        )

    /** Set a question's status. */
    suspend fun setQuestionStatus(id: String, questionId: String, status: String) =
        act("PATCH", "/api/rooms/$id/questions/$questionId", buildJsonObject { put("status", status) })

    /** Replace the room's scene. */
    suspend fun setScene(id: String, body: JsonObject) =
        act("PUT", "/api/rooms/$id/moderation/scene", body)

    /** Set a participant's speaking time limit. */
    suspend fun setTimer(id: String, participantId: String, seconds: Int) =
        act(
            "PUT", "/api/rooms/$id/moderation/participants/$participantId/timer",
            buildJsonObject { put("seconds", seconds) },
        )

    /** Set a voice question's status. */
    suspend fun setVoiceQuestionStatus(id: String, questionId: String, status: String) =
        act(
            "PATCH", "/api/rooms/$id/voice-questions/${seg(questionId)}",
            buildJsonObject { put("status", status) },
        )

    /** Show the question overlay for [questionId]. */
    suspend fun showOverlay(id: String, questionId: String) =
        act("POST", "/api/rooms/$id/moderation/scene/overlay", buildJsonObject {
            put("questionId", questionId)
        })

    /** The room's stage notes. */
    suspend fun stageNotes(id: String): StageNotesDto =
        decode(call("GET", "/api/rooms/$id/stage-notes").text())

    /** Prepare to go on stage, continuing [attempt] when given. */
    suspend fun stagePrepare(id: String, attempt: String?): PrepareReply {
        // With no attempt, the body is the empty object `{}`.
        val body = buildJsonObject { attempt?.let { put("attemptId", it) } }
        return decode(
            call("POST", "/api/rooms/$id/stage-prepare", jsonBody(body.toString())).text(),
        )
    }

    /** Send one stage-prepare beat for [epoch]; [retriable] is passed as the
     *  call's `once` flag. */
    suspend fun stagePrepareBeat(id: String, epoch: Int, retriable: Boolean = false) {
        val body = buildJsonObject { put("epoch", epoch) }
        call(
            "PATCH", "/api/rooms/$id/stage-prepare", jsonBody(body.toString()),
            once = retriable,
        )
    }

    /** Release the stage preparation, at [epoch] when given. */
    suspend fun stagePrepareRelease(id: String, epoch: Int?) {
        // A null epoch leaves the field out, and act still sends the resulting `{}`.
        val body = buildJsonObject { epoch?.let { put("epoch", it) } }
        act("DELETE", "/api/rooms/$id/stage-prepare", body)
    }

    /** Start a managed room. */
    suspend fun startRoom(id: String) {
        call(
            "POST",
            "/api/admin/rooms/$id/start",
            jsonBody("{}"),
            once = true,
        )
    }

    /** Start the public playout of one voice question. */
    suspend fun startVoiceQuestionPublic(
        id: String,
        questionId: String,
    ): VoicePlayoutDto {
        val response = call(
            "POST",
            "/api/rooms/$id/voice-questions/${seg(questionId)}/public",
            jsonBody(JsonObject(emptyMap()).toString()),
        )
        return decode<VoicePlayoutReplyDto>(response.text()).playout
    }

    /** Stop the public playout of one voice question. */
    suspend fun stopVoiceQuestionPublic(
        id: String,
        questionId: String,
    ): VoicePlayoutDto = decode<VoicePlayoutReplyDto>(
        call(
            "DELETE",
            "/api/rooms/$id/voice-questions/${seg(questionId)}/public",
        ).text(),
    ).playout

    /** Join, answering a device conflict as [JoinOutcome.Conflict] instead of throwing. */
    suspend fun tryJoin(id: String, access: String?, takeover: Boolean): JoinOutcome {
        return try {
            JoinOutcome.Joined(join(id, access, takeover = takeover))
        } catch (e: ApiException) {
            // Any ApiException that conflictOf does not map to a conflict is rethrown unchanged.
            val conflict = DeviceSessions.conflictOf(e) ?: throw e
            JoinOutcome.Conflict(conflict)
        }
    }

    /** Lift a participant's ban. */
    suspend fun unban(id: String, participantId: String) =
        act("POST", "/api/rooms/$id/moderation/participants/$participantId/unban")

    /** Patch a managed room. */
    suspend fun updateRoom(id: String, body: JsonObject): AdminRoomDto =
        decode<AdminRoomReplyDto>(
            call("PATCH", "/api/admin/rooms/$id", jsonBody(body.toString())).text(),
        ).room

    /** Upload one presentation file; answers its asset id. */
    suspend fun upload(id: String, name: String, body: RequestBody): String? {
        // Same encoding as seg. URLEncoder turns a space into "+" and a literal "+" into "%2B", so
        // only spaces become "%20". For example, "a b+c" becomes "a%20b%2Bc".
        val headers = mapOf("x-file-name" to URLEncoder.encode(name, "UTF-8").replace("+", "%20"))
        return UploadAnswer.assetId(
            call("POST", "/api/rooms/$id/presentation/assets", body, headers, slow = true).text(),
        )
    }

    /** Renew a video-watch session. */
    suspend fun videoHeartbeat(id: String, sessionId: String): VideoWatch =
        decode<VideoWatchDto>(
            call(
                "PUT", "/api/rooms/$id/video-watch",
                jsonBody(buildJsonObject { put("sessionId", sessionId) }.toString()),
            ).text(),
        ).watch

    /** Claim a video-watch slot. */
    suspend fun videoWatch(id: String): VideoWatch {
        // Always sends an explicit empty object as the body.
        val claim = jsonBody(JsonObject(emptyMap()).toString())
        return decode<VideoWatchDto>(call("POST", "/api/rooms/$id/video-watch", claim).text()).watch
    }

    /** The audio bytes of one voice question. */
    suspend fun voiceQuestionAudio(id: String, questionId: String) =
        call(
            "GET",
            "/api/rooms/$id/voice-questions/${seg(questionId)}/audio",
            slow = true,
        ).body

    /** The room's voice questions. */
    suspend fun voiceQuestions(id: String): VoicePayloadDto =
        decode(call("GET", "/api/rooms/$id/voice-questions").text())

    /** Send a command with an optional JSON body; without one, a call other
     *  than GET or DELETE sends `{}`. */
    private suspend fun act(
        method: String,
        path: String,
        body: JsonObject? = null,
        headers: Map<String, String> = emptyMap(),
    ) {
        // A given body always wins, even for DELETE. For example, stagePrepareRelease with a null
        // epoch still sends `{}`. Only a missing body on GET or DELETE sends nothing.
        val payload = when {
            body != null -> jsonBody(body.toString())
            method == "GET" || method == "DELETE" -> null
            else -> jsonBody("{}")
        }
        // The reply is discarded. A command succeeds or fails only through whether call throws.
        call(method, path, payload, headers)
    }

    // In cmd, a pair in extra keyed "action" replaces the action argument, because the right-hand
    // map wins in Map.plus.
    companion object {
        /** The pauses before each repeat of a refused call. */
        private val UNAUTH_RETRY_MS = longArrayOf(400, 1_200)

        /** A JSON command with its `action` and [extra] fields. */
        fun cmd(action: String, vararg extra: Pair<String, JsonElement>): JsonObject =
            JsonObject(mapOf("action" to JsonPrimitive(action)) + extra)
    }

    /** Which calls a guest may make; the query string is ignored. */
    object GuestScope {
        fun allowed(method: String, path: String): Boolean {
            // The query string is cut off first, so a parameter value holding a blocked fragment
            // cannot deny a call, and a query cannot make one allowed.
            val at = path.indexOf('?')
            val trimmed = if (at == -1) path else path.substring(0, at)
            // Admin and moderation routes are closed to guests for every method. Any path ending
            // in presentation/assets is closed too, so listing the library is as blocked as
            // uploading. The annotations and commands rules are separate: guests may GET
            // annotations but may not use presentation commands at all. "/questions/" needs a
            // slash before "questions", so POST to "/questions" (askQuestion) passes. Paths under
            // "/voice-questions/" do not match it either, because a hyphen comes before
            // "questions".
            return !trimmed.startsWith("/api/admin") &&
                !trimmed.contains("/moderation") &&
                !trimmed.endsWith("/presentation/assets") &&
                !trimmed.contains("/presentation/commands") &&
                (!trimmed.contains("/presentation/annotations") || method == "GET") &&
                (!trimmed.contains("/questions/") || method == "GET")
        }
    }
}
