/*
 * Casts the given n_2 to o_2 and calls its p.
 */
package com.renvobex.meet.session

import kotlinx.coroutines.CoroutineScope
import ld.n_2
import ld.o_2

private suspend fun CoroutineScope.demoteNowBody(passed: n_2) {
    (passed as o_2).p()
}
