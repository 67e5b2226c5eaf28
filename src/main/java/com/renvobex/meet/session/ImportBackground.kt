package com.renvobex.meet.session

import android.net.Uri
import com.renvobex.meet.effects.BackgroundImages
import com.renvobex.meet.effects.BackgroundMode
import com.renvobex.meet.effects.EffectDiag
import com.renvobex.meet.effects.EffectSettings
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RoomSession.importBackground(uri: Uri) {
    // Copy the picked image off the main thread; any failure other than
    // cancellation counts as an unusable image.
    val ok = runCatching {
        withContext(Dispatchers.IO) { BackgroundImages.importCustom(appContext, uri) }
    }.onFailure {
        // Rethrow cancellation so the caller's coroutine still cancels instead of reporting an
        // unusable image.
        if (it is CancellationException) throw it
        EffectDiag.log("photo import failed: ${it.javaClass.simpleName}")
    }.getOrDefault(false)

    if (!ok) {
        notice("این تصویر قابل استفاده نیست؛ یک عکس JPEG، PNG یا WebP انتخاب کنید.")
        return
    }

    // Set only after importCustom reported success, so custom mode follows a successful import.
    customExists = true
    setBackground(true, ::toCustomBackground)
}

/** The settings with the imported picture as the virtual background. */
fun toCustomBackground(s: EffectSettings): EffectSettings =
    s.copy(mode = BackgroundMode.Virtual, presetId = "custom")
