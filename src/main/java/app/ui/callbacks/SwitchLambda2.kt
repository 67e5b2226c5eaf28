/*
 * Bundles many unrelated one-argument callbacks into one class. The constructor's kind picks a
 * branch of invoke, capture holds the single object that branch works on, and p1 is the call
 * argument. Each branch casts capture and p1 to the types it expects, so a kind paired with the
 * wrong capture fails with a ClassCastException only when invoked. The branches cover cleanup
 * after failure or cancellation, layout and traversal bookkeeping, graphics layer setup, camera
 * registration and color conversion. Most branches return Unit, while a few return a Boolean, a
 * lookup result, a traversal decision, a count or a color. Branch 13 builds a fresh kind-13
 * instance to walk along sibling entries.
 */
package app.ui.callbacks

import actions.Action
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.CancellationSignal
import androidx.compose.ui.draw.ShadowGraphicsLayerElement
import app.compose.ComposeHost
import app.compose.InitScope
import camera.CameraHandle
import cameraprovider.CameraRegistry
import channels.ChannelSender
import checks.EqualityChecker
import checks.IdentityChecker
import checks.ReferenceChecker
import checks.ValueLookup
import colors.ColorDefaults
import colors.ColorModel
import commands.DrawCommand
import entries.LayoutEntry
import functions.ArgAction
import graphics.Color2
import graphics.ColorMath
import graphics.Drawable
import graphics.GraphicsLayer
import graphics.StyleParams
import handlers.Sink
import handlers.Supplier
import helpers.AppContextProvider
import io.Closeable2
import java.util.concurrent.CancellationException
import jobs.AsyncJob
import kotlin.jvm.internal.Lambda
import layers.LayerKey
import layout.DepthNode
import layout.LayerCollector
import layout.LayoutState
import layout.LayoutUtils
import layout.MeasureScope
import layout.NodeHandle
import layout.TraversalResult
import logging.Level
import logging.LogDefaults
import logging.Logger2
import messages.Message
import palette.Fraction
import participants.ParticipantEntry
import participants.ParticipantIdentity
import participants.ParticipantKey
import platform.ActionHolder
import platform.ClickHandler
import platform.EventSink
import platform.FocusFinder
import platform.OnceFlag
import pointers.Pointer2
import requests.Request
import app.room.CameraSession
import app.room.Protocol
import app.room.SocketClient
import semantics.DrawingContext
import semantics.NodeData
import semantics.NodeHolder
import semantics.TextUtils2
import theme.ShadowDefaults
import transport.Channel
import traversal.TraversalOwner
import uicore.PointerEvent
import vectors.ElementVector

/**
 * Extends Lambda with arity 1, matching the single argument that invoke takes.
 */
