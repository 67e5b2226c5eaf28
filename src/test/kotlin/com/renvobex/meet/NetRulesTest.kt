/*
 * Runs Http and Api.GuestScope against a JDK HttpServer on a free local port. Its routes answer
 * fixed statuses, bodies and headers, and record the Origin, version and Authorization headers
 * each request carried. The tests check that only the base origin is reached and redirects are
 * refused, which headers go out, and how refusals become ApiException codes and retry delays. They
 * also check how EntryQueue reads a room_full refusal and which routes a guest may call. The
 * server is built for each test and stopped after it.
 */
package com.renvobex.meet

import com.renvobex.meet.net.Api
import com.renvobex.meet.net.ApiException
import com.renvobex.meet.net.Http
import com.renvobex.meet.net.jsonBody
import com.renvobex.meet.room.EntryQueue
import com.renvobex.meet.room.Waiting
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * What Http lets through and how it reads the server's refusals, against a server on 127.0.0.1.
 * Robolectric hosts it because coroutines looking up android.os.Build outside the sandbox would
 * break the Robolectric tests that run after it in the same JVM.
 */
@RunWith(RobolectricTestRunner::class)
class NetRulesTest {
    private val seen = mutableMapOf<String, Map<String, String?>>()
    /**
     * Port 0 picks a free port, and the address is read back to build the base URL.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // Each route records the three watched headers under its path, null when a header is
        // absent, so a later request to the same path replaces them.
        fun route(path: String, status: Int, body: String, vararg headers: Pair<String, String>) = createContext(path) { ex ->
            seen[path] = listOf("Origin", "X-CoS-App-Version", "Authorization").associateWith { ex.requestHeaders.getFirst(it) }
            headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
            val bytes = body.toByteArray()
            // A length of -1 tells HttpServer that no body follows, and the exchange is then
            // closed directly.
            ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) } else ex.close()
        }
        route("/ok", 200, """{"fine":true}""")
        route("/moved", 302, "", "Location" to "/ok")
        route("/plain", 503, "<html>down</html>")
        route("/busy", 429, """{"error":"rate_limited"}""", "Retry-After" to "7")
        route("/full", 409, """{"error":{"code":"room_full","details":{"retryAfterSeconds":90,"position":3,"waiting":10,"kind":"audio"}}}""")
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"
    /**
     * versionCode 22 is the value expected back in X-CoS-App-Version.
     */
    private val http = Http(base, "test-agent", versionCode = 22)

    @After
    fun stop() = server.stop(0)

    /**
     * Runs the block and returns the ApiException it throws; a normal return fails the test. The
     * throw after fail gives the try branch the Nothing type.
     */
    private fun refusal(block: suspend () -> Unit): ApiException = try {
        runBlocking { block() }
        fail("no refusal"); throw AssertionError()
    } catch (e: ApiException) {
        e
    }

    @Test
    fun onlyTheBaseOriginIsReachedAndRedirectsAreRefused() {
        assertEquals("$base/api/x?y=1", http.resolve("/api/x?y=1").toString())
        // A different host and a different port on the same host both count as foreign origins.
        assertEquals("foreign_origin", refusal { http.send("GET", "https://elsewhere.example/ok") }.code)
        assertEquals("foreign_origin", refusal { http.send("GET", "http://127.0.0.1:1/ok") }.code)
        val moved = refusal { http.send("GET", "/moved") }
        // A 302 is refused with the code redirect rather than followed.
        assertEquals(302 to "redirect", moved.status to moved.code)

        val get = runBlocking { http.send("GET", "/ok", bearer = "tok") }
        assertEquals("""{"fine":true}""", get.text())
        // A GET carries no Origin, but it does carry the app version and the bearer token.
        assertEquals(mapOf("Origin" to null, "X-CoS-App-Version" to "22", "Authorization" to "Bearer tok"), seen["/ok"])
        runBlocking { http.send("POST", "/ok", jsonBody("{}")) }
        // A POST carries the base URL as its Origin.
        assertEquals(base, seen["/ok"]!!["Origin"])
    }

    @Test
    fun refusalsCarryTheirCodeDetailsAndRetryDelay() {
        val plain = refusal { http.send("GET", "/plain") }
        // A non-JSON error body falls back to http_ plus the status code, with no retry delay.
        assertEquals(503 to "http_503", plain.status to plain.code)
        assertNull(plain.retryAfterSeconds)

        val busy = refusal { http.send("POST", "/busy") }
        // When the error is a plain string, the delay comes from the Retry-After header.
        assertEquals(Triple(429, "rate_limited", 7), Triple(busy.status, busy.code, busy.retryAfterSeconds))

        // The object form: the delay comes from the details, and the queue reads the rest of them.
        val full = refusal { http.send("POST", "/full") }
        assertEquals(Triple(409, "room_full", 90), Triple(full.status, full.code, full.retryAfterSeconds))
        // The queue takes the position, total and kind from the details, but reports 60 seconds
        // where the refusal said 90.
        assertEquals(Waiting(position = 3, total = 10, retryAfterSeconds = 60, kind = "audio"), EntryQueue.waitingFrom(full))
        // A refusal without room_full details produces no waiting state.
        assertNull(EntryQueue.waitingFrom(busy))

        assertTrue(ApiException(401, "unauthenticated").isUnauthenticated)
        // isUnauthenticated depends on the code, not on the 401 status alone.
        assertFalse(ApiException(401, "forbidden").isUnauthenticated)
    }

    @Test
    fun guestsStayOutOfManagersRoutes() {
        // Allowed are listing rooms, asking and reading questions, reading annotations, deleting a
        // voice question, and a path whose query only mentions moderation.
        val allowed = listOf(
            "GET" to "/api/mobile/rooms",
            "POST" to "/api/rooms/r1/questions",
            "GET" to "/api/rooms/r1/questions/q1",
            "GET" to "/api/rooms/r1/presentation/annotations?assetId=a",
            "DELETE" to "/api/rooms/r1/voice-questions/q1",
            "GET" to "/api/rooms/r1/me?next=/moderation",
        )
        // Refused are the admin and moderation routes, the asset list, presentation commands,
        // adding annotations and changing a question.
        val refused = listOf(
            "GET" to "/api/admin/rooms",
            "GET" to "/api/rooms/r1/moderation",
            "GET" to "/api/rooms/r1/presentation/assets",
            "POST" to "/api/rooms/r1/presentation/commands",
            "POST" to "/api/rooms/r1/presentation/annotations",
            "PATCH" to "/api/rooms/r1/questions/q1",
        )
        for ((m, p) in allowed) assertTrue("$m $p", Api.GuestScope.allowed(m, p))
        for ((m, p) in refused) assertFalse("$m $p", Api.GuestScope.allowed(m, p))
    }
}
