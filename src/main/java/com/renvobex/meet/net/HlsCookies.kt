package com.renvobex.meet.net

import de.m
import de.s_2
import de.u_2
import u9.g0_2

/**
 * 为 HLS 请求保存并提供 cos_hls cookie。
 *
 * 只保存 cos_hls 这一条 cookie,按 origin 返回可直接作为 Cookie 头的值。
 */
class HlsCookies(private val origin: u_2) {
    private val jar = HashMap<String, m>()

    /**
     * 处理响应中的 cookie,只保存 cos_hls 这一条。同 key 的新值覆盖旧的;
     * 已过期的则删除该 key。
     */
    @Synchronized
    fun save(from: s_2) {
        for (c in g0_2.c(origin, from)) {
            if (c.a != "cos_hls") continue
            // Key joins the name with c.e, so same-named cookies differing in c.e are kept apart.
            val key = c.a + c.e
            // An expiry equal to the current time already counts as expired.
            if (c.c <= System.currentTimeMillis()) {
                // 已过期 -> 删除
                jar.remove(key)
                continue
            }
            jar[key] = c
        }
    }

    /**
     * 返回给定 URL 应该携带的 Cookie 头值;无则 null。
     * 仅当 url 的 scheme/host/port 与构造时的 origin 完全一致才回 cookie。
     */
    @Synchronized
    fun headerFor(url: u_2): String? {
        if (url.d != origin.d || url.e != origin.e || url.a != origin.a) return null
        // 惰性清过期
        jar.values.removeIf { it.c <= System.currentTimeMillis() }
        val parts = jar.values
            .filter { it.a(url) }
            .map { "${it.a}=${it.b}" }
        // Several matches are joined with "; " into one header value.
        return if (parts.isEmpty()) null else parts.joinToString("; ")
    }
}
