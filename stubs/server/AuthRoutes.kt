// Stand-in of the app's backend for this machine: sign-in, token refresh and sign-out, guests,
// the account's role and its organizer grant.
package stub.server

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

fun authRoutes(r: Router, s: State) {
    r.on("POST", "/api/mobile/auth/login") { c ->
        val b = c.body()
        val identifier = b.str("identifier")?.trim()
        val password = b.str("password")
        if (identifier.isNullOrEmpty() || password == null) throw Fail(400, "invalid_request")
        val user = s.users.values.firstOrNull { it.identifier.equals(identifier, ignoreCase = true) }
        // A wrong password reads as a stale sign-in: the client shows «wrong user name or password».
        if (user == null || s.hash(user.salt, password) != user.passwordHash) throw Fail(401, "unauthenticated")
        val session = DeviceSession(s.nextId("ds"), user.id, b.str("deviceName").orEmpty().take(80))
        s.sessions[session.id] = session
        json(issue(s, session, user))
    }

    // Rotates the refresh token. A retry of the last refresh (the refresh token it used and the
    // same retryKey) gets the same answer again; any other reuse of an old refresh token ends the
    // device session.
    r.on("POST", "/api/mobile/auth/refresh") { c ->
        val b = c.body()
        val token = b.str("refreshToken") ?: throw Fail(400, "invalid_request")
        val key = b.str("retryKey").orEmpty()
        val session = s.sessions.values.firstOrNull { it.refreshToken == token || it.previousRefresh == token }
            ?: throw Fail(401, "unauthenticated")
        val user = s.users[session.userId] ?: throw Fail(401, "unauthenticated")
        if (session.previousRefresh == token) {
            if (key.isNotEmpty() && key == session.lastRetryKey) return@on json(session.lastReply!!)
            end(s, session)
            throw Fail(401, "unauthenticated")
        }
        if (!session.refreshExpires.isAfter(s.now())) {
            end(s, session)
            throw Fail(401, "unauthenticated")
        }
        session.previousRefresh = token
        session.lastRetryKey = key
        json(issue(s, session, user))
    }

    r.on("POST", "/api/mobile/auth/logout") { c ->
        val token = c.body().str("refreshToken") ?: throw Fail(400, "invalid_request")
        s.sessions.values.firstOrNull { it.refreshToken == token }?.let { end(s, it) }
        ok()
    }

    r.on("POST", "/api/mobile/guest") { c ->
        val name = c.body().str("displayName")?.trim().orEmpty()
        if (name.isEmpty() || name.length > 40) throw Fail(422, "invalid_display_name")
        val g = Guest(s.nextId("guest"), "g." + s.token(), name, s.now().plusSeconds(s.seed.guestTtlSeconds))
        s.guests[g.token] = g
        json(buildJsonObject {
            put("guest", buildJsonObject {
                put("token", g.token); put("displayName", g.displayName); put("expiresAt", g.expires.toString())
            })
        })
    }

    r.on("DELETE", "/api/mobile/guest") { c ->
        val g = s.caller(c).guest ?: throw Fail(403, "forbidden")
        s.guests.remove(g.token)
        s.rooms.values.forEach { it.participants.remove("g:${g.id}"); it.waiting.remove("g:${g.id}") }
        ok()
    }

    r.on("GET", "/api/auth/me") { c ->
        val u = s.account(c)
        json(buildJsonObject {
            put("user", buildJsonObject { put("id", u.id); put("displayName", u.displayName); put("role", u.role) })
        })
    }

    r.on("GET", "/api/organizer") { c ->
        val u = s.account(c)
        json(buildJsonObject {
            val g = u.grant
            if (g == null) put("organizer", JsonNull) else put("organizer", buildJsonObject {
                put("status", g.status); put("maxActiveRooms", g.maxActiveRooms)
                put("recordingAllowed", g.recordingAllowed); g.maxRoomCapacity?.let { put("maxRoomCapacity", it) }
            })
            put("activeRooms", s.activeRooms(u.id))
        })
    }
}

/** New access and refresh tokens for [session]; the reply is kept for a retried refresh. */
private fun issue(s: State, session: DeviceSession, user: User): JsonObject {
    val now = s.now()
    val access = AccessToken("a." + s.token(), session.id, user.id, now.plusSeconds(s.accessTtlSeconds))
    s.accessTokens[access.token] = access
    session.refreshToken = "r." + s.token()
    session.refreshExpires = now.plusSeconds(s.seed.refreshTtlSeconds)
    val reply = buildJsonObject {
        put("accessToken", access.token)
        put("refreshToken", session.refreshToken)
        put("accessExpiresAt", access.expires.toString())
        put("refreshExpiresAt", session.refreshExpires.toString())
        put("deviceSessionId", session.id)
        put("user", buildJsonObject { put("id", user.id); put("displayName", user.displayName); put("role", user.role) })
    }
    session.lastReply = reply
    return reply
}

/** Ends a device session: its refresh token and every access token it issued stop working. */
private fun end(s: State, session: DeviceSession) {
    s.sessions.remove(session.id)
    s.accessTokens.values.removeIf { it.sessionId == session.id }
}
