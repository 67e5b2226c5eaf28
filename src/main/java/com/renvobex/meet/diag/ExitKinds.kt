package com.renvobex.meet.diag

/**
 * Maps Android `ApplicationExitInfo` reason codes to diagnostic kinds and exit type words.
 */
object ExitKinds {

    /** The [DiagKind] for this exit's [reason] (an `ApplicationExitInfo.REASON_*` value), or null
     * if it should NOT be reported. */
    fun kindOf(reason: Int): DiagKind? = when (reason) {
        // Only crashes and ANRs map to a kind. Low memory, signaled and all other reasons give
        // null and are not reported.
        4 -> DiagKind.Crash            // REASON_CRASH
        5 -> DiagKind.NativeCrash      // REASON_CRASH_NATIVE
        6 -> DiagKind.Anr              // REASON_ANR
        else -> null
    }

    /** The exit's dedupe id, keyed per (kind, timestamp, pid). */
    fun idOf(kind: DiagKind, timestamp: Long, pid: Int): String =
        "exit:${kind.wire}:$timestamp:$pid"

    /** The exit type word for an `ApplicationExitInfo.REASON_*` value. */
    fun killWord(reason: Int?): String = when (reason) {
        // Any reason not listed here gives "Exit". Null means no reason was available and gives
        // "Unknown".
        2 -> "Signaled"      // REASON_SIGNALED
        3 -> "LowMemory"     // REASON_LOW_MEMORY
        4 -> "Crash"         // REASON_CRASH
        5 -> "CrashNative"   // REASON_CRASH_NATIVE
        6 -> "Anr"           // REASON_ANR
        7 -> "InitFailure"   // REASON_INITIALIZATION_FAILURE
        13 -> "Other"        // REASON_OTHER
        null -> "Unknown"
        else -> "Exit"
    }
}
