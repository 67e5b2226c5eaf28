// Stand-in of the app's backend for this machine: the router, the request context and the reply
// and error shapes the app's client reads (`{"error":"code"}`, `{"error":{"code","details"}}`,
// `Retry-After`). Route files register their handlers on a Router.
package stub.server

import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.put

val stubJson = Json { ignoreUnknownKeys = true; explicitNulls = false }

/** A refusal: thrown by a handler, answered in the error shape the client reads. */
class Fail(
    val status: Int,
    val code: String,
    val details: JsonObject? = null,
    val retryAfter: Int? = null,
) : Exception(code)

/** One answer: status, content type, body bytes and extra headers. */
class Reply(
    val status: Int,
    val type: String,
    val body: ByteArray,
    val headers: Map<String, String> = emptyMap(),
)

fun json(body: JsonElement, status: Int = 200, headers: Map<String, String> = emptyMap()) =
    Reply(status, "application/json; charset=utf-8", body.toString().toByteArray(), headers)

fun ok(): Reply = json(buildJsonObject { put("ok", true) })

fun errorReply(f: Fail): Reply {
    val body = buildJsonObject {
        if (f.details == null) put("error", f.code)
        else put("error", buildJsonObject { put("code", f.code); put("details", f.details) })
    }
    return json(body, f.status, f.retryAfter?.let { mapOf("Retry-After" to it.toString()) } ?: emptyMap())
}

/** One request: method, path, path parameters, query, headers and body. */
class Call(val exchange: HttpExchange, val params: Map<String, String>) {
    val method: String = exchange.requestMethod
    val path: String = exchange.requestURI.rawPath
    val query: Map<String, String> = exchange.requestURI.rawQuery.orEmpty().split('&')
        .filter { it.isNotEmpty() }
        .associate { kv -> kv.substringBefore('=').dec() to kv.substringAfter('=', "").dec() }
    val bytes: ByteArray by lazy { exchange.requestBody.readBytes() }

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    fun param(name: String): String = params.getValue(name)

    /** The bearer the client sent, or null. */
    val bearer: String? get() = header("Authorization")?.takeIf { it.startsWith("Bearer ") }?.substring(7)?.trim()

    /** The value of cookie [name], or null. */
    fun cookie(name: String): String? = exchange.requestHeaders["Cookie"].orEmpty()
        .flatMap { it.split(';') }.map { it.trim() }
        .firstOrNull { it.startsWith("$name=") }?.substringAfter('=')

    /** This server's origin as the client reached it: `http://host:port`. */
    val origin: String get() = "http://" + (header("Host") ?: exchange.localAddress.let { "${it.hostString}:${it.port}" })

    /** The JSON object body; an empty body is `{}`, anything else that is not an object is 400. */
    fun body(): JsonObject {
        if (bytes.isEmpty()) return JsonObject(emptyMap())
        return runCatching { stubJson.parseToJsonElement(String(bytes, Charsets.UTF_8)) as JsonObject }
            .getOrElse { throw Fail(400, "invalid_json") }
    }

    private fun String.dec() = URLDecoder.decode(this, "UTF-8")
}

fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull
fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.takeIf { !it.isString }?.intOrNull
fun JsonObject.bool(key: String): Boolean? = (this[key] as? JsonPrimitive)?.takeIf { !it.isString }?.booleanOrNull

typealias Handler = (Call) -> Reply

/** Method + path pattern (`/api/rooms/{publicId}/join`) to handler; the first match wins. */
class Router {
    private class Route(val method: String, val parts: List<String>, val handler: Handler)

    private val routes = ArrayList<Route>()

    fun on(method: String, pattern: String, handler: Handler) {
        routes += Route(method, pattern.trim('/').split('/'), handler)
    }

    /** The handler and path parameters for a request; 405 when only the method differs, else 404. */
    fun find(method: String, path: String): Pair<Handler, Map<String, String>> {
        val segs = path.trim('/').split('/')
        var pathKnown = false
        for (r in routes) {
            val params = match(r.parts, segs) ?: continue
            if (r.method == method) return r.handler to params
            pathKnown = true
        }
        throw if (pathKnown) Fail(405, "method_not_allowed") else Fail(404, "not_found")
    }

    private fun match(parts: List<String>, segs: List<String>): Map<String, String>? {
        if (parts.size != segs.size) return null
        val params = HashMap<String, String>()
        for (i in parts.indices) {
            val p = parts[i]
            if (p.startsWith("{") && p.endsWith("}")) {
                params[p.substring(1, p.length - 1)] = URLDecoder.decode(segs[i], "UTF-8")
            } else if (p != segs[i]) return null
        }
        return params
    }
}
