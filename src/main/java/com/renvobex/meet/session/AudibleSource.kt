package com.renvobex.meet.session

/**
 * Tracks which source currently owns audio.
 */
class AudibleSource {
    enum class Source { None, Broadcast, ViewerVideo, Stage }

    var owner: Source = Source.None
        private set

    /** False if another source already owned audio; ownership moves to [source] either way. */
    fun claim(source: Source): Boolean {
        // A claim by the current owner counts as success, and ownership moves even when this
        // returns false.
        val ok = owner == Source.None || owner == source
        owner = source
        return ok
    }

    fun release(source: Source) {
        // A release from a source that has lost ownership leaves the new owner in place.
        if (owner == source) owner = Source.None
    }

    fun releaseAll() {
        owner = Source.None
    }
}
