package com.renvobex.meet.effects

import kotlinx.coroutines.sync.withLock

class SingleFlight {
    private val lock = kotlinx.coroutines.sync.Mutex()

    /** Exécute [block] sous le verrou, sauf si [done] est vrai avant ou après l'attente du verrou. */
    suspend fun once(done: () -> Boolean, block: suspend () -> Unit) {
        if (done()) return
        lock.withLock {
            if (done()) return
            block()
        }
    }
}
