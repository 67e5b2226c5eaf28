// Stand-in of the app's backend for this machine (the real one cannot be reached here): an HTTP
// server on 127.0.0.1 with the endpoints the app calls, holding its state in memory, seeded from
// seed.json beside this file. Tests start it in-process (StubServer(...).start() gives the base
// URL, stop() ends it); a person starts it with `main` (README: port and seed file as arguments).
package stub.server

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.time.Clock
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class StubServer(
    seedFile: File = File("stubs/server/seed.json"),
    /** Overrides the seed's access-token lifetime, in seconds. */
    accessTtlSeconds: Long? = null,
    clock: Clock = Clock.systemUTC(),
) {
    val state = State(State.load(seedFile), clock, accessTtlSeconds)
    val router = Router()
    private val media = Media(state, File(seedFile.parentFile, "hls"))
    private var server: HttpServer? = null
    /** Every request as it arrived, `METHOD /path`. */
    val calls = CopyOnWriteArrayList<String>()
    private val pool = Executors.newCachedThreadPool()
    /** Pushes the reaction bursts once a second. */
    private val ticker = Executors.newSingleThreadScheduledExecutor()

    // Each route file registers its endpoints here.
    init {
        authRoutes(router, state)
        roomRoutes(router, state)
        entryRoutes(router, state, media)
        media.routes(router)
        stageRoutes(router, state, media)
        moderationRoutes(router, state)
        questionRoutes(router, state)
        voiceRoutes(router, state)
        presentationRoutes(router, state)
        videoRoutes(router, state)
    }

    /** Starts on [port] of 127.0.0.1 (0: a free one); answers the base URL, `http://127.0.0.1:<port>`. */
    fun start(port: Int = 0): String {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.executor = pool
        http.createContext("/") { ex ->
            calls += "${ex.requestMethod} ${ex.requestURI.rawPath}"
            val reply = try {
                val (handler, params) = router.find(ex.requestMethod, ex.requestURI.rawPath)
                synchronized(state) { handler(Call(ex, params)) }
            } catch (f: Fail) {
                errorReply(f)
            } catch (e: Exception) {
                e.printStackTrace()
                errorReply(Fail(500, "internal"))
            }
            ex.responseHeaders.set("Content-Type", reply.type)
            reply.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
            ex.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
            if (reply.body.isNotEmpty()) ex.responseBody.write(reply.body)
            ex.close()
        }
        http.start()
        ticker.scheduleAtFixedRate({ synchronized(state) { state.flushReactions() } }, 1, 1, TimeUnit.SECONDS)
        server = http
        return "http://127.0.0.1:${http.address.port}"
    }

    fun stop() {
        server?.stop(0)
        server = null
        pool.shutdown()
        ticker.shutdown()
    }
}

/** `main <port> <seed file>`: runs the stand-in until the process is stopped. */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8080
    val seed = File(args.getOrNull(1) ?: "stubs/server/seed.json")
    val base = StubServer(seed).start(port)
    println("Backend stand-in listening on $base (seed: ${seed.path})")
}
