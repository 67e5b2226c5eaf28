/*
 * Bundles many unrelated one-argument callbacks in one class: invoke picks a branch from
 * switching_field and casts obj2, obj and the argument to the types that branch needs. The
 * branches cover touch forwarding, frame handoff, ruler and inset values, network and
 * component-callback registration, subscription teardown, frame-callback removal, focus search,
 * lifecycle-bound content, popup positioning, WebRTC stats, stream closing and layer placement. A
 * switching_field paired with the wrong objects fails at the first cast with a ClassCastException.
 * Most branches return Unit; a few return a handle, a registration or a Boolean for the caller to
 * keep.
 */
package app.ui.callbacks

import app.compose.ChoreographerHolder
import app.compose.FrameSource
import app.compose.ListenableFuture
import app.compose.StateHolder
import app.compose.SuspendLambdaState
import ad.ArgAction
import android.content.Context
import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import c1.CallbackRegistration
import j3.LayoutKey
import j3.LayoutKeyInfo
import j3.LayoutKeyState
import j3.LayoutNodeHolder
import j3.LayoutPlacer
import java.util.concurrent.Semaphore
import kotlin.jvm.internal.Lambda
import l3.NodeHandle
import ld.AsyncJob
import livekit.org.webrtc.RTCStatsCollectorCallback
import livekit.org.webrtc.RtpReceiver
import livekit.org.webrtc.RtpSender
import m3.ActionHolder
import m3.ComponentCallbacks
import m3.FocusFinder
import m3.FocusSearchRequest
import m3.FrameCallbackTask
import m3.LifecycleObserverTask
import m3.LifecycleOwnerState
import m3.MemoryCallbacks
import m3.RegistryOwner
import m3.StateTracker
import u9.ByteBufferCopy
import u9.CloseableStream
import v.NetworkCallbackRegistry

