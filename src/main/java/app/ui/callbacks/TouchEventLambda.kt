/*
 * Forwards a MotionEvent to the filter's onTouchEvent handler; both branches do the same, so
 * switching_field does not change behaviour.
 */
package app.ui.callbacks

import ad.ArgAction
import android.view.MotionEvent
import kotlin.jvm.internal.Lambda

/** Forwards a [MotionEvent] to the filter's touch handler. */
class TouchEventLambda(
    @JvmField val filter: TouchInteropFilter,
    @JvmField val switching_field: Int,
) : Lambda<Any?>(1), ArgAction {

    override fun invoke(arg: Any?): Any? {
        return when (switching_field) {
            0 -> {
                val motionEvent = arg as MotionEvent
                // The handler's result is discarded and Unit returned.
                filter.onTouchEvent.invoke(motionEvent)
                Unit
            }
            else -> {
                val motionEvent = arg as MotionEvent
                filter.onTouchEvent.invoke(motionEvent)
                Unit
            }
        }
    }
}
