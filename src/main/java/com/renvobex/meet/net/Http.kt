/*
 * Wraps an OkHttp client so that every request stays on one base origin. send runs the call on the
 * IO dispatcher and turns redirects, non-2xx statuses and I/O failures into ApiException. send
 * resolves the path through resolve, adds the auth, Origin and caller headers, and picks a client
 * variant for one-shot or long-poll calls. It then suspends in Call.await until the response
 * arrives. Error bodies go through errorOf, which reads an "error" field that is either a string
 * or an object, plus a retry delay.
 */
package com.renvobex.meet.net

import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.EventListener
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class Http(baseUrl: String, userAgent: String, client: OkHttpClient = OkHttpClient(), versionCode: Int? = null) {

    val base: HttpUrl = baseUrl.toHttpUrl()
    private val origin: String = buildString {
        append(base.scheme).append("://").append(base.host)
        val def = when (base.scheme) { "http" -> 80; "https" -> 443; else -> -1 }
        if (base.port != def) append(':').append(base.port)
    }

    /**
     * Redirects are disabled so send can reject 3xx responses itself. The interceptor sets
     * User-Agent on every request, but sets the version header only when the request host matches
     * the base host.
     */
    private val client: OkHttpClient = client.newBuilder().run {
        followRedirects(false)
        followSslRedirects(false)
        connectTimeout(15, TimeUnit.SECONDS)
        readTimeout(30, TimeUnit.SECONDS)
        writeTimeout(30, TimeUnit.SECONDS)
        addInterceptor { chain -> chain.request().newBuilder().apply {
            header("User-Agent", userAgent)
            if (versionCode != null && chain.request().url.host == base.host) {
                header("X-CoS-App-Version", versionCode.toString())
            }
        }.build().let { chain.proceed(it) } }
        build()
    }

    suspend fun send(
        method: String,
        pathOrUrl: String,
        body: RequestBody? = null,
        bearer: String? = null,
        headers: Map<String, String> = emptyMap(),
        longPoll: Boolean = false,
        once: Boolean = false,
    ): Reply {
        val url = resolve(pathOrUrl)
        val builder = Request.Builder().url(url)
        bearer?.let { builder.header("Authorization", "Bearer $it") }
        // Origin is added for every method except GET and HEAD.
        if (method != "GET" && method != "HEAD") builder.header("Origin", origin)
        if (once) builder.header("Connection", "close")
        // Caller headers are applied last, so they replace any header of the same name set above.
        for ((k, v) in headers) builder.header(k, v)
        // Methods such as POST or PUT with no body get an empty JSON object, since OkHttp requires
        // a body for them; GET, HEAD and DELETE get no body.
        builder.method(method, body ?: if (method == "GET" || method == "HEAD" || method == "DELETE") null else jsonBody("{}"))

        // Records whether the request headers went out, so a failed one-shot call can tell if it may be retried.
        val sent = AtomicBoolean(false)
        val call: OkHttpClient = when {
            // One-shot calls keep no idle connections and never retry silently. The listener sets
            // sent once the request headers have been written.
            once -> client.newBuilder().connectionPool(ConnectionPool(0, 1, TimeUnit.SECONDS)).retryOnConnectionFailure(false)
                .eventListener(object : EventListener() {
                    override fun requestHeadersEnd(call: Call, request: Request) { sent.set(true) }
                }).build()
            // Long polls get five-minute read and write timeouts and a pool that keeps no idle
            // connections.
            longPoll -> client.newBuilder().readTimeout(5, TimeUnit.MINUTES).writeTimeout(5, TimeUnit.MINUTES)
                .retryOnConnectionFailure(false).connectionPool(ConnectionPool(0, 1, TimeUnit.SECONDS)).build()
            else -> client
        }
        return withContext(Dispatchers.IO) {
            try {
                // The body is read in full before the status checks so errorOf can parse it; use
                // closes the response on every path.
                call.newCall(builder.build()).await().use { resp ->
                    val data = resp.body?.bytes() ?: ByteArray(0)
                    // Redirects are not followed; report them as errors.
                    if (resp.code in 300..399) throw ApiException(resp.code, "redirect")
                    if (resp.code !in 200..299) throw errorOf(resp.code, data, resp.header("retry-after"))
                    Reply(resp.code, data, resp.headers)
                }
            } catch (e: IOException) {
                // The last flag marks the failure as retryable. For one-shot calls it is true only
                // when the headers never went out; otherwise it is true only for connect, DNS and
                // no-route errors.
                throw ApiException(0, "network", null, null,
                    if (once) !sent.get()
                    else e is ConnectException || e is UnknownHostException || e is NoRouteToHostException)
            }
        }
    }

    // Resolves against the base URL and rejects anything outside the base origin.
    fun resolve(pathOrUrl: String): HttpUrl {
        // Input that cannot be resolved becomes bad_url, and an absolute URL with a different
        // scheme, host or port becomes foreign_origin.
        val url = base.resolve(pathOrUrl)
            ?: throw ApiException(0, "bad_url")
        if (url.scheme != base.scheme || url.host != base.host || url.port != base.port)
            throw ApiException(0, "foreign_origin")
        return url
    }

    private fun errorOf(status: Int, data: ByteArray, retryAfter: String?): ApiException {
        // The code defaults to http_<status>, such as http_503, when the body is not JSON or has
        // no usable error field; runCatching swallows parse failures.
        var code = "http_$status"; var details: JsonObject? = null
        runCatching {
            val e = appJson.parseToJsonElement(String(data, Charsets.UTF_8)).jsonObject["error"]
            when (e) {
                is JsonPrimitive -> e.contentOrNull?.let { code = it }
                is JsonObject -> {
                    // In the object form, code replaces the default only when it is a primitive,
                    // and details is kept only if it is an object.
                    e["code"]?.jsonPrimitive?.contentOrNull?.let { code = it }
                    details = e["details"] as? JsonObject
                }
                else -> details = null
            }
        }
        // A numeric Retry-After header wins. An HTTP-date value or a missing header falls back to
        // details.retryAfterSeconds, and otherwise gives null.
        val retry = retryAfter?.toIntOrNull() ?: (details?.get("retryAfterSeconds") as? JsonPrimitive)?.intOrNull
        return ApiException(status, code, retry, details)
    }
}

private val JSON_TYPE = "application/json; charset=utf-8".toMediaType()

fun jsonBody(json: String): RequestBody = json.toRequestBody(JSON_TYPE)

/**
 * Bridges OkHttp's async callback to a coroutine, and cancelling the coroutine cancels the call.
 */
internal suspend fun Call.await(): Response = suspendCancellableCoroutine { cont ->
    cont.invokeOnCancellation { cancel() }
    enqueue(object : Callback {
        override fun onFailure(call: Call, err: IOException) {
            if (cont.isActive) cont.resumeWithException(err)
        }
        override fun onResponse(call: Call, response: Response) {
            // A response that arrives after cancellation is closed so its connection is released.
            if (cont.isActive) cont.resume(response) else response.close()
        }
    })
}
