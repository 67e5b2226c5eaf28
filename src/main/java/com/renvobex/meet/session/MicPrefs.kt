package com.renvobex.meet.session

import com.renvobex.meet.effects.KeyValueStore

/** حالت میکروفون برای هر کاربر جدا ذخیره می‌شود؛ کاربر بی‌شناسه زیر «anon». */
class MicPrefs(
    private val store: KeyValueStore,
    userKey: String,
) {
    /**
     * Blank ids share the "anon" slot, so "" and " " read and write the same mode.
     */
    private val key = "mic_mode." + if (userKey.isBlank()) "anon" else userKey

    fun load(): MicMode = MicMode.parse(store.getString(key))

    fun save(mode: MicMode) {
        store.putString(key, mode.key)
    }
}
