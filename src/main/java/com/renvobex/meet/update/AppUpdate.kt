package com.renvobex.meet.update

import com.renvobex.meet.net.AppVersionDto
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** Decides whether and when to offer an app update. */
object AppUpdate {
    /** One update dialog per process run. */
    @Volatile
    var shownThisProcess: Boolean = false

    /** Path of the version-check endpoint for the given installed build. */
    fun path(currentVersionCode: Int): String =
        "/api/mobile/app-version?platform=android&versionCode=$currentVersionCode"

    /** Half-open 24h window: at 23:59 still quiet, at 24:00 allowed again. */
    fun snoozed(currentVersionCode: Int, snoozedForVersionCode: Int, snoozedAtMillis: Long, nowMillis: Long): Boolean =
        currentVersionCode == snoozedForVersionCode &&
            nowMillis >= snoozedAtMillis &&
            nowMillis - snoozedAtMillis < 86_400_000L

    /**
     * Returns an offer when the server reports a newer build for Android (or for
     * no particular platform) whose download URL is HTTPS on [origin]'s host;
     * otherwise null.
     */
    fun offer(dto: AppVersionDto, currentVersionCode: Int, origin: HttpUrl): UpdateOffer? {
        // An empty platform means the build applies to any platform.
        if (dto.platform.isNotEmpty() && dto.platform != "android") return null
        // An equal version code is not newer, so no offer is made.
        if (dto.latestVersionCode <= currentVersionCode) return null
        val parsed = dto.downloadUrl.trim().toHttpUrlOrNull()
        // Host comparison ignores case, and the port is not compared.
        if (parsed == null || !parsed.isHttps || !parsed.host.equals(origin.host, ignoreCase = true)) {
            return null
        }
        // The URL is stored in its parsed, normalised form, not the raw trimmed string.
        return UpdateOffer(dto.latestVersionCode, dto.latestVersionName, parsed.toString())
    }
}
