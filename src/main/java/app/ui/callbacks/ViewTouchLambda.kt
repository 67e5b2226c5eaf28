/*
 * Bundles two callbacks for a ViewFactoryHolder. switching_field 0 feeds a MotionEvent into the
 * holder view and returns the dispatch result, and any other value detaches the holder from an
 * owner.
 */
package app.ui.callbacks

import ad.ArgAction
import android.view.MotionEvent
import android.view.View
import kotlin.jvm.internal.Lambda
import l3.Owner
import l4.ViewFactoryHolder
import m3.AndroidOwnerView

/** Dispatches motion events to the held view, or detaches it from its owner. */
class ViewTouchLambda(
    @JvmField val holder: ViewFactoryHolder,
    @JvmField val switching_field: Int,
) : Lambda<Any?>(1), ArgAction {

    override fun invoke(arg: Any?): Any? {
        return when (switching_field) {
            0 -> {
                val motionEvent = arg as MotionEvent
                val actionMasked = motionEvent.actionMasked
                val view: View = holder
                // Pointer actions go through touch dispatch, everything else through generic motion dispatch.
                val dispatchTouchEvent = when (actionMasked) {
                    // Actions 0 to 6 are the MotionEvent touch actions from ACTION_DOWN through
                    // ACTION_POINTER_UP, while hover, scroll and other actions take the generic
                    // path.
                    0, 1, 2, 3, 4, 5, 6 -> view.dispatchTouchEvent(motionEvent)
                    else -> view.dispatchGenericMotionEvent(motionEvent)
                }
                dispatchTouchEvent
            }
            else -> {
                // If the owner is null or not an AndroidOwnerView, only the holder's children are
                // removed. Otherwise the holder leaves the handler's layout and both maps: it is
                // removed by holder first, then the node that mapping returned is removed from the
                // reverse map.
                val owner = arg as Owner?
                val ownerView = owner as? AndroidOwnerView
                if (ownerView != null) {
                    ownerView.androidViewsHandler.removeViewInLayout(holder)
                    val layoutNodeToHolder = ownerView.androidViewsHandler.layoutNodeToHolder
                    val layoutNode = ownerView.androidViewsHandler.holderToLayoutNode.remove(holder)
                    kotlin.jvm.internal.TypeIntrinsics.asMutableMap(layoutNodeToHolder).remove(layoutNode)
                    // 0 is IMPORTANT_FOR_ACCESSIBILITY_AUTO, so the detached holder no longer
                    // keeps an explicit accessibility setting.
                    holder.importantForAccessibility = 0
                }
                holder.removeAllViewsInLayout()
                Unit
            }
        }
    }
}