class SwitchLambda2(
     val kind: Int,
     val capture: Any?,
) : Lambda<Any?>(1), ArgAction {

    override fun invoke(p1: Any?): Any? {
        // Branches 21 to 23 return this literal instead of toString when the argument is the
        // captured object itself.
        val dummy = "(this)"

        when (kind) {
            0 -> {
                val cause = p1 as Throwable
                val holder = capture as FrameHolder
                // Cancels with the failure as the cause, then clears the field so a repeated call
                // finds null and does nothing.
                holder.canceller?.cancel(cause)
                holder.canceller = null
                return Unit
            }
            1 -> {
                val cause0 = p1 as Throwable
                val channel = capture as Channel
                // The Throwable is cast only to check the argument type; the channel is closed
                // whatever the failure was.
                channel.close()
                return Unit
            }
            2 -> {
                val cause = p1 as Throwable
                val connection = capture as Closeable2
                // RuntimeExceptions from close are rethrown to the caller, while any other
                // Exception is dropped and the branch still returns Unit.
                try {
                    connection.close()
                } catch (e: RuntimeException) {
                    throw e
                } catch (e: Exception) {
                }
                return Unit
            }
            3 -> {
                val layoutState = p1 as LayoutState
                val collector = capture as LayerCollector
                // An invalid state records nothing and leaves the collector unchanged.
                if (layoutState.isValid) {
                    if (layoutState.config.needsReset) {
                        layoutState.reset()
                    }
                    // Each configured line value is first recorded against the state's own root,
                    // and the loop below then re-records values on each ancestor.
                    for ((key, value) in layoutState.config.lines) {
                        LayerCollector.record(collector, key as LayerKey, (value as Number).toInt(), layoutState.root())
                    }
                    // Starts at the root's parent and climbs one parent at a time, so the
                    // collector's layout root must be an ancestor; otherwise a null parent stops
                    // the walk with a NullPointerException from the !!.
                    var it = layoutState.root().parent!!
                    // walk up until the collector's own root is reached
                    while (it != (collector.layout as LayoutState).root()) {
                        // On each ancestor, every layer key it already holds is recorded again
                        // with that node's current value.
                        for (layerKey in collector.layersOf(it).keys) {
                            val lVal = collector.valueOf(it, layerKey)
                            LayerCollector.record(collector, layerKey, lVal, it)
                        }
                        it = it.parent!!
                    }
                }
                return Unit
            }
            4 -> {
                val pointerEvent = p1 as PointerEvent
                (capture as ElementVector).add(pointerEvent)
                // Returning true tells the caller the event was taken.
                return true
            }
            5 -> {
                val drawCommand = p1 as DrawCommand
                (capture as DepthNode).addCommand(drawCommand)
                return Unit
            }
            6 -> {
                val node = p1 as NodeData
                // The result is whatever the captured lookup holds for the node's key, possibly
                // null.
                return (capture as ValueLookup).lookup(node.key)
            }
            7 -> {
                val nodeData = p1 as NodeData
                val style = capture as Resources
                return FocusFinder.find(nodeData, style)
            }
            8 -> {
                val config1 = p1 as Configuration
                (capture as ComposeHost).setValue(Configuration(config1))
                return Unit
            }
            9 -> {
                val scope = p1 as InitScope
                val eventSink = capture as EventSink
                // The init scope is ignored; the result is a new kind-5 Sink wrapping the captured
                // event sink.
                return Sink(5, eventSink)
            }
            10 -> {
                // OnceFlag.fired is shared by every instance, so only the first call that wins
                // compareAndSet offers Unit to the channel; every later call just returns Unit.
                val v = OnceFlag.fired.compareAndSet(false, true)
                val result0 = Unit
                if (v) {
                    val channel = capture as ChannelSender
                    channel.offer(result0)
                }
                return result0
            }
            11 -> {
                val nodeHandle = p1 as Message
                val clickHandler = capture as ClickHandler
                val node = nodeHandle.node()
                val receiver = node.painter()
                // When no action is set the click does nothing; otherwise the action gets the
                // node's painter and its pointer.
                val action0 = clickHandler.action
                val result1 = Unit
                if (action0 != null) {
                    action0.invoke(receiver, nodeHandle.node().pointer as Pointer2)
                }
                return result1
            }
            12 -> {
                val nodeHandle0 = p1 as Request
                // Any held token is released first and then cleared, so the same request cannot
                // release it twice.
                if (nodeHandle0.token != null) {
                    val token = nodeHandle0.token
                    nodeHandle0.release(token!!)
                    nodeHandle0.token = null
                }
                val actionHolder = capture as ActionHolder
                val list = actionHolder.list
                val elementData = list.content
                val index = list.size
                var index1 = 0
                // Linear search with ==: index1 ends at the first match or at -1 when none is
                // found, e.g. a match at the second of three entries gives 1.
                while (true) {
                    if (index1 >= index) {
                        index1 = -1
                        break
                    }
                    val other = elementData[index1] as NodeHandle
                    if (other == nodeHandle0) {
                        break
                    }
                    index1++
                }
                if (index1 >= 0) {
                    list.removeAt(index1)
                }
                // onEmpty runs whenever the list is empty after this step, including when it was
                // already empty and nothing was removed.
                if (list.size == 0) {
                    val onEmpty = actionHolder.onEmpty
                    onEmpty.invoke()
                }
                return Unit
            }
            13 -> {
                val entry1 = p1 as LayoutEntry
                // A non-traversable node skips its own subtree, but traversal goes on past it.
                return if (!entry1.node.traversable) {
                    TraversalResult.SkipSubtreeAndContinueTraversal
                } else {
                    val entry2 = entry1.nextSibling
                    if (entry2 != null) {
                        val targetNode = capture as TraversalOwner
                        // The next sibling is handled by a fresh kind-13 instance, and its subtree
                        // is traversed only when that sibling itself answers ContinueTraversal.
                        val result2 = SwitchLambda2(13, targetNode)
                        val result3 = result2.invoke(entry2)
                        if (result3 === TraversalResult.ContinueTraversal) {
                            LayoutUtils.traverse(entry2, result2)
                        }
                    }
                    // Clearing both links after the sibling is handled detaches this entry from
                    // its chain and drops its pending work.
                    entry1.nextSibling = null
                    entry1.pending = null
                    TraversalResult.ContinueTraversal
                }
            }
            14 -> {
                val cause1 = p1 as Throwable
                // Only a CancellationException reaches the job; any other failure leaves it
                // running.
                if (cause1 is CancellationException) {
                    val job = capture as AsyncJob
                    job.cancel(cause1)
                }
                return Unit
            }
            15 -> {
                val key0 = (p1 as ParticipantKey).value
                val session = capture as CameraSession
                val map = session.participants()
                // The key value is wrapped in a new ParticipantKey for the lookup, so the map must
                // compare keys by value.
                val participant: ParticipantIdentity? = map[ParticipantKey(key0)] as ParticipantEntry?
                return if (participant != null) {
                    // The count is read through the fourteenth entry of ParticipantIdentity.fields
                    // and converted through Number to Int.
                    val i1 = participant.value.get(ParticipantIdentity.fields[13])
                    val i2 = (i1 as Number).toInt()
                    i2
                } else {
                    // unknown participants report 0
                    val protocol = Protocol.DATA_STREAM_RPC
                    0
                }
            }
            16 -> {
                val cancellationException = p1 as Throwable
                val defaultLevel = LogDefaults.defaultLevel
                val logLevel = Level.VERBOSE
                // Logs only when VERBOSE compares at or above the default level under Level's
                // ordering.
                if (logLevel.compareTo(LogDefaults.defaultLevel) >= 0) {
                    val msg = "connect cancelled, abort websocket"
                    Logger2.log(logLevel, null, msg)
                }
                val client1 = capture as SocketClient
                // Pending is cleared before closing; the socket channel is closed only if a
                // connection exists, and the !! requires that connection to have a channel.
                client1.pending = null
                val client2 = capture as SocketClient
                val connection0 = client2.connection
                if (connection0 != null) {
                    val socket1 = connection0.channel!!
                    socket1.close()
                }
                return Unit
            }
            17 -> {
                val scope0 = p1 as MeasureScope
                val handle0 = capture as Action
                // The action runs first and finish comes after it, so the scope is finished only
                // once the action has used it.
                handle0.invoke(scope0)
                scope0.finish()
                return Unit
            }
            18 -> {
                val targetLayer = p1 as Drawable
                val layerElement = capture as ShadowGraphicsLayerElement
                val elevation = ShadowDefaults.elevation
                val graphicsLayer = targetLayer as GraphicsLayer
                val density0 = graphicsLayer.density
                // The pixel elevation is the density's toPx() result times the default shadow
                // elevation; for example, 2 times 4 gives 8.
                val factor = density0.toPx() * elevation
                graphicsLayer.setElevation(factor)
                graphicsLayer.setShape(layerElement.a)
                graphicsLayer.setClip(layerElement.b)
                graphicsLayer.setAmbientShadowColor(layerElement.c)
                graphicsLayer.setSpotShadowColor(layerElement.d)
                return Unit
            }
            19 -> {
                val cameraX = p1 as CameraHandle
                val cameraRegistry = CameraRegistry.instance
                // Fills the shared registry singleton with the camera handle and the application
                // context, then returns that same instance.
                cameraRegistry.cameraX = cameraX
                val context = capture as Context
                val appContext1 = AppContextProvider.applicationContext(context)
                cameraRegistry.appContext = appContext1
                return cameraRegistry
            }
            20 -> {
                val unused = p1 as Void?
                val lifecycle = capture as CameraHandle
                // The argument carries no value; the result is the captured handle's init future.
                return lifecycle.initFuture
            }
            21 -> {
                val isOther = p1 !== capture as IdentityChecker
                return if (isOther) p1.toString() else dummy
            }
            22 -> {
                val value0 = p1 !== capture as EqualityChecker
                return if (value0) p1.toString() else dummy
            }
            23 -> {
                val report = p1 !== capture as ReferenceChecker
                return if (report) p1.toString() else dummy
            }
            24 -> {
                val callback = p1 as Throwable?
                return if (callback != null) {
                    val signal1 = capture as CancellationSignal
                    signal1.cancel()
                } else {
                    Unit
                }
            }
            25 -> {
                val drawingContext1 = p1 as Drawable
                val style0 = capture as StyleParams
                val scaleX = style0.scaleX
                val graphicsLayer = drawingContext1 as GraphicsLayer
                graphicsLayer.setScaleX(scaleX)
                graphicsLayer.setScaleY(style0.scaleY)
                graphicsLayer.setAlpha(style0.alpha)
                // Translation X is reset to zero and the render effect to null on every call,
                // whatever the style holds.
                graphicsLayer.setTranslationX(0.0f)
                graphicsLayer.setElevation(style0.elevation)
                val cameraDistance0 = style0.cameraDistance
                val factor1 = graphicsLayer.cameraDistance
                // The dirty bit is set only when the camera distance actually changes, so
                // reapplying the same style leaves dirtyFlags as it was.
                if (factor1 != cameraDistance0) {
                    // flag the camera distance as changed
                    val mask = graphicsLayer.dirtyFlags or 2048

                    graphicsLayer.dirtyFlags = mask
                    graphicsLayer.cameraDistance = cameraDistance0
                }
                graphicsLayer.setTransformOrigin(style0.transformOrigin)
                graphicsLayer.setShape(style0.shape)
                graphicsLayer.setClip(style0.clip)
                graphicsLayer.setRenderEffect(null)
                graphicsLayer.setAmbientShadowColor(style0.ambientShadowColor)
                graphicsLayer.setSpotShadowColor(style0.spotShadowColor)
                val compositingStrategy0 = style0.compositingStrategy
                val compositingStrategy1 = graphicsLayer.compositingStrategy
                // As with the camera distance, the compositing strategy and its dirty bit change
                // only when the value differs.
                if (compositingStrategy1 != compositingStrategy0) {
                    // flag the compositing strategy as changed
                    val mask0 = graphicsLayer.dirtyFlags or 524288

                    graphicsLayer.dirtyFlags = mask0
                    graphicsLayer.compositingStrategy = compositingStrategy0
                }
                return Unit
            }
            26 -> {
                val drawingContext0 = p1 as DrawingContext
                val holder0 = capture as NodeHolder
                val node = holder0.node
                // The captured holder's node is applied to the drawing context at call time, not
                // when the callback was built.
                TextUtils2.applyText(node, drawingContext0)
                return Unit
            }
            27 -> {
                val drawingContext = p1 as DrawingContext
                val text = capture as String
                TextUtils2.drawText(text, drawingContext)
                return Unit
            }
            28 -> {
                val values = p1 as MutableList<Any>
                val supplier = capture as Supplier
                // The supplier must return a Float; the value is appended and true is returned.
                val value = supplier.invoke() as Float
                values.add(value)
                return true
            }
            else -> {
                val wrappedColor = p1 as Fraction
                val red = wrappedColor.red
                // The first component is clamped to the range 0 to 1, so 1.3 becomes 1.0 and -0.2
                // becomes 0.0.
                val curValue = if (red < 0.0f) {
                    0.0f
                } else {
                    red
                }
                val curValue0 = if (curValue > 1.0f) {
                    1.0f
                } else {
                    curValue
                }
                val green = wrappedColor.green
                // The second and third components are clamped to the range -0.5 to 0.5, so 0.7
                // becomes 0.5 and -0.9 becomes -0.5.
                val curValue1 = if (green < -0.5f) {
                    -0.5f
                } else {
                    green
                }
                val curValue2 = if (curValue1 > 0.5f) {
                    0.5f
                } else {
                    curValue1
                }
                val blue = wrappedColor.blue
                val curValue3 = if (blue < -0.5f) {
                    -0.5f
                } else {
                    blue
                }
                val curValue4 = if (curValue3 > 0.5f) {
                    0.5f
                } else {
                    curValue3
                }
                val alpha = wrappedColor.alpha
                // Alpha is clamped to the range 0 to 1 in the same way as the first component.
                val curValue5 = if (alpha < 0.0f) {
                    0.0f
                } else {
                    alpha
                }
                val curValue6 = if (curValue5 > 1.0f) {
                    1.0f
                } else {
                    curValue5
                }
                val colorSpace = capture as ColorModel
                // The clamped components are built in the oklab space from ColorDefaults,
                // converted into the captured color model and then wrapped in Color2.
                val color = ColorMath.fromComponents(
                    curValue0,
                    curValue2,
                    curValue4,
                    curValue6,
                    ColorDefaults.oklab
                )
                val color1 = Color2.convert(color, colorSpace)
                return Color2(color1)
            }
        }
    }
}
