package com.renvobex.meet.session

/**
 * Enters foreground-service mode with the best type allowed: when capturing on API 30+
 * the capturing type is tried first, then the non-capturing type. A start that throws
 * is reported as [FgsResult.Failed].
 */
class FgsEntry(private val sdk: Int, private val start: (Int) -> Unit) {
    fun enter(capturing: Boolean): FgsResult {
        return try {
            // Below API 30 the capturing type is never tried, so one start decides the result.
            if (capturing && sdk >= 30) {
                try {
                    start(FgsPolicy.INSTANCE.type(sdk, true))
                    return FgsResult.Full
                } catch (_: Exception) {
                    // Fall back to the non-capturing type.
                }
            }
            start(FgsPolicy.INSTANCE.type(sdk, false))
            // MediaOnly means capture was wanted but only the non-capturing type started.
            if (capturing && sdk >= 30) FgsResult.MediaOnly else FgsResult.Full
        } catch (_: Exception) {
            // This also catches a failure of the fallback start.
            FgsResult.Failed
        }
    }
}
