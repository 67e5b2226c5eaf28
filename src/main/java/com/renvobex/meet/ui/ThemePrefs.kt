package com.renvobex.meet.ui

import android.content.Context
import androidx.compose.runtime.mutableStateOf

/**
 * Theme preference, stored under "theme" in the `cos_ui` prefs and mirrored
 * into Compose state so readers of [mode] recompose when it changes.
 */
object ThemePrefs {
    private val state = mutableStateOf(ThemeMode.System)
    var mode: ThemeMode
        get() = state.value
        private set(v) { state.value = v }
    private var loaded = false

    fun load(context: Context) {
        // The flag is set before prefs are read, so only the first call loads. Later calls keep
        // the in-memory value even if prefs change.
        if (loaded) return
        loaded = true
        val p = context.applicationContext.getSharedPreferences("cos_ui", Context.MODE_PRIVATE)
        val raw = p.getString("theme", null)
        // A missing or unrecognised stored value falls back to System.
        mode = ThemeMode.entries.find { it.wire == raw } ?: ThemeMode.System
    }

    fun set(context: Context, value: ThemeMode) {
        // State changes first so readers recompose at once. apply() writes to disk asynchronously.
        mode = value
        context.applicationContext.getSharedPreferences("cos_ui", Context.MODE_PRIVATE)
            .edit().putString("theme", value.wire).apply()
    }
}
