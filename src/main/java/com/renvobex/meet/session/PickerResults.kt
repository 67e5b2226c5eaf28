package com.renvobex.meet.session

import android.content.Context
import android.net.Uri

import com.renvobex.meet.effects.BackgroundImages
import com.renvobex.meet.effects.EffectDiag
import com.renvobex.meet.effects.EffectPrefs
import com.renvobex.meet.effects.EffectSettings
import com.renvobex.meet.effects.PrefsStore

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * پس‌دادِ گزینندهٔ سیستمی که ممکن است پس از نابودی جلسه هم برسد: اگر جلسه‌ای زنده نباشد،
 * عکس وارد و برای دفعهٔ بعد نگه داشته می‌شود.
 */
object PickerResults {
    /** scope برای واردکردنِ عکس وقتی هیچ جلسه‌ای زنده نیست. */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, _ -> })

    fun deliver(context: Context, uri: Uri?) {
        val live = SessionHost.current.value
        // The system UI is reported closed even when the picker returns a null uri.
        live?.systemUiClosed()
        if (uri == null) return
        // A live session imports the image itself; the code below runs only when no session is
        // live.
        if (live != null) {
            live.scope.launch { live.importBackground(uri) }
            return
        }
        // The application context avoids holding the caller's context while the background import
        // runs.
        val appContext = context.applicationContext
        scope.launch {
            runCatching {
                if (BackgroundImages.importCustom(appContext, uri)) {
                    // پس‌زمینه را روی عکس سفارشی می‌گذارد تا دفعهٔ بعد اعمال شود.
                    val p = EffectPrefs(PrefsStore(appContext.getSharedPreferences("cos_prefs", Context.MODE_PRIVATE)))
                    // Only background changes; the other loaded effect settings are kept.
                    p.save(p.load(true).copy(presetId = "custom"))
                    EffectDiag.log("photo picked after a restart: kept for the next visit")
                }
            }
                .onFailure { EffectDiag.log("photo import failed: ${it.javaClass.simpleName}") }
        }
    }
}
