/*
 * Builds the app-wide objects once, each initialized in declaration order so later ones can use
 * earlier ones: Http feeds AuthRepository, HlsCookies and Api, which also takes auth, cookies and
 * a stored device id; Diagnostics comes last and uses Api.
 */
package com.renvobex.meet

import android.app.Application
import android.content.Context
import android.os.Build
import com.renvobex.meet.auth.AuthRepository
import com.renvobex.meet.auth.KeystoreVault
import com.renvobex.meet.diag.Diagnostics
import com.renvobex.meet.net.Api
import com.renvobex.meet.net.DeviceId
import com.renvobex.meet.net.HlsCookies
import com.renvobex.meet.net.Http

class Graph(app: Application) {
    val http = Http(System.getProperty("cos.base_url") ?: "https://meet-staging.example", "RenvoBexMeet-Android/0.9.11-staging", versionCode = 22)
    /**
     * The device label is cut to at most 80 characters.
     */
    val auth = AuthRepository(http, KeystoreVault(app), "Android ${Build.MODEL}".take(80))
    private val cookies = HlsCookies(http.base)
    val api = run {
        val prefs = app.getSharedPreferences("cos_prefs", Context.MODE_PRIVATE)
        Api(http, auth, cookies, deviceId = DeviceId.provider(
            { prefs.getString("cos_device_id", null) },
            { prefs.edit().putString("cos_device_id", it).apply() },
        ))
    }
    val diag = Diagnostics(app, api)
}
