/*
 * Adapts SharedPreferences to KeyValueStore. A null value removes the key, so later reads return
 * null. Writes use apply(), which updates memory immediately and saves to disk asynchronously.
 */
package com.renvobex.meet.effects

import android.content.SharedPreferences

class PrefsStore(private val prefs: SharedPreferences) : KeyValueStore {
    override fun getString(key: String): String? = prefs.getString(key, null)
    override fun putString(key: String, value: String?) {
        prefs.edit().apply {
            if (value == null) remove(key) else putString(key, value)
        }.apply()
    }
}
