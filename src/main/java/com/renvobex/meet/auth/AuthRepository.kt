/*
 * Holds either account credentials or a guest session, persists them through TokenVault, and
 * publishes the result as an AuthState flow plus a reconnecting flag. Login and guest login post
 * to the server, decode the reply and store it under a mutex. bearer and recover go through
 * rotate, which serializes token refreshes and returns early when another caller has already
 * refreshed. On a transient refresh failure, rotate starts a background keeper loop that retries
 * with backoff until it succeeds or the user is signed out. restore loads stored credentials or a
 * guest session and resumes a refresh left pending by a stored retry key; until it runs, state
 * stays Loading.
 */
package com.renvobex.meet.auth

import com.renvobex.meet.net.ApiException
import com.renvobex.meet.net.AuthDto
import com.renvobex.meet.net.GuestReplyDto
import com.renvobex.meet.net.Http
import com.renvobex.meet.net.appJson
import com.renvobex.meet.net.jsonBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import java.security.SecureRandom
import java.time.Instant
import java.util.concurrent.CancellationException

/**
 * now, pause, random and newRetryKey feed every expiry check, backoff wait, jitter value and retry
 * key in this class, so replacing them changes all of its timing.
 */
public class AuthRepository(
    private val http: Http,
    private val vault: TokenVault,
    private val deviceName: String,
    private val now: () -> Long = { System.currentTimeMillis() },
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
    private val pause: suspend (Long) -> Unit = { delay(it) },
    private val random: () -> Double = { SecureRandom().nextDouble() },
    private val newRetryKey: () -> String = { RetryKey.generate() },
) {
    // Serializes guest login, login, refresh attempts and keeper iterations; signOut and
    // endGuestLocally change state without taking it.
    private val lock = Mutex()
    private val _state = MutableStateFlow<AuthState>(AuthState.Loading)

    @Volatile
    private var creds: Credentials? = null

    @Volatile
    private var guest: GuestSession? = null
    // The background refresh retry job, if any; startKeeper checks isActive so that at most one
    // runs at a time.
    private var keeper: Job? = null
    public val state: StateFlow<AuthState> = _state.asStateFlow()
    private val _reconnecting = MutableStateFlow(false)
    public val reconnecting: StateFlow<Boolean> = _reconnecting.asStateFlow()

    public sealed interface Attempt {
        public data object Done : Attempt

        public data object SignedOut : Attempt

        public data class Transient(public val error: ApiException) : Attempt
    }

    // The access token must outlive now by more than 45 s; one expiring at now + 45000 is already
    // stale, at now + 45001 it is fresh.
    private fun fresh(c: Credentials): Boolean = c.accessExpiresAtMs - now() > FRESH_MARGIN_MS

    // Both instants are parsed before anything is stored, so a malformed timestamp throws and
    // leaves the previous credentials and state untouched.
    private fun accept(dto: AuthDto) {
        val c =
            Credentials(
                accessToken = dto.accessToken,
                refreshToken = dto.refreshToken,
                accessExpiresAtMs = Instant.parse(dto.accessExpiresAt).toEpochMilli(),
                refreshExpiresAtMs = Instant.parse(dto.refreshExpiresAt).toEpochMilli(),
                userId = dto.user.id,
                displayName = dto.user.displayName,
                role = dto.user.role,
            )
        vault.save(c)
        creds = c
        _state.value = AuthState.SignedIn(c.displayName)
    }

    // Account credentials win over a guest token when both are set.
    public fun currentToken(): String? = creds?.accessToken ?: guest?.token

    // Yields "u:42" for user id 42, "guest" for a guest session and "anon" otherwise.
    public val userKey: String
        get() = creds?.userId?.let { "u:$it" } ?: if (guest != null) "guest" else "anon"

    public val isGuest: Boolean
        get() = guest != null && creds == null

    public fun guestEnded() {
        if (guest == null) return
        endGuestLocally("expired")
    }

    private fun endGuestLocally(reason: String?) {
        guest = null
        vault.clearGuest()
        _state.value = AuthState.SignedOut(reason)
    }

    // The network call runs outside the lock; only the store and state change are locked, so a
    // failed request changes nothing.
    public suspend fun guestLogin(displayName: String) {
        val body =
            jsonBody(buildJsonObject { put("displayName", JsonPrimitive(displayName.trim())) }.toString())
        val reply = http.send("POST", "/api/mobile/guest", body = body)
        val dto = appJson.decodeFromString<GuestReplyDto>(reply.text()).guest
        val name = dto.displayName.ifBlank { displayName.trim() }
        // Falls back to a fixed lifetime when the server's expiry cannot be parsed.
        val expires =
            runCatching { Instant.parse(dto.expiresAt).toEpochMilli() }
                .getOrDefault(now() + GUEST_FALLBACK_TTL_MS)
        val session = GuestSession(dto.token, name, expires)
        lock.withLock {
            vault.saveGuest(session)
            guest = session
            _state.value = AuthState.Guest(session.displayName)
        }
    }

    // On success, any guest session is dropped before the account credentials are accepted, so an
    // account replaces a guest.
    public suspend fun login(
        identifier: String,
        password: String,
    ) {
        val body =
            jsonBody(buildJsonObject {
                put("identifier", JsonPrimitive(identifier.trim()))
                put("password", JsonPrimitive(password))
                put("deviceName", JsonPrimitive(deviceName))
            }.toString())
        val reply = http.send("POST", "/api/mobile/auth/login", body = body)
        val dto = appJson.decodeFromString<AuthDto>(reply.text())
        lock.withLock {
            guest = null
            vault.clearGuest()
            accept(dto)
        }
    }

    @Throws(ApiException::class)
    public suspend fun recover(failedToken: String): Boolean {
        // Guests have no refresh token, so recovery is refused without contacting the server.
        if (isGuest) return false
        return rotate(failedToken)
    }

    @Throws(ApiException::class)
    public suspend fun bearer(): String? {
        // Guest tokens are returned as they are; a stale access token is rotated first, and null
        // means the refresh ended in sign-out.
        val c = creds ?: return guest?.token
        if (fresh(c)) return c.accessToken
        return if (rotate(c.accessToken)) creds?.accessToken else null
    }

    @Throws(ApiException::class)
    private suspend fun rotate(failedToken: String): Boolean {
        return lock.withLock {
            val c = creds ?: return false
            // Another caller already refreshed the token while this one waited for the lock.
            if (c.accessToken != failedToken && fresh(c)) return true
            // While the keeper is retrying, callers fail fast with a network error instead of
            // sending a parallel refresh.
            if (keeper?.isActive == true) throw ApiException(0, "network")
            when (val outcome = attempt()) {
                Attempt.Done -> true

                Attempt.SignedOut -> false

                is Attempt.Transient -> {
                    // The failure is handed to the background keeper, and the caller still
                    // receives the error.
                    startKeeper()
                    throw outcome.error
                }
            }
        }
    }

    // Runs only with the lock held, since every caller wraps it in withLock.
    private suspend fun attempt(): Attempt {
        val c = creds ?: return Attempt.SignedOut
        // The retry key is stored before the request so a repeated refresh reuses it.
        val key =
            if (c.retryKey != null) {
                c.retryKey
            } else {
                // Storing the key before the request means that a crash or a retry sends the same
                // key again.
                newRetryKey().also { k ->
                    val stamped = c.copy(retryKey = k)
                    vault.save(stamped)
                    creds = stamped
                }
            }
        return try {
            val body =
                jsonBody(buildJsonObject {
                    put("refreshToken", JsonPrimitive(c.refreshToken))
                    put("retryKey", JsonPrimitive(key.orEmpty()))
                }.toString())
            val reply =
                http.send("POST", "/api/mobile/auth/refresh", body = body, once = false)
            accept(appJson.decodeFromString<AuthDto>(reply.text()))
            Attempt.Done
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // A rejected refresh token ends the session with reason "expired"; other API errors
            // count as transient.
            if (e.isUnauthenticated) {
                signOut("expired")
                Attempt.SignedOut
            } else {
                Attempt.Transient(e)
            }
        } catch (_: Exception) {
            Attempt.Transient(ApiException(0, "bad_answer"))
        }
    }

    // Used by restore to finish a refresh interrupted with a retry key still stored.
    private suspend fun resume() {
        lock.withLock {
            if (creds == null) return
            val outcome = attempt()
            if (outcome is Attempt.Transient) startKeeper()
        }
    }

    // Sets reconnecting and loops: wait a backoff delay computed from the retry count and a random
    // value, then try again under the lock.
    private fun startKeeper() {
        if (keeper?.isActive == true) return
        _reconnecting.value = true
        keeper =
            scope.launch {
                try {
                    var attempt = 0
                    while (true) {
                        pause(RefreshBackoff.INSTANCE.delayMs(attempt, random()))
                        val outcome =
                            lock.withLock {
                                val current = creds
                                when {
                                    current == null -> Attempt.SignedOut

                                    // Fresh credentials without a pending key mean another path
                                    // already refreshed, so the loop stops without a request.
                                    fresh(current) && current.retryKey == null -> Attempt.Done

                                    else -> attempt()
                                }
                            }
                        // For example, two transient failures raise the counter to 2, and the
                        // third wait uses that count; Done or SignedOut ends the loop.
                        if (outcome is Attempt.Transient) {
                            attempt++
                        } else {
                            break
                        }
                    }
                } finally {
                    _reconnecting.value = false
                }
            }
    }

    public suspend fun restore() {
        val saved = vault.load()
        // The refresh token's expiry decides whether saved credentials are usable; a stale access
        // token is then refreshed.
        if (saved != null && saved.refreshExpiresAtMs > now()) {
            creds = saved
            _state.value = AuthState.SignedIn(saved.displayName)
            if (saved.retryKey != null) {
                resume()
            } else {
                // Errors are swallowed here because a transient failure has already started the
                // keeper inside rotate.
                try {
                    bearer()
                } catch (_: ApiException) {
                }
            }
            return
        }
        // Expired saved credentials are removed before falling back to a guest session.
        if (saved != null) vault.clear()
        val g = vault.loadGuest()
        if (g != null && g.expiresAtMs > now()) {
            guest = g
            _state.value = AuthState.Guest(g.displayName)
            return
        }
        if (g != null) vault.clearGuest()
        _state.value = AuthState.SignedOut()
    }

    // Tokens are captured before local state is cleared, so the user is signed out locally even if
    // both server calls fail.
    public suspend fun logout() {
        val mine = creds
        val theirGuest = guest
        signOut(null)
        endGuestLocally(null)
        if (mine != null) {
            try {
                val body =
                    jsonBody(buildJsonObject {
                        put("refreshToken", JsonPrimitive(mine.refreshToken))
                        put("scope", JsonPrimitive("current"))
                    }.toString())
                http.send("POST", "/api/mobile/auth/logout", body = body)
            } catch (_: ApiException) {
            }
        }
        if (theirGuest != null) {
            try {
                http.send("DELETE", "/api/mobile/guest", bearer = theirGuest.token)
            } catch (_: ApiException) {
            }
        }
    }

    // Cancels any keeper and clears the reconnecting flag, so no background refresh outlives the
    // session.
    public fun signOut(reason: String?) {
        creds = null
        vault.clear()
        keeper?.cancel()
        _reconnecting.value = false
        _state.value = AuthState.SignedOut(reason)
    }

    public companion object {
        private const val FRESH_MARGIN_MS: Long = 45_000
        /**
         * A guest session lasts 12 hours when the server's expiry cannot be parsed.
         */
        private const val GUEST_FALLBACK_TTL_MS: Long = 43_200_000

        /**
         * These four helpers serialize credentials and guest sessions with the shared appJson
         * configuration.
         */
        public fun encode(c: Credentials): String = appJson.encodeToString(Credentials.serializer(), c)

        public fun decode(s: String): Credentials = appJson.decodeFromString(Credentials.serializer(), s)

        public fun encodeGuest(g: GuestSession): String = appJson.encodeToString(GuestSession.serializer(), g)

        public fun decodeGuest(s: String): GuestSession = appJson.decodeFromString(GuestSession.serializer(), s)
    }
}
