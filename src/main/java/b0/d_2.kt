/*
 * Runs one exchange over the codec it was given: b() opens the request body, e() reads response
 * headers and d() opens the response body, each reporting to the listener in d. The body wrappers
 * receive this object, and a() fires their end or failure events before handing the outcome to the
 * call's i(). Each IOException goes through f(), which sets b, informs e and updates counters on
 * the codec's connection while holding that connection's lock.
 */
package b0

import de.c0_2
import de.h0_2
import de.i0_2
import de.p_2
import he.i_2
import he.k_2
import he.l_2
import transport.g_2
import java.io.IOException
import java.net.SocketException
import ke.b0_2
import re.q_2
import v.j_2

class d_2 {

    @JvmField
    val c: Any

    @JvmField
    val d: Any

    @JvmField
    val e: Any

    @JvmField
    var f: Any

    /**
     * Property initializers run before this body, so g ends up holding codec.f() rather than null.
     */
    constructor(call: i_2, eventListener: p_2, finder: he.e_2, codec: ie.d_2) {
        this.c = call
        d = eventListener
        e = finder
        this.f = codec
        g = codec.f()
    }

    @JvmField
    var g: Any? = null

    /**
     * Set by b() from its duplex argument.
     */
    @JvmField
    var a = false

    /**
     * Becomes true once f() has recorded a failure.
     */
    @JvmField
    var b = false

    /**
     * check() throws IllegalStateException on a second call because call.X stays true, and each !!
     * throws if the connection lacks a socket, source or sink.
     */
    @Throws(SocketException::class)
    fun c(): k_2 {
        val call = this.c as i_2
        check(!call.X)
        call.X = true
        call.S.j()
        val conn = (f as ie.d_2).f()
        val socket = conn.d!!
        val source = conn.h!!
        val sink = conn.i!!
        // Zero disables the socket's read timeout.
        socket.soTimeout = 0
        conn.k()
        return k_2(source, sink, this)
    }

    fun e(expectContinue: Boolean): h0_2? {
        try {
            // A null result is passed through; otherwise the returned object gets this exchange in
            // m.
            return (f as ie.d_2).e(expectContinue)?.also {
                it.m = this
            }
        } catch (e: IOException) {
            (d as p_2).responseFailed(c as i_2, e)
            f(e)
            throw e
        }
    }

    fun b(request: c0_2, duplex: Boolean): he.c_2 {
        a = duplex
        // A request without a body fails here with NullPointerException.
        val contentLength = request.d!!.contentLength()

        (d as p_2).requestBodyStart(c as i_2)
        val rawRequestBody = (f as ie.d_2).b(request, contentLength)
        return he.c_2(this, rawRequestBody, contentLength)
    }

    fun d(response: i0_2): g_2 {
        val codec = f as ie.d_2
        try {
            val contentType = i0_2.a(response, "Content-Type")
            val contentLength = codec.c(response)
            val rawSource = codec.d(response)
            val source = he.d_2(this, rawSource, contentLength)
            return g_2(contentType, contentLength, q_2(source))
        } catch (e: IOException) {
            (d as p_2).responseFailed(c as i_2, e)
            f(e)
            throw e
        }
    }

    /**
     * Events follow a fixed order: failure recording, then request, then response. Example:
     * requestDone true, responseDone false and e null fires only requestBodyEnd(call, bytesRead)
     * and then returns call.i(this, true, false, null).
     */
    fun a(bytesRead: Long, responseDone: Boolean, requestDone: Boolean, e: IOException?): IOException? {
        val eventListener = d as p_2
        val call = c as i_2
        if (e != null) {
            f(e)
        }
        if (requestDone) {
            if (e != null) {
                eventListener.requestFailed(call, e)
            } else {
                eventListener.requestBodyEnd(call, bytesRead)
            }
        }
        if (responseDone) {
            if (e != null) {
                eventListener.responseFailed(call, e)
            } else {
                eventListener.responseBodyEnd(call, bytesRead)
            }
        }
        return call.i(this, requestDone, responseDone, e)
    }

    fun f(e: IOException) {
        b = true
        (this.e as he.e_2).c(e)
        val conn = (f as ie.d_2).f()
        val call = c as i_2
        synchronized(conn) {
            // For N equal to 8 the first error only counts in n. Example: the first such error
            // moves n from 0 to 1 and changes nothing else, and the second makes n 2, sets j and
            // increments l.
            if (e is b0_2) {
                if (e.N == 8) {
                    conn.n++
                    if (conn.n > 1) {
                        conn.j = true
                        conn.l++
                    }
                } else if (e.N == 9 && call.c0) {
                    // nothing to record
                } else {
                    conn.j = true
                    conn.l++
                }
            } else if (conn.g != null && e !is ke.a_2) {
                // nothing to record
            } else {
                conn.j = true
                if (conn.m_2 == 0) {
                    l_2.d(call.N, conn.b, e)
                    conn.l++
                }
            }
        }
    }

    constructor(first: j_2, second: g0.j_2) {
        a = false
        b = false
        e = Any()
        f = f_2(6)
        this.c = first
        d = second
    }
}
