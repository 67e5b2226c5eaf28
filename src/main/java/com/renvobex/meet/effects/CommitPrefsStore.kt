/*
 * Adapts SharedPreferences to KeyValueStore; writing a null value removes the key.
 */
package com.renvobex.meet.effects

import android.content.SharedPreferences

/// Immediate writes: each change goes through commit().
class CommitPrefsStore(private val prefs: SharedPreferences) : KeyValueStore {

    /**
     * A missing key reads as null, the default passed here.
     */
    override fun getString(key: String): String? = prefs.getString(key, null)

    override fun putString(key: String, value: String?) {
        prefs.edit().apply { if (value == null) remove(key) else putString(key, value) }.commit()
    }
}
