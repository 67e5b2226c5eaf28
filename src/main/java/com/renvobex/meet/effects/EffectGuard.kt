package com.renvobex.meet.effects

/// Remembers whether effects were running when the process last went away.
/// The marker carries the process token, so a marker left by this same
/// process does not count as a crash.
class EffectGuard(
    private val store: KeyValueStore,
    private val processToken: String,
) {

    /**
     * An empty token gives a bare "1". For example, token "ab" gives "1@ab".
     */
    private val mine: String get() = if (processToken.isEmpty()) "1" else "1@$processToken"

    fun crashedLastTime(): Boolean {
        val left = store.getString(KEY) ?: return false
        if (!left.startsWith("1")) return false
        // With an empty token, any leftover marker counts, even one this process wrote.
        return left != if (processToken.isEmpty()) null else mine
    }

    fun markStarting() = store.putString(KEY, mine)

    fun markStopped() = store.putString(KEY, null)

    fun acknowledge() = markStopped()

    companion object {
        private const val KEY = "bg_guard"
    }
}
