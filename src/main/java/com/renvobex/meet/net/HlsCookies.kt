package com.renvobex.meet.net

import okhttp3.Cookie
import okhttp3.Headers
import okhttp3.HttpUrl

/**
 * 为 HLS 请求保存并提供 cos_hls cookie。
 *
 * 只保存 cos_hls 这一条 cookie,按 origin 返回可直接作为 Cookie 头的值。
 */
class HlsCookies(private val origin: HttpUrl) {
    private val jar = HashMap<String, Cookie>()

    /**
     * 处理响应中的 cookie,只保存 cos_hls 这一条。同 key 的新值覆盖旧的;
     * 已过期的则删除该 key。
     */
    @Synchronized
    fun save(from: Headers) {
        for (c in Cookie.parseAll(origin, from)) {
            if (c.name != "cos_hls") continue
            // Key joins the name with the path, so same-named cookies differing in path are kept apart.
            val key = c.name + c.path
            // An expiry equal to the current time already counts as expired.
            if (c.expiresAt <= System.currentTimeMillis()) {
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
    fun headerFor(url: HttpUrl): String? {
        if (url.host != origin.host || url.port != origin.port || url.scheme != origin.scheme) return null
        // 惰性清过期
        jar.values.removeIf { it.expiresAt <= System.currentTimeMillis() }
        val parts = jar.values
            .filter { it.matches(url) }
            .map { "${it.name}=${it.value}" }
        // Several matches are joined with "; " into one header value.
        return if (parts.isEmpty()) null else parts.joinToString("; ")
    }
}