/** One-argument callback whose behaviour is selected by [switching_field]. */
class SwitchLambda(
    @JvmField val switching_field: Int,
    @JvmField val obj2: Any?,
    @JvmField val obj: Any?,
) : Lambda<Any?>(1), ArgAction {

    /**
     * Each branch reads only the fields it needs. The else branch catches every switching_field
     * value outside 0 to 19, so an unexpected value runs the BlockLayerNode placement instead of
     * failing.
     */
    override fun invoke(arg: Any?): Any? {
        return when (switching_field) {
            0 -> {
                val motionEvent = arg as MotionEvent
                val touchInteropFilter = obj as TouchInteropFilter
                // actionMasked 0 is ACTION_DOWN, so the handler's Boolean result is stored as the
                // dispatch state only at the start of a gesture. Later events of that gesture keep
                // the decision, and their results are ignored.
                if (motionEvent.actionMasked == 0) {
                    val audioRouteMonitor = obj2 as b6.AudioRouteMonitor
                    audioRouteMonitor.dispatchState = if (touchInteropFilter.onTouchEvent.invoke(motionEvent) as Boolean) {
                        DispatchToViewState.Dispatching
                    } else {
                        DispatchToViewState.NotDispatching
                    }
                } else {
                    touchInteropFilter.onTouchEvent.invoke(motionEvent)
                }
                Unit
            }
            1 -> {
                val frame = arg as xa.ImageFrame
                val width = frame.width
                val height = frame.height
                val buffer = frame.buffer
                // The frame is stored before the permit is released, so it is already in place
                // when a thread blocked on that semaphore resumes.
                val frameData = fc.FrameData(width, height, buffer)
                (obj2 as fc.FrameGrabber).latestFrame = frameData
                ((obj as FrameSource).value as Semaphore).release()
                Unit
            }
            2 -> {
                val coordinates = arg as l3.RulerScope
                val holder = obj2 as LayoutNodeHolder
                // Nothing is provided unless at least one inset key exists, and in that case
                // updated is set before any ruler value is written.
                if (holder.insetsState.keys.count() > 0) {
                    coordinates.updated = true
                    val owner = coordinates.owner
                    val layoutCoordinates = owner.coordinates()
                    // Root position and size are captured only while rootPosition still equals
                    // this constant. Once it has been replaced, later calls skip the capture.
                    if (i4.IntOffsetUtil.isEqual(coordinates.rootPosition, 9223372034707292159L)) {
                        coordinates.rootPosition = ByteBufferCopy.round(layoutCoordinates.localToRoot(0L))
                        coordinates.size = layoutCoordinates.measuredSize()
                    }
                    owner.rootNode().rulerState.observe()
                    val size = layoutCoordinates.measuredSize()
                    val nodes = (obj as j3.RulerOwner).rulerStates
                    // Width and height are packed into the high and low 32 bits.
                    val width = (size shr 32).toInt()
                    // Example: a size of 0x00000064000000C8 gives width 100 and height 200, and
                    // both are passed to every ruler call below.
                    val height = (size and 0xffffffffL).toInt()
                    for (key: LayoutKey in androidx.compose.ui.layout.b_2.b) {
                        // The !! throws if a key in the list has no state in rulerStates. For each
                        // key the start ruler is provided first, the animated pair only while
                        // animating is true, and the end ruler last.
                        val state = nodes.lookup(key)!! as LayoutKeyState
                        val info = key as LayoutKeyInfo
                        androidx.compose.ui.layout.b_2.a(coordinates, info.startRuler, state.startValue, width, height)
                        if (state.animating.value as Boolean) {
                            androidx.compose.ui.layout.b_2.a(coordinates, state.animatedStartRuler, state.animatedStartValue, width, height)
                            androidx.compose.ui.layout.b_2.a(coordinates, state.animatedEndRuler, state.animatedEndValue, width, height)
                        }
                        androidx.compose.ui.layout.b_2.a(coordinates, info.endRuler, state.endValue, width, height)
                    }
                    if (holder.insetsState.boundsStates.isNotEmpty()) {
                        val boundsStates = holder.insetsState.boundsStates
                        val content = boundsStates.content
                        val count = boundsStates.size
                        // boundsKeys is read with the same index as boundsStates, so the two must
                        // stay the same length and order. Each Rect supplies four edge values.
                        for (i in 0 until count) {
                            val boundsState: ListenableFuture = content[i] as StateHolder
                            val rulers = holder.insetsState.boundsKeys[i] as j3.BoundsRulers
                            val rect = boundsState.value as Rect
                            coordinates.provide(rulers.left(), rect.left)
                            coordinates.provide(rulers.top(), rect.top)
                            coordinates.provide(rulers.right(), rect.right)
                            coordinates.provide(rulers.bottom(), rect.bottom)
                        }
                    }
                }
                Unit
            }
            3 -> {
                val networkCallback = arg as ConnectivityManager.NetworkCallback
                val networkCallbackRegistry = obj2 as NetworkCallbackRegistry
                // The callback and registry are wrapped in one handle, which is handed to the sink
                // and also returned to the caller.
                val handle = vb.NetworkCallbackHandle(networkCallback, networkCallbackRegistry)
                (obj as nb.CallbackSink).accept(handle)
                handle
            }
            4 -> {
                val modifier = arg as m2.Modifier
                (obj2 as l3.LayoutNode).applyModifier(modifier.then(obj as m2.Modifier))
                Unit
            }
            5 -> {
                val context = obj2 as Context
                // Registration goes on the application context, while the returned
                // CallbackRegistration keeps the context that was passed in, together with the
                // callback.
                val applicationContext = context.applicationContext
                val componentCallbacks = obj as ComponentCallbacks
                applicationContext.registerComponentCallbacks(componentCallbacks)
                CallbackRegistration(4, context, componentCallbacks)
            }
            6 -> {
                val context = obj2 as Context
                // Same as the previous branch but for MemoryCallbacks, with 5 instead of 4 as the
                // registration's first argument.
                val applicationContext = context.applicationContext
                val memoryCallbacks = obj as MemoryCallbacks
                applicationContext.registerComponentCallbacks(memoryCallbacks)
                CallbackRegistration(5, context, memoryCallbacks)
            }
            7 -> {
                val taskRunner = obj2 as s1.TaskRunner
                val stateTracker = obj as StateTracker
                // Builds an ActionHolder over the task runner, with a SwitchCallback bound to the
                // tracker as its action. Branch 8 takes an ActionHolder and StateTracker pair
                // apart.
                val callback = b4.SwitchCallback(14, stateTracker)
                ActionHolder(taskRunner, callback)
            }
            8 -> {
                val actionHolder = obj2 as ActionHolder
                // Under the holder's lock, closed is set first. Each subscription that get() still
                // returns then releases its handle, and the handle is nulled so this loop cannot
                // release it twice. Null entries are skipped, and the list is emptied at the end.
                synchronized(actionHolder.lock) {
                    actionHolder.closed = true
                    val references = actionHolder.references
                    val content = references.content
                    val size = references.size
                    for (i in 0 until size) {
                        val subscription = (content[i] as NodeHandle).get() as b4.Subscription?
                        if (subscription != null) {
                            val handle = subscription.handle
                            if (handle != null) {
                                subscription.release(handle)
                                subscription.handle = null
                            }
                        }
                    }
                    actionHolder.references.clear()
                }
                // The tracker's current value is cleared and its source cancelled only after the
                // holder's lock has been released.
                val tracker = (obj as StateTracker).tracker
                tracker.current.set(null)
                tracker.source.cancel()
                Unit
            }
            9 -> {
                val registryOwner = obj2 as RegistryOwner
                val frameCallbackTask = obj as FrameCallbackTask
                synchronized(registryOwner.lock) {
                    registryOwner.callbacks.remove(frameCallbackTask)
                }
                Unit
            }
            10 -> {
                ((obj2 as ChoreographerHolder).choreographer as Choreographer).removeFrameCallback(obj as FrameCallbackTask)
                Unit
            }
            11 -> {
                var current = arg as View
                val root = obj2 as View
                val request = FocusSearchRequest(current.nextFocusForwardId, 1)
                var child: View? = null
                var found: View? = null
                // Search the subtree, then walk up through the parents until the root is reached.
                while (true) {
                    // Example: if nothing is found under current and current is not root, current
                    // becomes child and the search repeats from its parent, with the previous view
                    // passed as child.
                    val candidate = FocusFinder.findNextFocus(current, request, child)
                    // The loop ends with found null when a parent is missing or is not a View.
                    // Otherwise it ends with the candidate, possibly null, once one is found or
                    // root is reached.
                    if (candidate == null && current !== root) {
                        val parent = current.parent
                        if (parent != null && parent is View) {
                            child = current
                            current = parent
                            continue
                        }
                    } else {
                        found = candidate
                    }
                    break
                }
                // True when the found view is the same instance as obj. When obj is null, it is
                // also true when no view was found.
                found === (obj as View?)
            }
            12 -> {
                val owners = arg as m3.ViewTreeOwners
                val content = obj as ad.TwoArgAction
                val ownerState = obj2 as LifecycleOwnerState
                // A disposed state ignores new content. The first call only records the lifecycle
                // and adds this state as its observer, while later calls set content right away
                // only when the lifecycle is at least CREATED.
                if (!ownerState.disposed) {
                    val lifecycle = owners.lifecycleOwner.lifecycle
                    ownerState.lastContent = content
                    if (ownerState.addedLifecycle == null) {
                        ownerState.addedLifecycle = lifecycle
                        lifecycle.addObserver(ownerState)
                    } else if ((lifecycle as LifecycleRegistry).currentState.compareTo(Lifecycle.State.CREATED) >= 0) {
                        val original = ownerState.original
                        val task = LifecycleObserverTask(ownerState, content, 1)
                        original.setContent(i2.ContentLambda(1330788943, task, true))
                    }
                }
                Unit
            }
            13 -> {
                val popupLayout = obj2 as m4.PopupLayout
                // The provider is set before refreshPosition, so the refresh uses it, and the
                // returned disposable does nothing.
                popupLayout.setPositionProvider(obj as m4.PopupPositionProvider)
                popupLayout.refreshPosition()
                m4.NoOpDisposable()
            }
            14 -> {
                val statsCallback = arg as RTCStatsCollectorCallback
                val transport = obj2 as app.room.PeerConnectionTransport
                val sender = obj as RtpSender
                // Branches 14 and 15 differ only in passing a sender or a receiver and in the last
                // SuspendLambdaState argument.
                ld.Coroutines.runBlocking(SuspendLambdaState(transport, statsCallback, sender, null, 8))
                Unit
            }
            15 -> {
                val statsCallback = arg as RTCStatsCollectorCallback
                val transport = obj2 as app.room.PeerConnectionTransport
                val receiver = obj as RtpReceiver
                ld.Coroutines.runBlocking(SuspendLambdaState(transport, statsCallback, receiver, null, 9))
                Unit
            }
            16 -> {
                // j is cleared only if it still equals obj, so a different value stored there is
                // left untouched.
                if ((obj2 as io.livekit.android.room.a_2).j == (obj as AsyncJob?)) {
                    (obj2 as io.livekit.android.room.a_2).j = null
                }
                Unit
            }
            17 -> {
                val cause = arg as Throwable?
                (obj2 as ld.DisposableHandle).dispose()
                @Suppress("UNCHECKED_CAST")
                (obj as kotlin.jvm.internal.Ref.ObjectRef<Throwable?>).element = cause
                Unit
            }
            18 -> {
                val streamRegistry = obj2 as p4.StreamRegistry
                val streamId = (obj as v9.StreamKey).key()
                val openStreams = streamRegistry.openStreams
                // Lookup, close and removal all run while the map is locked, so a second close of
                // the same id either finds the descriptor or logs that none exists.
                synchronized(openStreams) {
                    val descriptor = streamRegistry.openStreams[streamId] as rb.StreamDescriptor?
                    if (descriptor == null) {
                        // Log messages are built only when DEBUG is at or above the configured
                        // minimum level.
                        val level = logging.LogLevel.DEBUG
                        if (level.compareTo(logging.LogConfig.minLevel) >= 0) {
                            logging.Logger.log(level, null, "Attempted to close stream " + streamId + ", but no descriptor was found.")
                        }
                    } else {
                        // Example: an openedAt of 1000 with elapsedRealtime 1500 logs an open time
                        // of 500ms. The entry is removed only after its stream is closed.
                        CloseableStream.closeQuietly(descriptor.stream)
                        val openMillis = SystemClock.elapsedRealtime() - descriptor.openedAt
                        val level = logging.LogLevel.DEBUG
                        if (level.compareTo(logging.LogConfig.minLevel) >= 0) {
                            logging.Logger.log(level, null, "Closed stream " + streamId + ", (open for " + openMillis + "ms")
                        }
                        streamRegistry.openStreams.remove(streamId)
                    }
                }
                Unit
            }
            19 -> {
                // Both placement branches place at offset 0,0 with the node's layerBlock, and they
                // differ only in the node type that obj is cast to.
                LayoutPlacer.placeWithLayerDefault(arg as LayoutPlacer, obj2 as j3.Placeable, 0, 0, (obj as t2.LayerModifierNode).layerBlock, 4)
                Unit
            }
            else -> {
                LayoutPlacer.placeWithLayerDefault(arg as LayoutPlacer, obj2 as j3.Placeable, 0, 0, (obj as t2.BlockLayerNode).layerBlock, 4)
                Unit
            }
        }
    }
}
